package com.calvalio.premiumcustomer.api;

import android.content.Context;

import com.base.router.facade.template.IProvider;

/**
 * 金牌客服对外服务接口。
 * <p>
 * 通过组件化 Provider 机制对外提供能力。
 * </p>
 */
public interface IPremiumCustomerService extends IProvider {

    /**
     * 检查并展示弹窗。
     *
     * @param activity 当前页面上下文
     */
    void checkAndShow(Context activity);

}
