/*
 * Shows an interest picker in a swipeable ViewFlipper only while no interest is stored, and
 * records the reader's choice. onCreate finishes at once when a stored interest exists. Otherwise
 * it marks the page as showing, puts a page with three preference checkboxes and a start button in
 * front of the inflated flipper, and makes the flipper the content. Touches on that page and on
 * the activity both go through onTouchEvent, which pages back and forth and calls
 * saveInterestAndExit on a leftward swipe on the last page. saveInterestAndExit turns the
 * checkboxes into a code from 1 to 7, stores it, starts a bookshelf sync, logs events, sends a
 * request and finishes.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.bookshelf.task.BookshelfSyncTask;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.util.NetworkManager;
import com.obletec.bplusc.util.RequestConstants;
import com.obletec.bplusc.util.RequestManager;
import com.obletec.bplusc.util.RequestParam;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.view.PreferenceCheckBox;
import com.obletec.bplusc.view.StartExperienceTextView;
import com.renvilia.reader.ui.R;

public class NewFunctionRemindPageActivity
  extends CMActivity
  implements View.OnTouchListener
{
  private ViewFlipper viewFlipper;
  /**
   * Static and public: true from the point onCreate builds the page until onDestroy runs.
   */
  public static boolean isShowing = false;
  public final String TAG = "NewFunctionRemindPageActivity";
  /**
   * Minimum horizontal travel, in the pixel units that MotionEvent.getX reports, for a movement to
   * count as a swipe; a move of exactly 10 does not count.
   */
  private final int swipeThreshold = 10;
  /**
   * X of the last ACTION_DOWN, truncated to int; ACTION_UP measures against it, so a down event
   * must set it first.
   */
  private int touchDownX = 0;
  Context context;
  /**
   * Set in onCreate when no interest is stored; it gates both building the picker page and the
   * save-on-swipe on the last page.
   */
  private boolean showInterestSelection = false;
  StartExperienceTextView startReadingButton = null;
  /**
   * This class only reads hasInterest and interestSelected. saveInterestAndExit goes ahead only if
   * at least one of them is true, and interestSelected forces the saved code to 7.
   */
  boolean hasInterest = false;
  boolean interestSelected = false;
  private PreferenceCheckBox manCheckBox;
  private PreferenceCheckBox womanCheckBox;
  private PreferenceCheckBox publishingCheckBox;
  private ImageView nextStepImage;
  /**
   * Both listeners get this activity. The three checkboxes share the one change listener, and the
   * next-step image uses the click listener.
   */
  private CompoundButton.OnCheckedChangeListener checkedChangeListener = new RemindCheckedListener(this);
  private View.OnClickListener clickListener = new NextStepClickListener(this);
  
  protected void onCreate(Bundle savedInstanceState)
  {
    // The no-title feature must be requested before any content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Logged before super.onCreate, so the event is recorded even when the page then finishes
    // because an interest is already stored.
    PerformanceTracker.trackEvent(this, "intro_enterPreference");
    super.onCreate(savedInstanceState);
    this.context = this;
    // An interest was already chosen, so this page is not needed
    if (!ReaderPreferences.getInterestSelection().equals("")) {
      finish();
    }
    else
    {
      isShowing = true;
      if (ReaderPreferences.getInterestSelection().equals("")) {
        this.showInterestSelection = true;
      }
      new StringBuilder("interestSelection = ").append(ReaderPreferences.getInterestSelection());
      new StringBuilder("showInterestSelection = ").append(this.showInterestSelection);
      LayoutInflater inflater = (LayoutInflater)getSystemService("layout_inflater");
      // Inflated with no parent; it becomes the whole content view further down.
      this.viewFlipper = ((ViewFlipper)inflater.inflate(R.layout.new_function_remind_page, null));
      this.viewFlipper.getChildCount();
      if (this.showInterestSelection) {
        try
        {
          LayoutInflater layoutinflater = LayoutInflater.from(this);
          LinearLayout firstPage = (LinearLayout)layoutinflater.inflate(R.layout.interest_costomization_layout, null);
          // Touches on the picker page go to onTouch, which forwards them to onTouchEvent, so
          // swiping also works over this page.
          firstPage.setOnTouchListener(this);
          // Index 0 makes the picker the leftmost child, which onTouchEvent treats as the first
          // page when it refuses a backward swipe.
          this.viewFlipper.addView(firstPage, 0);
          this.nextStepImage = ((ImageView)firstPage.findViewById(R.id.interest_jump_next_step_iv));
          this.nextStepImage.setOnClickListener(this.clickListener);
          this.publishingCheckBox = ((PreferenceCheckBox)firstPage.findViewById(R.id.radio_button_preference_publishing));
          // Each checkbox is cleared before its listener is attached, so the reset does not reach
          // checkedChangeListener.
          this.publishingCheckBox.setChecked(false);
          this.publishingCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
          this.manCheckBox = ((PreferenceCheckBox)firstPage.findViewById(R.id.radio_button_preference_man));
          this.manCheckBox.setChecked(false);
          this.manCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
          this.womanCheckBox = ((PreferenceCheckBox)firstPage.findViewById(R.id.radio_button_preference_woman));
          this.womanCheckBox.setChecked(false);
          this.womanCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
          this.startReadingButton = ((StartExperienceTextView)firstPage.findViewById(R.id.start_reading));
          this.startReadingButton.setOnClickListener(new StartReadingClickListener(this));
          this.startReadingButton.setTextColor(getResources().getColor(R.color.start_reading_button_text_color));
        }
        catch (Throwable e)
        {
          // Any failure while building the picker is swallowed and the flipper is still shown.
          // Checkboxes that were not found stay null, and getSelectedInterest then returns an
          // empty string.
          new StringBuilder("onCreate, ").append(e.getMessage());
        }
      }
      setContentView(this.viewFlipper);
      // 0 is RESULT_CANCELED; nothing in this class changes it before finish.
      setResult(0);
    }
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN: 
      this.touchDownX = ((int)event.getX());
      break;
    case MotionEvent.ACTION_UP: 
      // A rightward move of more than 10 pixels goes back; every other release, including a tap or
      // a leftward move, takes the else branch. Example: down at 100 and up at 115 gives 15 > 10,
      // so showPrevious runs unless the first child is showing.
      if (event.getX() - this.touchDownX > this.swipeThreshold)
      {
        View currentView = this.viewFlipper.getCurrentView();
        View currentViewLeft = this.viewFlipper.getChildAt(0);
        // On the first child there is nothing to go back to, so the event is reported as unhandled
        // without calling super.
        if (currentView.equals(currentViewLeft)) {
          return false;
        }
        this.viewFlipper.setInAnimation(this, R.anim.in_anim_right_to_left);
        this.viewFlipper.setOutAnimation(this, R.anim.out_anim_left_to_right);
        this.viewFlipper.showPrevious();
      }
      else
      {
        // Example: down at 100 and up at 104 is only 4 to the right, so the release lands here. If
        // the current child is not the last one, showNext runs even though this was a tap.
        int count = this.viewFlipper.getChildCount();
        View currentViewRight = this.viewFlipper.getCurrentView();
        View secondPageView = this.viewFlipper.getChildAt(count - 1);
        if (currentViewRight.equals(secondPageView))
        {
          // Without the picker, the last page just reports the event as unhandled.
          if (!this.showInterestSelection) {
            return false;
          }
          // Swiping left past the last page saves the selection
          if (this.touchDownX - event.getX() > this.swipeThreshold) {
            // Example: down at 100 and up at 80 gives 20 > 10, so the save runs; a release at 95
            // gives 5 and nothing happens.
            saveInterestAndExit();
          }
        }
        else
        {
          this.viewFlipper.setInAnimation(this, R.anim.in_anim_left_to_right);
          this.viewFlipper.setOutAnimation(this, R.anim.out_anim_right_to_left);
          this.viewFlipper.showNext();
        }
      }
      break;
    default: 
      break;
    }
    // The paging cases still fall through to the superclass handler; only the early returns skip
    // it.
    return super.onTouchEvent(event);
  }
  
  // Key events, including back, are swallowed on this page
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    return false;
  }
  
  /**
   * Clears the static flag and drops the flipper, its children and the widget references. After
   * this, getSelectedInterest returns an empty string because the checkboxes are null.
   */
  protected void onDestroy()
  {
    isShowing = false;
    if (this.viewFlipper != null)
    {
      this.viewFlipper.removeAllViews();
      this.viewFlipper.clearAnimation();
      this.viewFlipper = null;
    }
    this.checkedChangeListener = null;
    this.startReadingButton = null;
    this.publishingCheckBox = null;
    this.manCheckBox = null;
    this.womanCheckBox = null;
    super.onDestroy();
    System.gc();
    System.gc();
    System.gc();
  }
  
  /**
   * On release, the touched view gets performClick before the event goes through the same swipe
   * logic; the result is whatever onTouchEvent returns.
   */
  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_UP: 
      v.performClick();
      break;
    default: 
      break;
    }
    return onTouchEvent(event);
  }
  
  /**
   * Shortcut key events still pass to the superclass, unlike ordinary key events.
   */
  public boolean dispatchKeyShortcutEvent(KeyEvent event)
  {
    return super.dispatchKeyShortcutEvent(event);
  }
  
  /**
   * Encodes the checkboxes: man 1, woman 2, publishing 3, man plus publishing 4, woman plus
   * publishing 5, man plus woman 6, all three 7. Nothing checked, or any checkbox null, gives an
   * empty string. Example: man and publishing checked fail the first three tests and match the
   * fourth, giving 4.
   */
  final String getSelectedInterest()
  {
    String interestStr = "";
    if ((this.publishingCheckBox != null) && (this.manCheckBox != null) && (this.womanCheckBox != null))
    {
      boolean boySelected = this.manCheckBox.isChecked();
      boolean girlSelected = this.womanCheckBox.isChecked();
      boolean publishSelected = this.publishingCheckBox.isChecked();
      if ((boySelected) && (girlSelected) && (publishSelected)) {
        interestStr = "7";
      } else if ((boySelected) && (girlSelected)) {
        interestStr = "6";
      } else if ((girlSelected) && (publishSelected)) {
        interestStr = "5";
      } else if ((boySelected) && (publishSelected)) {
        interestStr = "4";
      } else if (publishSelected) {
        interestStr = "3";
      } else if (girlSelected) {
        interestStr = "2";
      } else if (boySelected) {
        interestStr = "1";
      }
    }
    return interestStr;
  }
  
  final void saveInterestAndExit()
  {
    // If neither flag is set, the page stays open and a toast asks for a choice.
    if ((this.hasInterest) || (this.interestSelected))
    {
      String interest = getSelectedInterest();
      if (this.interestSelected) {
        // interestSelected overrides whatever the checkboxes say.
        interest = "7";
      }
      // The code is stored even when it is empty, which happens if hasInterest is true with
      // nothing checked; only the analytics below are skipped for an empty code.
      ReaderPreferences.setInterestSelection(interest);
      new BookshelfSyncTask().execute(new String[0]);
      if (!StringUtil.isEmpty(interest))
      {
        String launchData = "";
        // Each code from 1 to 7 picks one event label, and the common enter event follows it.
        if ("1".equalsIgnoreCase(interest)) {
          launchData = "intro_selectPublish";
        }
        if ("2".equalsIgnoreCase(interest)) {
          launchData = "intro_seclectBoy";
        }
        if ("3".equalsIgnoreCase(interest)) {
          launchData = "intro_selectGirl";
        }
        if ("4".equalsIgnoreCase(interest)) {
          launchData = "intro_selectPublishBoy";
        }
        if ("5".equalsIgnoreCase(interest)) {
          launchData = "intro_selectPublishGirl";
        }
        if ("6".equalsIgnoreCase(interest)) {
          launchData = "intro_selectBoyGirl";
        }
        if ("7".equalsIgnoreCase(interest)) {
          launchData = "intro_selectPublishBoyGirl";
        }
        PerformanceTracker.trackEvent(this, launchData);
        PerformanceTracker.trackEvent(this, "intro_clickEnter");
      }
      PerformanceTracker.startTimer("time_visitorLogin");
      // The parentheses group requestBaseId + 29 before it is joined to requestPrefix.
      String pageTag = RequestConstants.requestPrefix + (RequestConstants.requestBaseId + 29);
      RequestManager _instance = RequestManager.getInstance();
      NetworkManager.getInstance();
      // The chosen code travels as the request's third argument.
      _instance.sendRequest(new RequestParam("Service", pageTag), null, interest);
      finish();
      try
      {
        // overridePendingTransition follows finish directly, so the exit uses these animations.
        // The SDK string is parsed here, and a parse failure is only printed.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5) {
          overridePendingTransition(R.anim.in_anim_left_to_right, R.anim.out_anim_right_to_left);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      Toast.makeText(this, getString(R.string.start_reading_button_no_interest_selected), Toast.LENGTH_SHORT).show();
    }
  }
}
