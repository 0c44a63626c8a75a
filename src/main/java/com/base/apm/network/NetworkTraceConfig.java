/*
 * Immutable settings for request capture, copied from its Builder. They choose whether successful
 * and failed requests are traced and how many successes are grouped; each field is false or zero
 * unless its setter is called.
 */
package com.base.apm.network;

public class NetworkTraceConfig {
    public final boolean traceNetSuccessEnable;
    public final boolean traceNetFailEnable;
    /** Successful requests sent together as one issue. */
    public final int aggregationNum;

    private NetworkTraceConfig(Builder builder) {
        this.traceNetSuccessEnable = builder.traceNetSuccessEnable;
        this.traceNetFailEnable = builder.traceNetFailEnable;
        this.aggregationNum = builder.aggregationNum;
    }

    public static class Builder {
        private boolean traceNetSuccessEnable;
        private boolean traceNetFailEnable;
        private int aggregationNum;

        public Builder traceNetSuccessEnable(boolean enable) {
            this.traceNetSuccessEnable = enable;
            return this;
        }

        public Builder traceNetFailEnable(boolean enable) {
            this.traceNetFailEnable = enable;
            return this;
        }

        /**
         * No range check is made, so zero or a negative count is stored as given.
         */
        public Builder setAggregationNum(int num) {
            this.aggregationNum = num;
            return this;
        }

        public NetworkTraceConfig build() {
            return new NetworkTraceConfig(this);
        }
    }
}
