/*
 * Panel holding the font size and light buttons. refreshIcons reloads the images of all four
 * buttons through ResourceHelper. All four button fields must be set before refreshIcons is
 * called, because none of them is null-checked.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obletec.reader.R;
import com.obletec.utils.ResourceHelper;

/**
 * 字号、灯光面板
 */
public final class FontLightPanel extends RelativeLayout
{
    /**
     * 灯光减
     */
    private ImageButton lightDownButton;
    /**
     * 灯光加
     */
    private ImageButton lightUpButton;
    /**
     * 字号小
     */
    private ImageButton fontSmallButton;
    /**
     * 字号大
     */
    private ImageButton fontLargeButton;
    
    /**
     * 更新界面icons的显示
     */
    public final void refreshIcons()
    {
        // text1 goes to the small-font button and text2 to the large-font button.
        fontSmallButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.text1));
        fontLargeButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.text2));
        // The light icons come from com.renvilia.reader.ui.R, while the font icons come from
        // com.obletec.reader.R.
        lightDownButton.setImageDrawable(ResourceHelper.getDrawable(com.renvilia.reader.ui.R.drawable.light1));
        lightUpButton.setImageDrawable(ResourceHelper.getDrawable(com.renvilia.reader.ui.R.drawable.light2));
    }

    protected FontLightPanel()
    {
        super(null);
    }

}
