package com.zenribex.dmcsdk.exception;

/**
 * The SDK has not been started (DMCSDK.start) yet.
 */
public class SdkNotStartException extends Exception {
    public SdkNotStartException(String message) {
        super(message);
    }
}
