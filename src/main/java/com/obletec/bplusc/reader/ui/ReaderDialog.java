/*
 * Builds a centered dialog from the cm_reader_dialog layout. Its title, body and button sections
 * all start hidden, and chained builder calls turn them on, each call returning the dialog. Widths
 * are a fraction of the screen: 0.875 normally and 0.765 when UpgradeDialog.e is true. That flag
 * also switches titles and two-button mode to the separate upgrade views and divider. onCreate,
 * run on the first show, attaches rootView with the matching params and sizes the window. show()
 * then decides the title divider from the sections the builder calls made visible, so all builder
 * calls belong before show().
 */
package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.web.R;
import com.neusoft.track.util.Logger;

public final class ReaderDialog extends Dialog
{
    /**
     * Mode values are compared in the switch of both button setters; a mode other than 1 or 2 only
     * makes buttonsLayout visible and sets no button.
     */
    private final int buttonModeSingle = 1;
    
    private final int buttonModeDual = 2;
    
    /**
     * This default is overwritten by the constructor argument before any button setter can read
     * it.
     */
    private int buttonMode = buttonModeDual;
    
    private LayoutInflater inflater;
    
    private LinearLayout rootView;
    
    private TextView titleView;
    
    private TextView messageView;
    
    private Button singleOkButton;
    
    private ImageView twoButtonsDivider;
    
    private ImageView messageDivider;
    
    private Button okButton;
    
    private Button cancelButton;
    
    /**
     * Used for setContentView and for title views: the width is a share of the shorter screen side
     * and the height wraps content.
     */
    private LinearLayout.LayoutParams normalParams;

    private LinearLayout.LayoutParams upgradeParams;

    /**
     * A share of the short side; for a 1080 x 1920 screen, (int)(0.765*1080) = 826 pixels.
     */
    private final static double UPGRADE_SCREEN_RATIO = 0.765;
    
    /**
     * A share of the short side; 1080 gives (int)(0.875*1080) = 945 pixels.
     */
    private final static double NORMAL_RATIO = 0.875;

    private ImageView upgradeTitleImage;
    
    private LinearLayout upgradeBackground;
    
    private LinearLayout upgradeDivider;
    
    private Button upgradeOkButton;
    
    private Button upgradeCancelButton;
    
    private RelativeLayout singleButtonLayout;
    
    private Context context;
    
    LinearLayout contentLayout;
    
    private FrameLayout contentFrame;
    
    private LinearLayout titleLayout;
    
    private ImageView dividerLine;
    
    private LinearLayout buttonsLayout;
    
    private boolean prepared = false;
    
    private final int buttonModeUpgrade = 4;
    
    private LinearLayout baseLayout;
    
    public ReaderDialog(Context context, int buttonMode)
    {
        super(context, R.style.Dialog);
        this.context = context;
        this.buttonMode = buttonMode;
        
        inflater = LayoutInflater.from(this.context);
        // Both widths are fixed from the screen at construction time, so a later rotation does not
        // change them.
        normalParams = new LinearLayout.LayoutParams((int)(NORMAL_RATIO*getShortSide()), LinearLayout.LayoutParams.WRAP_CONTENT);
        upgradeParams = new LinearLayout.LayoutParams((int)(UPGRADE_SCREEN_RATIO*getShortSide()), LinearLayout.LayoutParams.WRAP_CONTENT);
        
        // Inflated with no parent, so the layout params passed to setContentView in onCreate
        // decide the root's size.
        rootView = (LinearLayout)inflater.inflate(R.layout.cm_reader_dialog,
                                                  null);
        contentLayout = (LinearLayout)rootView
                .findViewById(R.id.cm_reader_content_layout);
        titleLayout = (LinearLayout)rootView
                .findViewById(R.id.title_layout);
        dividerLine = (ImageView)rootView
        .findViewById(R.id.line_layout);
        contentFrame = (FrameLayout)rootView
                .findViewById(R.id.content_layout);
        
        buttonsLayout = (LinearLayout)rootView.findViewById(R.id.buttons_layout);
        singleButtonLayout = (RelativeLayout)rootView.findViewById(R.id.singlebtn_layout);
        
        // The title and message ids come from the com.obletec.meb R class, while the other ids
        // come from com.obletec.web.
        titleView = (TextView)rootView.findViewById(com.obletec.meb.R.id.title);
        messageView = (TextView)rootView.findViewById(com.obletec.meb.R.id.message);
        singleOkButton = (Button)rootView.findViewById(R.id.single_btn_ok);
        okButton = (Button)rootView.findViewById(R.id.button_ok);
        cancelButton = (Button)rootView.findViewById(R.id.button_cancel);
        upgradeOkButton = (Button)rootView.findViewById(R.id.button_ok_upgrade);
        upgradeCancelButton = (Button)rootView.findViewById(R.id.button_cancel_upgrade);
        twoButtonsDivider = (ImageView)rootView.findViewById(R.id.two_btns_divider_line);
        messageDivider = (ImageView)rootView.findViewById(R.id.message_btn_divider_line);
        upgradeDivider = (LinearLayout)rootView.findViewById(R.id.upgrade_divider);
        
        baseLayout = (LinearLayout)rootView.findViewById(R.id.cm_reader_base);
        upgradeTitleImage = (ImageView)rootView.findViewById(R.id.obletec_upgrade_title);
        upgradeBackground = (LinearLayout)rootView.findViewById(R.id.upgrade_background);
        
        // Every optional section starts GONE; the builder methods make visible only what the
        // caller asks for, and show() reads these states.
        titleLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        contentFrame.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        singleButtonLayout.setVisibility(View.GONE);
    }
    
