package me.yokeyword.fragmentation.net;

/**
 * A failed API call: the cause and a type, 0 parse error, 1 no connection (unknown host),
 * 3 no data, 5 anything else (see ApiSubcriber).
 */
public class NetError extends Exception {
    public static final int NoDataError = 3;

    private final Throwable exception;
    private final int type;

    public NetError(Throwable exception, int type) {
        super(exception);
        this.exception = exception;
        this.type = type;
    }

    /**
     * The cause's message, or its class name when it has none, so it can be logged as is.
     */
    @Override
    public String getMessage() {
        if (exception == null) {
            return "NetError " + type;
        }
        String msg = exception.getMessage();
        return msg != null ? msg : exception.getClass().getName();
    }
}
