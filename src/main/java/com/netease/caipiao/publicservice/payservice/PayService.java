package com.netease.caipiao.publicservice.payservice;

/**
 * 支付服务
 */
public interface PayService {
    /**
     * 调用支付服务，接口对支付成功不提供回调信息
     */
    public void doPayAction(PayParamsBean bean);

    /**
     * 调用支付服务，接口对支付成功不提供回调信息
     */
    public void doPayAction(PayParamsBean bean, IPayValidation validation);

}
