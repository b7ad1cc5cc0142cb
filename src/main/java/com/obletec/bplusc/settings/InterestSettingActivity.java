/*
 * Lets the reader change the stored interest code with three toggle image buttons. onCreate loads
 * the saved code and marks the matching buttons as selected; any code it does not list, such as 7
 * or an empty string, selects all three. Each click toggles one button and calls
 * updateStartButton, which recomputes the code and sets hasSelection only when something is
 * selected and the code differs from the saved one. The static saveInterestAndExit does nothing
 * unless hasSelection is set; otherwise it saves the code, sends a broadcast, logs the change and
 * finishes.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.bplusc.view.StartExperienceTextView;
import com.renvilia.reader.ui.R;

public class InterestSettingActivity
  extends SupportActivity
  implements View.OnClickListener
{
  /**
   * Static, so it outlives the activity: it holds the last code saved by saveInterestAndExit, and
   * that value is reused if computing a new one throws.
   */
  public static String selectedInterest;
  public static boolean interestChanged = false;
  /**
   * Code loaded in onCreate. updateStartButton compares against it, so it must be set before any
   * click.
   */
  private String savedInterest;
  StartExperienceTextView startReadingButton = null;
  /**
   * True only while the start button is shown as enabled; saveInterestAndExit checks it before
   * saving anything.
   */
  boolean hasSelection = false;
  int selectionState = 0;
  private CompoundButton.OnCheckedChangeListener checkedChangeListener = new InterestCheckedListener(this);
  private ImageButton publishButton;
  private ImageButton girlButton;
  private ImageButton boyButton;

  /**
   * Static, so it reads and changes the activity's state only through the parameter.
   */
  static void saveInterestAndExit(InterestSettingActivity activity)
  {
    if (activity.hasSelection)
    {
      try
      {
        // If this throws, selectedInterest keeps its earlier static value, and that value is what
        // gets saved.
        selectedInterest = activity.getSelectedInterest();
      }
      catch (Exception e)
      {
        new StringBuilder("saveInterestAndExit, ").append(e.getMessage());
      }
      new StringBuilder("interestSelection = ").append(selectedInterest);
      ReaderPreferences.setInterestSelection(selectedInterest);
      // The broadcast is sent after the preference is written, so a receiver that reads the
      // preference sees the new code.
      activity.sendBroadcast(new Intent("INTEREST_UPDATE_ACTIONcom.ophone.reader.ui"));
      PerformanceTracker.trackEventWithLabel(activity, "setting_changeInterest", selectedInterest);
      activity.finish();
      try
      {
        // overridePendingTransition follows finish so the exit uses these animations. The SDK
        // string is parsed here, and a parse failure is only printed.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5) {
          activity.overridePendingTransition(R.anim.in_anim_left_to_right, R.anim.out_anim_right_to_left);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // This runs after super.onCreate but before setContentView, which is the point by which
    // Android requires window features to be requested.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_interest_setting);
    this.savedInterest = ReaderPreferences.getInterestSelection();
    this.publishButton = ((ImageButton)findViewById(R.id.publish_img1));
    this.girlButton = ((ImageButton)findViewById(R.id.girl_img2));
    this.boyButton = ((ImageButton)findViewById(R.id.boy_img3));
    this.publishButton.setOnClickListener(this);
    this.girlButton.setOnClickListener(this);
    this.boyButton.setOnClickListener(this);
    // The buttons follow the same codes as getSelectedInterest: 1 boy, 2 girl, 3 publish, 4 boy
    // plus publish, 5 girl plus publish, 6 boy plus girl. Anything else falls to the last branch
    // and selects all three.
    if (this.savedInterest.equalsIgnoreCase("1")) {
      this.boyButton.setSelected(true);
    } else if (this.savedInterest.equalsIgnoreCase("2")) {
      this.girlButton.setSelected(true);
    } else if (this.savedInterest.equalsIgnoreCase("3")) {
      this.publishButton.setSelected(true);
    } else if (this.savedInterest.equalsIgnoreCase("6")) {
      this.boyButton.setSelected(true);
      this.girlButton.setSelected(true);
    } else if (this.savedInterest.equalsIgnoreCase("4")) {
      this.boyButton.setSelected(true);
      this.publishButton.setSelected(true);
    } else if (this.savedInterest.equalsIgnoreCase("5")) {
      this.girlButton.setSelected(true);
      this.publishButton.setSelected(true);
    } else {
      this.boyButton.setSelected(true);
      this.girlButton.setSelected(true);
      this.publishButton.setSelected(true);
    }
    this.startReadingButton = ((StartExperienceTextView)findViewById(R.id.start_reading));
    this.startReadingButton.setOnClickListener(new StartReadingClickListener(this));
    // The button starts in its unselected colour; updateStartButton switches it once a changed
    // choice exists.
    this.startReadingButton.setTextColor(getResources().getColor(R.color.start_reading_button_text_color));
  }

  /**
   * Leaves without saving, so the stored code stays as it was.
   */
  public void onBackClickListener()
  {
    finish();
  }

  /**
   * Uses the same encoding that onCreate reads back. No button selected, or any button null, gives
   * an empty string. Example: girl and publish selected gives 5.
   */
  final String getSelectedInterest()
  {
    String interestStr = "";
    if ((this.publishButton != null) && (this.girlButton != null) && (this.boyButton != null))
    {
      boolean boySelected = this.boyButton.isSelected();
      boolean girlSelected = this.girlButton.isSelected();
      boolean publishSelected = this.publishButton.isSelected();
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

  public void onClick(View v)
  {
    new StringBuilder("onClick ").append(v.getId());
    // Each click toggles the clicked view, so each of the three buttons acts as an independent
    // switch.
    v.setSelected(!v.isSelected());
    updateStartButton();
  }

  // The start button is only enabled when the selection is non-empty and differs from the saved one
  final void updateStartButton()
  {
    // Skipped entirely if any button is null, which leaves the button's look and hasSelection
    // unchanged.
    if ((this.publishButton != null) && (this.girlButton != null) && (this.boyButton != null)) {
      try
      {
        boolean boySelected = this.boyButton.isSelected();
        boolean girlSelected = this.girlButton.isSelected();
        boolean publishSelected = this.publishButton.isSelected();
        String interest = getSelectedInterest();
        // Example: saved code 6 with boy and girl on. Turning girl off gives 1, which differs, so
        // the button is filled; turning girl back on gives 6 again, and the button is unfilled.
        if (((boySelected) || (girlSelected) || (publishSelected)) && (!this.savedInterest.equalsIgnoreCase(interest)))
        {
          this.hasSelection = true;
          int selectedColor = getResources().getColor(R.color.white);
          this.hasSelection = true;
          int buttonColor = getApplicationContext().getResources().getColor(R.color.start_experience_background_color_normal);
          this.startReadingButton.setColor(buttonColor);
          this.startReadingButton.setTextColor(selectedColor);
          this.startReadingButton.setFilled(this.hasSelection);
        }
        else
        {
          this.hasSelection = false;
          int selectedColor = getResources().getColor(R.color.start_reading_button_text_color);
          this.hasSelection = false;
          int buttonColor = getApplicationContext().getResources().getColor(R.color.start_experience_background_color);
          this.startReadingButton.setColor(buttonColor);
          this.startReadingButton.setTextColor(selectedColor);
          this.startReadingButton.setFilled(this.hasSelection);
        }
      }
      catch (Exception e)
      {
        new StringBuilder("checkSelected, ").append(e.getMessage());
      }
    }
  }
}
