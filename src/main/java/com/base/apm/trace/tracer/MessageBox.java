package com.base.apm.trace.tracer;

/**
 * A run of main-thread messages grouped by AggregationMessage, or one costly message alone.
 */
public class MessageBox {
    public long totalCost;
    public int msgNum;
    private String info;

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "msgNum=" + msgNum + ", totalCost=" + totalCost + (info != null ? ", info=" + info : "");
    }
}
