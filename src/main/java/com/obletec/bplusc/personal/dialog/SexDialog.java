package com.obletec.bplusc.personal.dialog;

import android.content.Context;

import com.obletec.bplusc.personal.PersonalEditListener;
import com.obletec.bplusc.personal.PersonalInfoListener;

/**
 * The sex choice dialog for a page that hears its choices as a PersonalInfoListener.
 */
public class SexDialog extends SexChoiceDialog {

    public SexDialog(Context context, final PersonalInfoListener listener) {
        super(context, new PersonalEditListener() {
            @Override
            public void onInput(String str) {
            }

            @Override
            public void onSelect(int sex) {
                listener.onSexSelected(sex);
            }

            @Override
            public void onSelectText(String str) {
            }
        });
    }
}
