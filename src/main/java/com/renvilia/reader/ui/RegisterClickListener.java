package com.renvilia.reader.ui;

import android.content.Intent;
import android.view.View;

/** The button of the registration agreement: starts the registration screen. */
final class RegisterClickListener implements View.OnClickListener {

    private final RegisterAgreePage page;

    RegisterClickListener(RegisterAgreePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.startActivity(new Intent(page, WLanRegister.class));
    }
}
