package com.obletec.meb.drm;

import com.obletec.meb.callback.MebCallback;

/**
 * MEB 内容的解密准备: 取内容的 DRM 凭证和内容密钥 (见 DrmService), 出错时告诉阅读页面.
 */
public final class MebManager {

    private static MebManager instance;

    private MebManager() {
    }

    public static synchronized MebManager getInstance() {
        if (instance == null) {
            instance = new MebManager();
        }
        return instance;
    }

    /**
     * 取内容的密钥; 取不到时 callback 收到 DRM 服务的结果码.
     *
     * @return 内容密钥, 取不到时为 null
     */
    public String checkAndDecrypt(String certId, MebCallback callback, boolean removeTicketIfFail,
            boolean use101, boolean orderReadMookUse101) {
        return DrmService.getInstance().getCEKeyWithRetry(certId, callback, removeTicketIfFail, use101,
                orderReadMookUse101);
    }
}
