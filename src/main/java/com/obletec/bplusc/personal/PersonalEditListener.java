package com.obletec.bplusc.personal;

/**
 * Callbacks that report typed input, a chosen index, or chosen text.
 */
public interface PersonalEditListener {
    void onInput(String str);

    void onSelect(int i);

    void onSelectText(String str);
}
