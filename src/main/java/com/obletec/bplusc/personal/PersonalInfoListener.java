package com.obletec.bplusc.personal;

/**
 * Told what the user chose in the personal info dialogs: the sex, the birthday ("yyyy-MM-dd") and
 * the signature.
 */
public interface PersonalInfoListener {

    void onSexSelected(int sex);

    void onBirthdaySelected(String birthday);

    void onSignatureEntered(String signature);
}
