/*
 * Forwards login results from handler messages to the binder's loginCallback. Codes 1, 2 and 3
 * report success with that code, 4 reports failure with 4, and -2 and 5 both report failure with
 * 5; other codes are ignored.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

final class MainServiceHandler implements Handler.Callback {
    final MainService.RemoteBinder binder;

    MainServiceHandler(MainService.RemoteBinder binder) {
        this.binder = binder;
    }

    @Override
    public final boolean handleMessage(Message message) {
        try {
            switch (message.what) {
            case -2:
            case 5:
                this.binder.loginCallback.onLoginStatus(false, 5);
                break;
            case 1:
                this.binder.loginCallback.onLoginStatus(true, 1);
                break;
            case 2:
                this.binder.loginCallback.onLoginStatus(true, 2);
                break;
            case 3:
                this.binder.loginCallback.onLoginStatus(true, 3);
                break;
            case 4:
                this.binder.loginCallback.onLoginStatus(false, 4);
                break;
            default:
                break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Always false, so the Handler's own handleMessage still runs after this callback. A
        // RemoteException from the login callback is only printed.
        return false;
    }
}
