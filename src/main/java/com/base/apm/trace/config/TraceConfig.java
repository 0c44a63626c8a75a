package com.base.apm.trace.config;

public class TraceConfig {
    /** Watch the main queue for launch messages left waiting too long. */
    public final boolean anrTrace;
    /** Group dispatched main-thread messages by cost. */
    public final boolean evilMsg;

    private TraceConfig(Builder builder) {
        this.anrTrace = builder.anrTrace;
        this.evilMsg = builder.evilMsg;
    }

    public static class Builder {
        private boolean anrTrace;
        private boolean evilMsg;

        public Builder enableAnrTrace(boolean enable) {
            this.anrTrace = enable;
            return this;
        }

        public Builder enableEvilMsg(boolean enable) {
            this.evilMsg = enable;
            return this;
        }

        public TraceConfig build() {
            return new TraceConfig(this);
        }
    }
}
