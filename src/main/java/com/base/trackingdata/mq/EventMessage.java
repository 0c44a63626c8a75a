package com.base.trackingdata.mq;

import com.base.trackingdata.storage.database.BaseBean;

/**
 * Work for the looper thread: 1 store the bean, 2 upload stored rows, 3 store and send at once.
 */
public class EventMessage {
    private final int type;
    private BaseBean baseBean;

    public EventMessage(int type) {
        this.type = type;
    }

    public EventMessage(int type, BaseBean baseBean) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public BaseBean getBaseBean() {
        return baseBean;
    }
}
