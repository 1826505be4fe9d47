/*
 * A result is built only through Builder, whose build() copies code and msg into the final fields
 * of a new result. A builder left untouched yields code 0 and a null msg.
 */
package com.zenribex.dmroute;

/**
 * What an action reports: code 0 success, 10 not implemented, 11 missing parameters, with a
 * message.
 */
public class MaActionResult {
    private final int code;
    private final String msg;

    private MaActionResult(Builder builder) {
        code = builder.code;
        msg = builder.msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class Builder {
        private int code;
        private String msg;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * Each call makes a new result, so one builder can produce several, each fixed at the
         * values held at that moment.
         */
        public MaActionResult build() {
            return new MaActionResult(this);
        }
    }
}
