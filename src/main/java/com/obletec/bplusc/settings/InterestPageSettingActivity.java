/*
 * Lets the user choose reading interests with three toggle image buttons and saves the choice. The
 * "interest_setting" intent extra picks "welcome_setting" or "set_setting" mode, which changes the
 * layout, back handling and when a choice counts as confirmed. checkSelected copies the buttons'
 * states into the boy, girl and publish flags and sets interestConfirmed, and
 * buildInterestSelection turns those flags into comma-joined InterestCategory codes. startReading
 * and saveInterestAndExit pass that string to an InterestPresenter through the shared extras
 * bundle, so checkSelected must run after the last toggle for the saved value to match the
 * buttons.
 */
package com.obletec.bplusc.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.task.BookshelfLoadTask;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.mvp.callback.InterestViewCallback;
import com.obletec.bplusc.presenter.InterestPresenter;
import com.obletec.bplusc.util.NetworkSettings;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.bplusc.util.RequestManager;
import com.obletec.bplusc.util.RequestParam;
import com.obletec.bplusc.util.ServerConfig;
import com.obletec.bplusc.util.StringHelper;
import com.obletec.bplusc.view.CMTitleBar;
import com.obletec.bplusc.view.StartExperienceTextView;
import com.renvilia.reader.ui.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 兴趣设置
 */
