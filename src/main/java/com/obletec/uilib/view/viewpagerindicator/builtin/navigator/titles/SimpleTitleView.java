package com.obletec.uilib.view.viewpagerindicator.builtin.navigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.obletec.uilib.view.viewpagerindicator.builtin.navigator.base.PagerTitleView;

/**
 * A text tab: one colour while its page is shown, another otherwise.
 */
public class SimpleTitleView extends TextView implements PagerTitleView {

    private int selectedColor;
    private int normalColor;

    public SimpleTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (3 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
