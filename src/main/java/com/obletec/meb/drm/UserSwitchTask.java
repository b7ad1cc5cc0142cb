package com.obletec.meb.drm;

import android.os.AsyncTask;

/**
 * 登录用户确定后在后台准备该用户的 DRM 数据: 建立用户的存储目录; 换了用户时, 向服务器重新取注册码
 * (注册码由用户 ID 生成).
 */
public final class UserSwitchTask extends AsyncTask<Boolean, Void, Void> {

    public UserSwitchTask() {
    }

    /** @param params params[0]: 是否换了用户 */
    @Override
    protected Void doInBackground(Boolean... params) {
        DrmService.init();
        boolean userChanged = params != null && params.length > 0 && Boolean.TRUE.equals(params[0]);
        if (userChanged) {
            RegCodeService.getInstance().fetchRegCode(null, true);
        }
        return null;
    }
}
