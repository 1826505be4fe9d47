package com.zenribex.dmcsdk.api;

/**
 * 最近服务 (the device's recent-file records). No member of it is called yet.
 */
public interface IRecentService {
}
