/*
 * Runnable that, when run, shows the string resource held in code as a toast through
 * ToastUtil.showToastResource, passing 1 as the second argument.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.utils.ToastUtil;

final class ControllerTaskRunnable implements Runnable {
    final DownloadContentController controller;
    final int code;

    ControllerTaskRunnable(DownloadContentController controller, int code) {
        this.controller = controller;
        this.code = code;
    }

    @Override
    public final void run() {
        ToastUtil.showToastResource(this.code, 1);
    }
}