public class InterestPageSettingActivity extends SupportActivity
{
public final String TAG = InterestPageSettingActivity.class.getSimpleName();
    CMTitleBar titleBar;
    ImageButton girlButton;
    ImageButton boyButton;
    ImageButton publishButton;
    StartExperienceTextView startButton = null;
    private boolean showInterestSelection = false;
    boolean boySelected;
    boolean girlSelected;
    boolean publishSelected;
    String interestSelection;
    /**
     * Set only by checkSelected; startReading goes ahead when this or interestSkipped is true, and
     * saveInterestAndExit only when this is true.
     */
    boolean interestConfirmed = false;
    boolean interestSkipped = false;
    private ImageView titleImage;
    private ImageView nextStepView;
    /**
     * Reused across calls to buildInterestSelection, which adds or removes every code on each
     * call, so afterwards the set holds exactly the codes whose flags were true.
     */
    private Set<String> selectedInterests = new HashSet<String>();
    /**
     * The stored selection as read in onCreate; set_setting mode uses it both to preselect buttons
     * and to keep an unchanged choice from being confirmed.
     */
    String savedInterest;
    /**设置模式：welcome_setting 欢迎页面进来*/
    String settingMode = null;
    /**
     * Each listener is built with this activity at field initialisation, before onCreate attaches
     * them to their views.
     */
    private View.OnClickListener startButtonListener = new StartButtonClickListener(this);
    private View.OnClickListener interestImageListener = new InterestImageClickListener(this);
    private View.OnClickListener nextStepListener = new NextStepClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The mode string read here drives the switch below and also back handling, the exit
        // animation and the confirmation rules in checkSelected.
        settingMode = intent.getStringExtra("interest_setting");
        setContentView(R.layout.activity_interest_setting);
        titleBar = (CMTitleBar)this.findViewById(R.id._title_bar);
        titleImage = (ImageView)findViewById(R.id.img_title);
        startButton = (StartExperienceTextView)this.findViewById(R.id.start_reading);
        nextStepView = (ImageView)findViewById(R.id.interest_jump_next_step_iv);
        publishButton = (ImageButton)this.findViewById(R.id.publish_img1);
        girlButton = (ImageButton)this.findViewById(R.id.girl_img2);
        boyButton = (ImageButton)this.findViewById(R.id.boy_img3);
        startButton.setOnClickListener(startButtonListener);
        nextStepView.setOnClickListener(nextStepListener);
        publishButton.setOnClickListener(interestImageListener);
        girlButton.setOnClickListener(interestImageListener);
        boyButton.setOnClickListener(interestImageListener);
        savedInterest = ReaderPreferences.getInterestSelection();
        switch(settingMode)
        {
        case "welcome_setting":
            PerformanceTracker.trackEvent(this, "intro_enterPreference");

            new StringBuilder("interestSelection = ").append(ReaderPreferences.getInterestSelection());
            new StringBuilder("showInterestSelection = ").append(showInterestSelection);
            // Welcome mode hides the title bar and reports a cancelled result to the caller unless
            // a result is set later.
            titleBar.setVisibility(View.INVISIBLE);
            startButton.setText(R.string.start_reading_button);
            setResult(Activity.RESULT_CANCELED);
            break;
        case "set_setting":
            titleImage.setVisibility(View.INVISIBLE);
            nextStepView.setVisibility(View.INVISIBLE);
            // "1", "2" and "3" are the BOY, GIRL and PUBLISH codes of InterestCategory; contains
            // finds them anywhere in a string, so "1,3" preselects the boy and publish buttons.
            if (savedInterest.contains("1"))
            {
                boyButton.setSelected(true);
            }
            if (savedInterest.contains("2"))
            {
                girlButton.setSelected(true);
            }
            if (savedInterest.contains("3"))
            {
                publishButton.setSelected(true);
            }
            break;
        }
    }

    @Override
    protected boolean animExit()
    {
        // False only in welcome_setting mode, compared ignoring case; any other mode returns true.
        return !settingMode.equalsIgnoreCase("welcome_setting");
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so back does nothing except in set_setting mode, where it closes
        // the screen without saving.
        if (settingMode.equalsIgnoreCase("set_setting"))
        {
            finish();
        }
    }

    @Override
    public void onBackClickListener()
    {
        finish();
    }

    /**
     * 开始阅读：保存兴趣选择并进入书架
     */
    void startReading()
    {
        // With neither a confirmed choice nor a skip, only a toast is shown and the screen stays
        // open.
        if (!interestConfirmed && !interestSkipped)
        {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.start_reading_button_no_interest_selected), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Built from the flags last stored by checkSelected, not read from the buttons
            // directly.
            interestSelection = buildInterestSelection(boySelected, girlSelected, publishSelected);
            // A skip overrides any built selection: null is written to the preferences, the
            // isEmpty check below skips the presenter, and the service request carries null.
            if (interestSkipped)
            {
                interestSelection = null;
                ReaderPreferences.setInterestSelection(interestSelection);
            }
            new StringBuilder("interestSelection = ").append(interestSelection);
            if (!TextUtils.isEmpty(interestSelection))
            {
                saveInterestSelection(interestSelection);
            }
            // The bookshelf load starts whether or not a selection was saved.
            new BookshelfLoadTask().execute(new String[0]);
            String selection = interestSelection;
            if (!StringHelper.isEmpty(selection))
            {
                // Only one selection event is sent, with girl ahead of boy and boy ahead of
                // publish; for "1,3" the girl test fails, boyEvent is chosen and the publish event
                // is dropped.
                String publishEvent = selection.contains("3") ? "intro_selectPublish" : "";
                String boyEvent = selection.contains("1") ? "intro_seclectBoy" : publishEvent;
                PerformanceTracker.trackEvent(this, selection.contains("2") ? "intro_selectGirl" : boyEvent);
                PerformanceTracker.trackEvent(this, "intro_clickEnter");
            }
            PerformanceTracker.startTimer("time_visitorLogin");
            String serviceUrl = ServerConfig.baseUrl + (ServerConfig.requestTypeBase + 29);
            RequestManager requestManager = RequestManager.getInstance();
            NetworkSettings.init();
            requestManager.sendRequest(new RequestParam("Service", serviceUrl), null, interestSelection);
            // Takes this screen out of the inherited activity list before it finishes.
            if (activityList != null && !activityList.isEmpty())
            {
                activityList.remove(this);
            }
            // When the static LocalMainActivity instance exists, its refresh is called.
            if (!(getApplicationContext() instanceof LocalMainActivity) && LocalMainActivity.getInstance() != null)
            {
                LocalMainActivity.getInstance().refresh();
            }
            // overridePendingTransition only takes effect when called right after finish, so
            // applyTransition must follow it.
            super.finish();
            applyTransition();
        }
    }

    /**
     * 保存兴趣选择并退出
     */
    void saveInterestAndExit()
    {
        // Does nothing unless interestConfirmed is set; in set_setting mode that means a non-empty
        // choice that differs from the saved one.
        if (interestConfirmed)
        {
            try
            {
                interestSelection = buildInterestSelection(boySelected, girlSelected, publishSelected);
            }
            catch (Exception e)
            {
                new StringBuilder("saveInterestAndExit, ").append(e.getMessage());
            }
            new StringBuilder("interestSelection = ").append(interestSelection);
            saveInterestSelection(interestSelection);
            // The change is broadcast after the selection is handed to the presenter; the screen
            // then closes with the same transition as startReading.
            sendBroadcast(new Intent("INTEREST_UPDATE_ACTIONcom.ophone.reader.ui"));
            PerformanceTracker.trackEventWithLabel(getApplicationContext(), "setting_changeInterest", interestSelection);
            finish();
            applyTransition();
        }
    }

    /**
     * 根据选中状态刷新按钮样式
     */
    void checkSelected()
    {
        // Skipped entirely until onCreate has found all three buttons.
        if (publishButton != null && girlButton != null && boyButton != null)
        {
            try
            {
                // These flags are the only input buildInterestSelection gets in startReading and
                // saveInterestAndExit, so if this method has not run since the last toggle, stale
                // flags are saved.
                boySelected = boyButton.isSelected();
                girlSelected = girlButton.isSelected();
                publishSelected = publishButton.isSelected();
                String selection = buildInterestSelection(boySelected, girlSelected, publishSelected);
                switch (settingMode)
                {
                case "welcome_setting":
                {
                    int textColor;
                    // Welcome mode needs just one selection; the background colour, text colour
                    // and filled state all follow interestConfirmed.
                    if (!boySelected && !girlSelected && !publishSelected)
                    {
                        interestConfirmed = false;
                        textColor = getResources().getColor(R.color.start_reading_button_text_color);
                        interestConfirmed = false;
                        int backgroundColor = getApplicationContext().getResources()
                                .getColor(R.color.start_experience_background_color);
                        startButton.setColor(backgroundColor);
                    }
                    else
                    {
                        interestConfirmed = true;
                        textColor = getResources().getColor(R.color.white);
                        interestConfirmed = true;
                        int backgroundColor = getApplicationContext().getResources()
                                .getColor(R.color.start_experience_background_color_normal);
                        startButton.setColor(backgroundColor);
                    }
                    startButton.setTextColor(textColor);
                    startButton.setFilled(interestConfirmed);
                    break;
                }
                case "set_setting":
                {
                    int textColor;
                    // 未选择或与已保存的兴趣相同时不可提交
                    if (!boySelected && !girlSelected && !publishSelected || savedInterest.equalsIgnoreCase(selection))
                    {
                        // With savedInterest "1" and only the boy button selected, selection is
                        // "1", so the choice is not confirmed; also selecting girl gives a
                        // different string and confirms it.
                        interestConfirmed = false;
                        textColor = getResources().getColor(R.color.start_reading_button_text_color);
                        interestConfirmed = false;
                        int backgroundColor = getApplicationContext().getResources()
                                .getColor(R.color.start_experience_background_color);
                        startButton.setColor(backgroundColor);
                    }
                    else
                    {
                        interestConfirmed = true;
                        textColor = getResources().getColor(R.color.white);
                        interestConfirmed = true;
                        int backgroundColor = getApplicationContext().getResources()
                                .getColor(R.color.start_experience_background_color_normal);
                        startButton.setColor(backgroundColor);
                    }
                    startButton.setTextColor(textColor);
                    startButton.setFilled(interestConfirmed);
                    break;
                }
                default:
                    break;
                }
            }
            catch (Exception e)
            {
                new StringBuilder("checkSelected, ").append(e.getMessage());
            }
        }
    }

    boolean skipInterest()
    {
        // Only sets the flag that lets startReading finish with a null selection; always returns
        // true.
        interestSkipped = true;
        return true;
    }

    /**
     * 获取选择统计的String
     */
    final String buildInterestSelection(boolean boy, boolean girl, boolean publish)
    {
        // Starts empty, so with no flags set the result is an empty string, and TextUtils.isEmpty
        // in startReading then skips the save.
        String interest = "";
        if (publish)
        {
            selectedInterests.add(InterestCategory.PUBLISH.code);
        }
        else
        {
            selectedInterests.remove(InterestCategory.PUBLISH.code);
        }
        if (girl)
        {
            selectedInterests.add(InterestCategory.GIRL.code);
        }
        else
        {
            selectedInterests.remove(InterestCategory.GIRL.code);
        }
        if (boy)
        {
            selectedInterests.add(InterestCategory.BOY.code);
        }
        else
        {
            selectedInterests.remove(InterestCategory.BOY.code);
        }
        // 拼接字符串
        if (selectedInterests.size() > 0)
        {
            // Each name gets a trailing comma; with a single code the assignment branch gives the
            // same result. Boy and girl yield two codes joined by one comma, in the set's
            // iteration order rather than call order.
            for (String name : selectedInterests)
            {
                if (selectedInterests.size() - 1 > 0)
                    interest += name + ",";
                else
                    interest = name + ",";
            }
            // Reached only when at least one code was added, so there is always a trailing comma
            // to remove.
            interest = interest.substring(0, interest.length() - 1);
        }
        return interest;
    }

    /**
     * 切换页面动画
     */
    final void applyTransition()
    {
        try
        {
            // Build.VERSION.SDK holds the API level as a string; the transition runs only above
            // level 5, and a parse failure is printed and ignored.
            if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5)
            {
                overridePendingTransition(R.anim.in_anim_left_to_right, R.anim.out_anim_right_to_left);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final void saveInterestSelection(String interestSelection)
    {
        // extras is a shared field, so each save overwrites the same key; a new presenter is built
        // on every call with the shared callback.
        extras.putString("interestSelection", interestSelection);
        InterestPresenter interestPresenter = new InterestPresenter(presenterCallback);
        interestPresenter.request(extras);
    }

    private enum InterestCategory
    {
        /**
         * The codes are the values stored and matched in onCreate, checkSelected and startReading;
         * each resId is the layout id of the matching button.
         */
        BOY("1", R.id.boy_img3), GIRL("2", R.id.girl_img2), PUBLISH("3", R.id.publish_img1);
        private InterestCategory(String code, int resId)
        {
            this.code = code;
            this.resId = resId;
        }

        public final String code;
        public final int resId;
    }

    /**
     * P层回调_InterestPresenterCallback
     */
    public InterestViewCallback presenterCallback = new InterestPresenterCallback(this);
    /**
     * Reused by every saveInterestSelection call as the presenter's request bundle.
     */
    Bundle extras = new Bundle();
}
