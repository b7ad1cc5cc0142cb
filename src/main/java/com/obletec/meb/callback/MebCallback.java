package com.obletec.meb.callback;

/**
 * 阅读 MEB 内容 (杂志) 的页面: 取内容密钥时的状态 (出错码, 如 401 认证失败) 由 handleError 收到.
 */
public interface MebCallback extends ProgressListener {

    /** 取内容密钥没有成功, errorCode 为 DRM 服务的结果码. */
    void handleError(int errorCode);

    /** 以支付 ID 请求内容, 返回请求的结果码. */
    int requestWithPaymentId(String paymentId, String updateTime);

    /** DRM 服务报告的状态即取密钥的出错码. */
    @Override
    default void onProgress(int percentDone) {
        handleError(percentDone);
    }
}
