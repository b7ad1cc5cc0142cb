/*
 * Forwards the permission request result to the welcome fragment. A grant calls
 * onPermissionGranted, while a plain denial and a "never ask" answer both call onPermissionDenied.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.permission.PermissionCallback;

/**
 * 权限申请结果回调。
 */
final class WelcomePermissionCallback implements PermissionCallback {

    /**
     * 外围类引用。
     */
    final WelcomePageFragment fragment;
    
    /**
     * 构造方法。
     * 
     * @param welcomePageFragment 欢迎页面Fragment
     */
    WelcomePermissionCallback(WelcomePageFragment welcomePageFragment) {
        // 保存外围类引用
        this.fragment = welcomePageFragment;
    }
    
    /**
     * 权限申请回调：同意权限。
     */
    @Override
    public final void onGranted() {
        fragment.onPermissionGranted();
    }

    /**
     * 权限申请回调：拒绝权限。
     */
    @Override
    public final void onDenied() {
        fragment.onPermissionDenied();
    }

    /**
     * 权限申请回调：拒绝权限且不再询问，与拒绝权限处理一致。
     */
    @Override
    public final void onNeverAsk() {
        // The fragment gets the same call as a plain denial, so it cannot tell the two apart.
        fragment.onPermissionDenied();
    }
}
