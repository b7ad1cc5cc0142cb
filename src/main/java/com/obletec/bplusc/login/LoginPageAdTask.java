/*
 * Applies a login-page response. It calls LoginManager2.access$5300 first, then saves the ad class
 * and the second-ad flag to LoginPreferences. It loads the second ad only when the flag is "1" and
 * the ad class is "2". It also copies the login page image and its id onto the model and passes
 * the image link on.
 */
package com.obletec.bplusc.login;

import android.text.TextUtils;

import com.obletec.bplusc.bookshelf.SecondAdLoader;
import com.obletec.bplusc.presenter.model.GetLoginPageRsp;
import com.obletec.utils.preferences.LoginPreferences;

final class LoginPageAdTask implements Runnable {
    final LoginManager2 model;
    final GetLoginPageRsp loginPageRsp;

    LoginPageAdTask(LoginManager2 model, GetLoginPageRsp loginPageRsp) {
        this.model = model;
        this.loginPageRsp = loginPageRsp;
    }

    @Override
    public final void run() {
        LoginManager2.access$5300();
        String adClass = this.loginPageRsp.getAdClass();
        LoginPreferences.setOneAdShow(adClass);
        // An empty or null flag leaves the saved second-ad setting as it was.
        if (!TextUtils.isEmpty(this.loginPageRsp.getSecondAdShow())) {
            LoginPreferences.setSecondAdShow("1".equals(this.loginPageRsp.getSecondAdShow()));
            if ("1".equals(this.loginPageRsp.getSecondAdShow())) {
                if ("2".equals(adClass)) {
                    SecondAdLoader secondAdLoader = new SecondAdLoader();
                    secondAdLoader.load();
                }
            }
        }
        // Without a login page the model keeps its previous image, id and link.
        if (this.loginPageRsp.getLoginPage() != null) {
            model.loginPageImage = this.loginPageRsp.getLoginPage().getImage();
            model.loginPageImageId = this.loginPageRsp.getLoginPage().getImageId();
            LoginManager2.access$8600(model, this.loginPageRsp.getLoginPage().getImageLink());
        }
    }
}