    @Override
    protected final  void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the window throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Follows the same width rule as the constructor: upgrade params when UpgradeDialog.e is
        // true at creation time, normal params otherwise.
        if(UpgradeDialog.e)
        {
        	this.setContentView(rootView, upgradeParams);
        }
        else
        {
        	this.setContentView(rootView,normalParams);
        }
        
        DisplayMetrics  dm;
        dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lpParams = getWindow().getAttributes();
        // The window width uses the current widthPixels, not the short side. In a 1920 x 1080
        // landscape screen the normal window is (int)(1920*0.875) = 1680 while the content params
        // stay at 945.
        if(UpgradeDialog.e)
        {
        	lpParams.width = (int) (dm.widthPixels*UPGRADE_SCREEN_RATIO);
        }
        else
        {
        	lpParams.width = (int) (dm.widthPixels*NORMAL_RATIO);
        }
        getWindow().setAttributes(lpParams);
        // Dims the activity behind the dialog; gravity and the animation style are then set on the
        // same window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
    }
    
    /**
     * With UpgradeDialog.e true, this drops baseLayout's background, shows the upgrade title image
     * and background, and adds view at the top of titleLayout with zero margins. Otherwise it acts
     * like setTitleView but leaves contentLayout as it is.
     */
    public final ReaderDialog setUpgradeTitleView(View view)
    {
    	if(UpgradeDialog.e)
    	{
    		baseLayout.setBackgroundResource(0);
    		// Integer math after the cast: a short side of 1080 gives 826, then 826*291 = 240366,
    		// and dividing by 551 truncates to 436 pixels of image height.
    		int height = (int)(0.765*this.getShortSide())*291/551;
    		LinearLayout.LayoutParams myParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    		upgradeTitleImage.setVisibility(View.VISIBLE);
    		upgradeTitleImage.setLayoutParams(myParams);
    		upgradeBackground.setVisibility(View.VISIBLE);
    		upgradeBackground.setBackgroundResource(com.renvilia.reader.ui.R.drawable.obletec_upgrade_background_content);
    		titleLayout.setVisibility(View.VISIBLE);
    		LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		bgParams.setMargins(0, 0, 0, 0);
    		titleLayout.setLayoutParams(bgParams);
    		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    		// Index 0 puts the view before any existing children, so each call adds another view
    		// at the top.
    		titleLayout.addView(view, 0, this.upgradeParams);
    	}else
    	{
    		titleLayout.setVisibility(View.VISIBLE);
            titleLayout.addView(view, 0, this.normalParams);
    	}
    	return this;
    }
    
    /**
     * Adds view first in titleLayout at normal width and also hides contentLayout; show() later
     * uses titleLayout's visibility to decide on the divider line.
     */
    public final ReaderDialog setTitleView(View view)
    {
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.addView(view, 0, this.normalParams);
        contentLayout.setVisibility(View.GONE);
        return this;
    }
    
    
    /**
     * contentFrame is a FrameLayout, so several added views overlap rather than stack; its
     * visibility lets show() add the divider under a title.
     */
    public final ReaderDialog addBodyView(View view)
    {
        contentFrame.setVisibility(View.VISIBLE);
        contentFrame.addView(view);
        return this;
    }
    
    /**
     * Context.getString throws Resources.NotFoundException for an unknown id, before any view is
     * touched.
     */
    public final ReaderDialog setPositiveButton(int id,
                                                final View.OnClickListener listener)
    {
        String text = getContext().getString(id);
        return setPositiveButton(text, listener);
    }
    
    public final ReaderDialog setPositiveButton(String text,
                                                final View.OnClickListener listener)
    {
        // Null or empty text falls back to the button_confirm string.
        if (text == null || "".equals(text))
        {
            text = context.getResources().getString(R.string.button_confirm);
        }
        // Made visible first so that dual mode shows it; single mode hides it again.
        buttonsLayout.setVisibility(View.VISIBLE);
        
        switch (buttonMode)
        {
            // Single mode puts the text and listener on singleOkButton. setNegativeButton writes
            // the same button, so whichever of the two runs last decides its text and listener.
            case buttonModeSingle:
            {
                singleButtonLayout.setVisibility(View.VISIBLE);
                singleOkButton.setText(text);
                singleOkButton.setOnClickListener(listener);
                buttonsLayout.setVisibility(View.GONE);
                break;
            }
            case buttonModeDual:
            {
            	// The break inside this branch leaves the switch, so the normal okButton and
            	// cancelButton stay hidden when UpgradeDialog.e is true.
            	if(UpgradeDialog.e)
            	{
            		upgradeOkButton.setVisibility(View.VISIBLE);
            		upgradeOkButton.setText(text);
                    upgradeOkButton.setOnClickListener(listener);
                    singleButtonLayout.setVisibility(View.GONE);
                    // Both upgrade buttons become visible even if setNegativeButton is never
                    // called; the cancel one then keeps its layout text and gets no listener here.
                    upgradeCancelButton.setVisibility(View.VISIBLE);
                    twoButtonsDivider.setVisibility(View.GONE);
                    messageDivider.setVisibility(View.GONE);
                    upgradeDivider.setVisibility(View.VISIBLE);
                    // For a short side of 1080: (int)(0.765*1080) = 826, 826*40 = 33040, and
                    // 33040/551 = 59 pixels of divider height.
                    int height = (int)(0.765*this.getShortSide())*40/551;
                    
                    Logger.info("reader.dialog", "viewWidth = "+height);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    upgradeDivider.setLayoutParams(params);
                    break;
            	}
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(text);
                okButton.setOnClickListener(listener);
                singleButtonLayout.setVisibility(View.GONE);
                // Dual mode shows both normal buttons, so cancel appears even without a
                // setNegativeButton call.
                cancelButton.setVisibility(View.VISIBLE);
                break;
            }
        }
        return this;
    }
    
    /**
     * Mirrors setPositiveButton: it resolves the id, falls back to button_cancel for empty text,
     * and in dual mode sets the cancel button while making the ok button visible.
     */
    public final ReaderDialog setNegativeButton(int id,
                                                final View.OnClickListener listener)
    {
        String text = getContext().getString(id);
        if (text == null || "".equals(text))
        {
            text = context.getResources().getString(R.string.button_cancel);
        }
        buttonsLayout.setVisibility(View.VISIBLE);
        switch (buttonMode)
        {
           
            case buttonModeSingle:
            {
                singleButtonLayout.setVisibility(View.VISIBLE);
                singleOkButton.setText(text);
                singleOkButton.setOnClickListener(listener);
                buttonsLayout.setVisibility(View.GONE);
                break;
            }
            case buttonModeDual:
            {
            	if(UpgradeDialog.e)
            	{
            		upgradeCancelButton.setVisibility(View.VISIBLE);
            		upgradeCancelButton.setText(text);
                    upgradeCancelButton.setOnClickListener(listener);
                    singleButtonLayout.setVisibility(View.GONE);
                    upgradeOkButton.setVisibility(View.VISIBLE);
                    messageDivider.setVisibility(View.GONE);
                    upgradeDivider.setVisibility(View.VISIBLE);
                    int height = (int)(0.765*this.getShortSide())*40/551;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    upgradeDivider.setLayoutParams(params);
                    break;
            	}
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(text);
                cancelButton.setOnClickListener(listener);
                singleButtonLayout.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
                break;
            }
        }
        return this;
    }
    
    /**
     * Returns the smaller of width and height from the application context's display metrics, for
     * example 1080 for both 1080 x 1920 and 1920 x 1080.
     */
    private int getShortSide()
    {
      Context applicationContext = context.getApplicationContext();
      DisplayMetrics  dm;
      dm = applicationContext.getResources().getDisplayMetrics();
      return dm.widthPixels >= dm.heightPixels?  dm.heightPixels:dm.widthPixels;
    }

    @Override
    public final void show()
    {
        try
        {
            // The divider under the title appears only outside the upgrade layout, and only when a
            // title and either the message or the body frame are visible.
            if (!UpgradeDialog.e)
            {
                if (titleLayout.getVisibility() == View.VISIBLE)
                {
                    if (messageView.getVisibility() == View.VISIBLE
                            || contentFrame.getVisibility() == View.VISIBLE)
                    {
                        dividerLine.setVisibility(View.VISIBLE);
                    }
                }
            }
            super.show();
            // Runs after super.show(), so the views already belong to a showing window when passed
            // on.
            CommonDialogs.collectViewText(rootView);
        }
        catch (Exception e)
        {
            // Any exception from showing or from collectViewText is printed, and the dialog is
            // dismissed instead of the exception reaching the caller.
            e.printStackTrace();
            this.dismiss();
        }
    }

    public final void markPrepared()
    {
    	prepared = true;
    }
}
