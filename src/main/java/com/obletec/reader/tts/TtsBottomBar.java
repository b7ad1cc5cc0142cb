/*
 * Builds and drives the bottom control panel of read-aloud mode. It inflates its layout into
 * itself, adds itself hidden to the bottom of the given parent, and wires the play, timer,
 * quality, speed and three voice-role controls. Callers push state in (play status, try-time
 * countdown, timer text, chosen mode and role), and the bar mirrors it in its views. Slide
 * animations are posted as runnables and guarded by the shared animating and firstShow flags.
 * Voice control adds overlays and a pulsing halo to the parent, checks for a headset microphone
 * and asks for the recording permission, keeping only one overlay in overlayView. release must
 * come last: it stops listening, frees the tone player and drops the views and context.
 */
package com.obletec.reader.tts;

import com.obletec.utils.FileUtils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.common.voice.VoiceManager;
import com.obletec.config.action.ReaderAction;
import com.obletec.reader.R;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.bplusc.appcore.DisplayUtils;
import com.obletec.reader.ui.BottomSlideView;
import com.obletec.reader.ui.SeekbarPlus;
import com.obletec.reader.ui.TTSTextSwitcher;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.permission.PermissionUtils;
import com.obletec.utils.TimeFormatter;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.file.FilePathManager;
import com.obletec.utils.notice.NoticeHelper;
import com.obletec.utils.preferences.AppPreferences;

import java.io.IOException;

/**
 * The bar is itself a RelativeLayout. It keeps the parent it adds itself to (playerView) plus
 * every child view it touches, and release nulls most of these references.
 */
public final class TtsBottomBar extends RelativeLayout {
   LinearLayout mainLayout;
   Context context;
   /**
    * Starts at -1 so that the first setMode call passes its inequality check whatever the mode is;
    * applyMode writes it without any check.
    */
   int currentMode = -1;
   protected ModeChangeListener modeListener;
   /**
    * These four pixel heights are only defaults; the constructor replaces each one with a
    * dimension resource.
    */
   int selectModeHeight = 200;
   int moreViewHeight = 400;
   int guideHeight = 88;
   int timerLayoutHeight = 400;
   /**
    * Shared by the default and high-quality radio buttons, which carry the DEFAULTTTS and HQTTS
    * tags.
    */
   private View.OnClickListener onModeClick = new ItemClickListener(this);
   /**
    * Holds a single tone player at a time. playTone stops and releases the old one before
    * replacing it, and stopPlayback and release free it and set it to null.
    */
   MediaPlayer tonePlayer;
   /**
    * Name of the tone last given to the player. It is cleared when setting the data source fails,
    * so asking for the same tone again is not skipped.
    */
   String currentTone;
   /**
    * Every slide built by createTranslateAnimation reports to this one listener.
    */
   Animation.AnimationListener animationListener;
   private TTSRolesSelector smartRoles;
   private TTSRolesSelector starterRoles;
   private Button timerIcon;
   private TTSRolesSelector commonRoles;
   private LinearLayout timerButton;
   private TextView timerText;
   LinearLayout settingLayout;
   View chooseLayout;
   View listeningLayout;
   private ImageView listeningImage;
   private TextView listeningText;
   private View speakerDivider;
   RadioButton defaultRadio;
   RadioButton highQualityRadio;
   private View moreViewLayout;
   private TextView slowSpeedText;
   private TextView fastSpeedText;
   private View timerDivider;
   private SeekBar speedSeekBar;
   /**
    * The one overlay slot in playerView. Each show method overwrites it, so only the most recently
    * added overlay can be removed through this field.
    */
   View overlayView;
   private RelativeLayout playButtonLayout;
   private TextView playStatusText;
   RelativeLayout playerView;
   private final int showDuration = 300;
   Animation leftAnimation;
   Animation rightAnimation;
   /**
    * Makes the first openListening wait 200 ms. showPanel, openListening and hidePanel all clear
    * it.
    */
   private boolean firstShow = true;
   CheckBox aiSwitch;
   private Button helpButton;
   BottomSlideView.BottomSlideListener speechListener;
   /**
    * Set by showPanel, openListening and dismissOverlay before they post a slide, and cleared by
    * resetAi. While it is set, dismissOverlay and restorePanel start no panel animation.
    */
   boolean animating = false;
   ImageView haloImage;
   Runnable mRunnable;
   private TTSTextSwitcher textSwitcher;
   PlayStateListener pauseListener;
   private LinearLayout rolesContainer;
   private LinearLayout settingsContainer;
   /**
    * Non-null means a voice recorder is registered. startListening then returns at once, and
    * stopListening unregisters it and clears the field.
    */
   VoiceManager.VoiceListener audioRecorder;
   /**
    * Whether the listening entry should show. setListeningVisible also applies it to the view,
    * while openListening only stores it.
    */
   boolean listeningVisible = false;
   private View.OnClickListener onPlayClick;
   Animation fadeAnimation;
   Animation chooserAnimation;
   Animation timerAnimation;
   TTSTimerView timerView;
   /**
    * Taken off the queue by stopListening and stopAll, so a pending run doesn't fire after voice
    * control ends.
    */
   Runnable dismissRunnable;
   /**
    * Set by setVoiceController and cleared by release.
    */
   TtsActionCallback voiceController;
   CommonReaderDialog readerDialog;
   /** True while showLoading shows the try time of a smart voice. */
   private boolean previewShown = false;
   /** True from showJumpPrompt until the controls are hidden. */
   private boolean jumpPromptShown = false;

   /**
    * Adds the one-time voice-control guide over the player. The preference is marked before
    * anything is inflated, so any later call skips the guide.
    */
   final void showAiGuide() {
      if(!AppPreferences.isTtsAiUiGuideShown()) {
         AppPreferences.setTtsAiUiGuideShown();
         this.overlayView = LayoutInflater.from(this.context).inflate(R.layout.tts_ai_ui_guide, null);
         LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         this.playerView.addView(this.overlayView, layoutParams);
         // a true tag lets dismissOverlay close the guide
         this.overlayView.setTag(Boolean.valueOf(true));
         View guideImage = this.overlayView.findViewById(R.id.tts_ai_ui_guide_iv);
         int[] location = new int[2];
         // The guide image sits 84 dp above the AI switch row, using that row's on-screen y as a
         // top margin in the full-size overlay. For example, a row at y 1500 px on a density-2
         // screen gives 1500 - 168 = 1332 px.
         this.findViewById(R.id.tts_ai_ui_rl).getLocationOnScreen(location);
         LayoutParams imageParams = (LayoutParams)guideImage.getLayoutParams();
         imageParams.topMargin = location[1] - DisplayUtils.dipToPx(this.context, 84.0F);
         guideImage.setLayoutParams(imageParams);
         // The image is tagged with its overlay, so its listener can reach the overlay from the
         // clicked view; the overlay gets its own listener.
         guideImage.setTag(this.overlayView);
         guideImage.setOnClickListener(new TaggedViewRemoveListener(this));
         this.overlayView.setOnClickListener(new DirectViewRemoveListener(this));
      }
   }

   /**
    * Builds a vertical slide from fromY to toY px that lasts 300 ms and stays at its end position
    * (fillAfter). AnimationSet(true) shares the set's interpolator with the translate inside it.
    */
   final Animation createTranslateAnimation(float fromY, float toY) {
      AnimationSet set = new AnimationSet(true);
      set.addAnimation(new TranslateAnimation(0.0F, 0.0F, fromY, toY));
      set.setDuration(300L);
      set.setFillAfter(true);
      set.setAnimationListener(this.animationListener);
      return set;
   }

   /**
    * Plays the tone preview named tone. If that tone is already playing, nothing happens.
    * Otherwise the previous player is stopped and released, and the PlayStateListener is told to
    * pause reading.
    */
   final void playTone(String tone) {
      if(this.tonePlayer != null) {
         if(tone.equals(this.currentTone) && this.tonePlayer.isPlaying()) {
            return;
         }

         // The old player's completion listener is detached so the released player no longer calls
         // back into this bar.
         this.tonePlayer.setOnCompletionListener(null);
         this.tonePlayer.stop();
         this.tonePlayer.release();
      }

      long now = System.currentTimeMillis();
      com.neusoft.track.util.Logger.error("TTSMoreView", "playTone, pause -- " + this.pauseListener + ", at " + now);
      // Reading is paused on every tone switch, including the first, when no player existed yet.
      if(this.pauseListener != null) {
         this.pauseListener.onPlayStateChanged(ReaderAction.TTS_PAUSE);
      }

      // the tone is copied out of the assets before it is played
      String tonePath = FilePathManager.getCachePath() + tone + ".wav";
      // For a tone named "rain", the asset tone/rain.wav is written to the cache path as rain.wav,
      // and the player reads it from there.
      FileUtils.copyAsset(this.context, "tone/" + tone + ".wav", tonePath);
      this.tonePlayer = new MediaPlayer();

      try {
         this.tonePlayer.setDataSource(tonePath);
         this.tonePlayer.setOnPreparedListener(new PlayerPreparedListener(this));
         this.tonePlayer.setOnCompletionListener(new PlayerCompletionListener(this));
         // prepareAsync returns at once, and playback is left to the prepared listener.
         // currentTone is recorded only after the data source was set without an error.
         this.tonePlayer.prepareAsync();
         this.currentTone = tone;
      } catch (IOException e) {
         this.currentTone = null;
         e.printStackTrace();
      }
   }

   /**
    * Shows a titled notice through NoticeHelper using this bar's context.
    */
   final void showNotice(String title, String message) {
      NoticeHelper.getInstance();
      NoticeHelper.show(this.context, title, message);
   }

   /**
    * Adds the voice-command help overlay. With showDoNotShowOption, the do-not-show row stays, its
    * label toggles the checkbox and the overlay gets a touch listener. Without it, the row is
    * hidden and a tap on the overlay goes to RemoveSelfClickListener. The overlay gets no tag, so
    * dismissOverlay(false) leaves it in place.
    */
   final void showAiHelp(boolean showDoNotShowOption) {
      this.overlayView = LayoutInflater.from(this.context).inflate(R.layout.tts_ai_ui_help, null);
      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      this.playerView.addView(this.overlayView, layoutParams);
      ((TextView)this.overlayView.findViewById(R.id.tts_ai_help_title_tv_1)).getPaint().setFakeBoldText(true);
      ((TextView)this.overlayView.findViewById(R.id.tts_ai_help_title_tv_2)).getPaint().setFakeBoldText(true);
      // each help line is a plain prefix followed by the highlighted voice command
      SpannableStringBuilder increaseText = new SpannableStringBuilder(this.context.getString(R.string.ai_help_increase_volume));
      // Each pair of spans colors chars [0,7) in the normal font color and the rest up to the end
      // offset in the command color; flag 17 is SPAN_INCLUSIVE_EXCLUSIVE. The string resource must
      // be at least as long as the end offset, or setSpan throws IndexOutOfBoundsException.
      increaseText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.reader_menu_night_font_color)), 0, 7, 17);
      increaseText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.reader_ai_command_color)), 7, 17, 17);
      ((TextView)this.overlayView.findViewById(R.id.tts_ai_ui_help_increase_volume_tv)).setText(increaseText);
      SpannableStringBuilder decreaseText = new SpannableStringBuilder(this.context.getString(R.string.ai_help_decrease_volume));
      decreaseText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.reader_menu_night_font_color)), 0, 7, 17);
      decreaseText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.reader_ai_command_color)), 7, 17, 17);
      ((TextView)this.overlayView.findViewById(R.id.tts_ai_ui_help_decrease_volume_tv)).setText(decreaseText);
      SpannableStringBuilder stopText = new SpannableStringBuilder(this.context.getString(R.string.ai_help_stop));
      stopText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.reader_menu_night_font_color)), 0, 7, 17);
      // The end offsets differ per line (17, 17, 16, 13), and each must fit the length of its own
      // string.
      stopText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.reader_ai_command_color)), 7, 16, 17);
      ((TextView)this.overlayView.findViewById(R.id.tts_ai_ui_help_stop_tv)).setText(stopText);
      SpannableStringBuilder exitText = new SpannableStringBuilder(this.context.getString(R.string.ai_help_exit));
      exitText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.reader_menu_night_font_color)), 0, 7, 17);
      exitText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.reader_ai_command_color)), 7, 13, 17);
      ((TextView)this.overlayView.findViewById(R.id.tts_ai_ui_help_exit_tv)).setText(exitText);
      View settingButton = this.overlayView.findViewById(R.id.tts_ai_ui_help_setting_btn);
      // The overlay rides on the button's tag, so AiHelpConfirmListener can reach it from the
      // clicked view.
      settingButton.setTag(this.overlayView);
      settingButton.setOnClickListener(new AiHelpConfirmListener(this));
      if(showDoNotShowOption) {
         CheckBox doNotShowBox = (CheckBox)this.overlayView.findViewById(R.id.ai_help_cb);
         TextView doNotShowText = (TextView)this.overlayView.findViewById(R.id.do_not_show_tv);
         // The label holds its checkbox as a tag, so a tap on the text can reach the box.
         doNotShowText.setTag(doNotShowBox);
         doNotShowText.setOnClickListener(new CheckBoxToggleListener(this));
         this.overlayView.setOnTouchListener(new TouchConsumeListener(this));
      } else {
         this.overlayView.setOnClickListener(new RemoveSelfClickListener(this));
         this.overlayView.findViewById(R.id.do_not_show_ll).setVisibility(View.GONE);
      }
   }

   /**
    * Adds a new halo image centered at the top of the player and pulses it forever. The scale
    * grows from 0.5 to 1.0 over 750 ms around the image's top center (RELATIVE_TO_SELF, x 0.5, y
    * 0), then runs back (repeat mode 2 is REVERSE, count -1 is INFINITE). Each call adds another
    * image, and haloImage keeps only the newest, which is the one hideHalo removes.
    */
   final void showHalo() {
      this.haloImage = new ImageView(this.context);
      this.haloImage.setImageResource(R.drawable.halo);
      LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(CENTER_HORIZONTAL);
      layoutParams.addRule(ALIGN_PARENT_TOP);
      this.playerView.addView(this.haloImage, layoutParams);
      ScaleAnimation animation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, 1, 0.5F, 1, 0.0F);
      animation.setDuration(750L);
      animation.setRepeatMode(2);
      animation.setRepeatCount(-1);
      this.haloImage.setAnimation(animation);
      this.haloImage.startAnimation(this.haloImage.getAnimation());
   }

   /**
    * Adds the recording-permission alert. Both buttons carry the overlay as a tag for their
    * listeners, and the overlay has its own click listener. The overlay itself has no tag, so
    * dismissOverlay(false) won't remove it.
    */
   final void showPermissionAlert() {
      this.overlayView = LayoutInflater.from(this.context).inflate(R.layout.tts_ai_ui_permission_alert, null);
      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      this.playerView.addView(this.overlayView, layoutParams);
      ((TextView)this.overlayView.findViewById(R.id.tts_ai_permission_title_tv)).getPaint().setFakeBoldText(true);
      View denialButton = this.overlayView.findViewById(R.id.tts_ai_ui_permission_denial_btn);
      denialButton.setTag(this.overlayView);
      denialButton.setOnClickListener(new RemoveViewClickListener(this));
      View settingButton = this.overlayView.findViewById(R.id.tts_ai_ui_permission_setting_btn);
      settingButton.setTag(this.overlayView);
      settingButton.setOnClickListener(new CloseDialogClickListener(this));
      this.overlayView.setOnClickListener(new ViewRemoveClickListener(this));
   }

   /**
    * Takes the parent that the bar and its overlays are added to. The listener objects are built
    * before inflation, and applyTheme runs last because it reads nearly every view found here.
    */
   public TtsBottomBar(Context context, RelativeLayout parentLayout) {
      super(context);
      this.animationListener = new PanelAnimationListener(this);
      this.dismissRunnable = new HeadsetStateChecker(this);
      this.onPlayClick = new TagClickListener(this);
      this.playerView = parentLayout;
      this.context = context;
      // Inflating with this as root puts the layout's views inside the bar, so each findViewById
      // below searches the bar's own tree.
      LayoutInflater.from(this.context).inflate(R.layout.bottombar_tts_layout, this);
      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(ALIGN_PARENT_BOTTOM);
      // The bar attaches to the parent's bottom edge and starts out GONE.
      this.playerView.addView(this, layoutParams);
      this.setVisibility(View.GONE);
      this.mainLayout = (LinearLayout)this.findViewById(R.id.tts_layout);
      this.playButtonLayout = (RelativeLayout)this.findViewById(R.id.tts_item_playbtn_relative_layout);
      this.playStatusText = (TextView)this.findViewById(R.id.tts_play_status_text);
      this.textSwitcher = (TTSTextSwitcher)this.findViewById(R.id.switch_textview);
      this.aiSwitch = (CheckBox)this.findViewById(R.id.tts_ai_ui_cb);
      this.aiSwitch.setChecked(AppPreferences.isTtsAiUiOn());
      this.aiSwitch.setOnCheckedChangeListener(new AiSwitchCheckedListener(this));
      this.helpButton = (Button)this.findViewById(R.id.tts_ai_ui_help_btn);
      this.helpButton.setOnClickListener(new ToggleClickListener(this));
      this.slowSpeedText = (TextView)this.findViewById(R.id.tts_speed_slow_tv);
      this.fastSpeedText = (TextView)this.findViewById(R.id.tts_speed_fast_tv);
      this.speedSeekBar = (SeekBar)this.findViewById(R.id.reader_tts_speed_sb);
      this.timerDivider = this.findViewById(R.id.tts_timer_divider_line);
      this.listeningLayout = this.findViewById(R.id.tts_listening_layout);
      this.listeningImage = (ImageView)this.findViewById(R.id.tts_listening_image);
      this.speakerDivider = this.findViewById(R.id.tts_speaker_divider);
      this.listeningText = (TextView)this.findViewById(R.id.tts_listening_tv);
      this.starterRoles = (TTSRolesSelector)this.findViewById(R.id.reader_tts_more_starter_roles);
      this.smartRoles = (TTSRolesSelector)this.findViewById(R.id.reader_tts_more_smart_roles);
      // Each role selector gets its own mode number (starter 3, smart 2, common 1) before its
      // title and speaker list from TtsVoiceConfig are set.
      this.starterRoles.setMode(3);
      this.smartRoles.setMode(2);
      this.starterRoles.setVisibility(View.VISIBLE);
      this.smartRoles.setVisibility(View.VISIBLE);
      this.commonRoles = (TTSRolesSelector)this.findViewById(R.id.reader_tts_more_common_roles);
      this.commonRoles.setMode(1);
      if(this.context != null) {
         if(this.starterRoles != null) {
            this.starterRoles.setRoles(this.context.getString(R.string.tts_voice_name_starter_type), TtsVoiceConfig.SPEAKERS_STARTER);
         }

         if(this.smartRoles != null) {
            this.smartRoles.setRoles(this.context.getString(R.string.tts_voice_name_smart_type), TtsVoiceConfig.SPEAKERS_SMART);
         }

         if(this.commonRoles != null) {
            this.commonRoles.setRoles(this.context.getString(R.string.tts_voice_name_type), TtsVoiceConfig.SPEAKERS_LOCAL);
         }
      }

      this.timerIcon = (Button)this.findViewById(R.id.tts_timer_icon);
      this.timerButton = (LinearLayout)this.findViewById(R.id.tts_timer_button);
      this.timerText = (TextView)this.findViewById(R.id.tts_timer_show);
      // Sets the timer label and icon to the idle look; this uses only the timer views found just
      // above.
      this.resetTimerView();
      this.settingLayout = (LinearLayout)this.findViewById(R.id.reader_tts_setting_ll);
      this.speedSeekBar.setMax(99);
      // Speed percent 1..100 maps to progress 0..99, so 50 % starts the bar at 49. ProgressBar
      // clamps anything outside 0..99.
      int speedProgress = AppPreferences.getTtsVoiceSpeedPercent() - 1;
      this.speedSeekBar.setProgress(speedProgress);
      this.speedSeekBar.setMax(99);
      this.speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
      // The four play and timer views share onPlayClick, and the ReaderAction tag on each is what
      // tells them apart.
      this.playButtonLayout.setTag(ReaderAction.TTSPLAYBUTTON);
      this.playStatusText.setTag(ReaderAction.TTSPLAYBUTTON);
      this.timerButton.setTag(ReaderAction.TTSTIMER);
      this.timerIcon.setTag(ReaderAction.TTSTIMER);
      this.playButtonLayout.setOnClickListener(this.onPlayClick);
      this.playStatusText.setOnClickListener(this.onPlayClick);
      this.timerButton.setOnClickListener(this.onPlayClick);
      this.timerIcon.setOnClickListener(this.onPlayClick);
      this.defaultRadio = (RadioButton)this.findViewById(R.id.default_text);
      this.highQualityRadio = (RadioButton)this.findViewById(R.id.high_quality_text);
      this.defaultRadio.setTag(ReaderAction.DEFAULTTTS);
      this.highQualityRadio.setTag(ReaderAction.HQTTS);
      this.defaultRadio.setOnClickListener(this.onModeClick);
      this.highQualityRadio.setOnClickListener(this.onModeClick);
      this.moreViewLayout = this.findViewById(R.id.tts_more_view_layout);
      this.chooseLayout = this.findViewById(R.id.listenning_choose_layout);
      this.moreViewLayout.setOnTouchListener(new PlayerTouchListener(this));
      this.mainLayout.setOnTouchListener(new ConsumeTouchListener(this));
      // The real heights come from dimension resources and replace the field defaults.
      this.selectModeHeight = this.context.getResources().getDimensionPixelSize(R.dimen.tts_selectmode_height);
      this.moreViewHeight = this.context.getResources().getDimensionPixelSize(R.dimen.tts_moreview_height);
      this.timerLayoutHeight = this.context.getResources().getDimensionPixelSize(R.dimen.tts_timerlayout_height);
      this.guideHeight = this.context.getResources().getDimensionPixelSize(R.dimen.dimen_88dp);
      this.timerView = (TTSTimerView)this.findViewById(R.id.tts_timer_layout);
      this.timerView.setVisibility(View.GONE);
      this.listeningLayout.setOnClickListener(new HqTtsClickListener(this));
      this.applyTheme();
   }

   /**
    * Tries to start voice control and returns false only when no headset microphone is found. In
    * that case the switch is unchecked, which fires its checked listener, the mic alert is shown
    * and the miss is tracked. True means either a recorder is already registered or the
    * RECORD_AUDIO request has been issued; the recorder is not set here. The context must be an
    * Activity for the request.
    */
   final boolean startListening() {
      boolean started;
      if(this.audioRecorder != null) {
         started = true;
      } else {
         // voice control needs a wired or bluetooth headset microphone
         if(!((AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn()) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Profile state 2 is BluetoothProfile.STATE_CONNECTED. A device with no Bluetooth
            // adapter counts as having no headset.
            if(adapter == null || 2 != adapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
               this.aiSwitch.setChecked(false);
               this.showMicAlert();
               PerformanceTracker.trackEvent(this.context, "tts_ai_no_mic");
               return false;
            }

            // Only the microphone type differs in tracking; the permission request below runs for
            // wired and Bluetooth headsets alike.
            PerformanceTracker.trackEventWithLabel(this.context, "tts_ai_mic_type", "blue_tooth");
         } else {
            PerformanceTracker.trackEventWithLabel(this.context, "tts_ai_mic_type", "wire");
         }

         PermissionUtils.requestPermissions((Activity)this.context, new AiPermissionCallback(this), new String[]{"android.permission.RECORD_AUDIO"});
         started = true;
      }

      return started;
   }

   /**
    * Ends voice control. It unregisters the recorder, cancels the pending dismissRunnable, removes
    * the current overlay whatever its tag, and removes the halo.
    */
   final void stopListening() {
      VoiceManager.unregister(this.audioRecorder);
      this.audioRecorder = null;
      if(this.dismissRunnable != null) {
         this.removeCallbacks(this.dismissRunnable);
      }

      if(this.overlayView != null) {
         this.playerView.removeView(this.overlayView);
         this.overlayView = null;
      }

      this.hideHalo();
   }

   /**
    * Shows the no-microphone alert. Its overlay carries no tag, so dismissOverlay(false) leaves
    * it, while stopListening, stopAll or dismissOverlay(true) remove it through overlayView.
    */
   private void showMicAlert() {
      this.overlayView = LayoutInflater.from(this.context).inflate(R.layout.tts_ai_ui_mic_alert, null);
      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      this.playerView.addView(this.overlayView, layoutParams);
      TextView firstTitle = (TextView)this.overlayView.findViewById(R.id.tts_ai_mic_title_tv_1);
      firstTitle.getPaint().setFakeBoldText(true);
      TextView secondTitle = (TextView)this.overlayView.findViewById(R.id.tts_ai_mic_title_tv_2);
      secondTitle.getPaint().setFakeBoldText(true);
      View settingButton = this.overlayView.findViewById(R.id.tts_ai_ui_mic_setting_btn);
      settingButton.setTag(this.overlayView);
      settingButton.setOnClickListener(new TaggedItemRemoveListener(this));
      this.overlayView.setOnClickListener(new ViewRemoveClickListener(this));
   }

   /**
    * Cancels and detaches the halo's endless pulse, then removes the image; does nothing when no
    * halo exists.
    */
   final void hideHalo() {
      if(this.haloImage != null) {
         android.view.animation.Animation animation = this.haloImage.getAnimation();
         if(animation != null) {
            animation.cancel();
            this.haloImage.setAnimation((android.view.animation.Animation)null);
         }

         this.playerView.removeView(this.haloImage);
         this.haloImage = null;
      }

   }

   public final void setVoiceController(TtsActionCallback controller) {
      this.voiceController = controller;
   }

   /**
    * When not playing, the text is click-to-play whatever loading is; when playing, it is loading
    * or is-playing.
    */
   public final void setPlayingState(boolean playing, boolean loading) {
      if(playing) {
         if(loading) {
            this.playStatusText.setText(R.string.tts_voice_loading);
         } else {
            this.playStatusText.setText(R.string.tts_voice_isplaying);
         }
      } else {
         this.playStatusText.setText(R.string.tts_voice_clicktoplay);
      }

   }

   /**
    * A smart voice is being tried: the status line shows the try time left ("00:MM") instead of
    * the play state until hideLoading.
    */
   final void showLoading(String remaining) {
      this.previewShown = true;
      this.updateLoading(remaining);
   }

   /**
    * Ignored unless a try is being shown, so a late countdown tick can't overwrite the play state
    * after hideLoading.
    */
   final void updateLoading(String remaining) {
      if(this.previewShown && this.playStatusText != null && remaining != null) {
         this.playStatusText.setText(remaining);
      }
   }

   final void hideLoading() {
      if(this.previewShown) {
         this.previewShown = false;
         // After a try ends, the play state is rebuilt from the player: no TTSPlayer instance
         // gives click-to-play, and a playing one gives is-playing.
         TTSPlayer player = TTSPlayer.getInstance();
         this.setPlayingState(player != null && player.isPlaying(), false);
      }
   }

   /** A subscription has started: the bar shows loading until the player speaks again. */
   final void onSubscribeStart() {
      // Clearing the try flag first keeps later countdown ticks out of the status line.
      this.previewShown = false;
      this.setPlayingState(true, true);
   }

   /**
    * Shows the controls again, the listening entry as it was last set, or slides them away.
    */
   final void setControlsVisible(boolean visible) {
      if(visible) {
         this.openListening(this.listeningVisible);
      } else {
         // Hiding the controls also ends the jump prompt, so hasJumpPrompt turns false.
         this.jumpPromptShown = false;
         this.hidePanel();
      }
   }

   /**
    * The entry to the listening book of the chapter being read (tts_listening_layout) shows only
    * while the reader has one to go to.
    */
   final void setJumpEnabled(boolean enabled) {
      this.setListeningVisible(enabled);
   }

   /**
    * Has the same effect as setJumpEnabled; both only set the visibility of the listening entry.
    */
   final void refreshJumpState(boolean enabled) {
      this.setListeningVisible(enabled);
   }

   /**
    * Before reading aloud starts, the listening book is offered: the panel opens with its entry.
    */
   final void showJumpPrompt() {
      this.jumpPromptShown = true;
      this.openListening(true);
   }

   /**
    * Uses this class's isShown, so a visible overlay counts even while the bar itself is hidden.
    */
   final boolean hasJumpPrompt() {
      return this.jumpPromptShown && this.isShown();
   }

   public final void setPlayStateListener(PlayStateListener listener) {
      this.pauseListener = listener;
   }

   /**
    * Only the common selector is resumed; the smart and starter selectors are left as they are.
    */
   public final void refreshRoles() {
      if(this.commonRoles != null) {
         this.commonRoles.resumePlayback();
      }

   }

   /**
    * Changes the selected mode on all three selectors, but only when it differs from currentMode.
    * Mode 10 also needs ReaderService to exist with buying enabled, and mode 11 needs it to exist
    * and be downloading. For example, with currentMode 1, setMode(11) while not downloading is
    * ignored and 1 stays selected. applyMode does the same without these checks.
    */
   public final void setMode(int mode) {
      if(this.currentMode != mode && (mode != 10 || ReaderService.getInstance() != null && ReaderService.getInstance().isBuyEnabled()) && (mode != 11 || ReaderService.getInstance() != null && ReaderService.getInstance().isDownloading())) {
         this.currentMode = mode;
         if(this.commonRoles != null) {
            this.commonRoles.selectItem(mode);
         }

         if(this.smartRoles != null) {
            this.smartRoles.selectItem(mode);
         }

         if(this.starterRoles != null) {
            this.starterRoles.selectItem(mode);
         }
      }

   }

   /**
    * Only the smart and starter selectors show the role text; the common one is left out here, as
    * in setRoleStatus and clearRoles.
    */
   public final void selectRole(String role) {
      if(this.smartRoles != null) {
         this.smartRoles.showText(role);
      }

      if(this.starterRoles != null) {
         this.starterRoles.showText(role);
      }

   }

   public final void setRoleStatus(String status) {
      if(this.smartRoles != null) {
         this.smartRoles.updateText(status);
      }

      if(this.starterRoles != null) {
         this.starterRoles.updateText(status);
      }

   }

   public final void clearRoles() {
      if(this.smartRoles != null) {
         this.smartRoles.clearText();
      }

      if(this.starterRoles != null) {
         this.starterRoles.clearText();
      }

   }

   public final void applyMode(int mode) {
      this.currentMode = mode;
      if(this.commonRoles != null) {
         this.commonRoles.selectItem(mode);
      }

      if(this.smartRoles != null) {
         this.smartRoles.selectItem(mode);
      }

      if(this.starterRoles != null) {
         this.starterRoles.selectItem(mode);
      }

   }

   public final void resetCommonRoles() {
      if(this.commonRoles != null) {
         this.commonRoles.stopPlayback();
      }

   }

   @Override
   public final boolean dispatchTouchEvent(MotionEvent event) {
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
         if(TTSPlayer.getInstance() != null) {
            TTSPlayer.getInstance().cancelHideControls();
         }

         com.neusoft.track.util.Logger.info("bookreader_dev.user", "bookreader_dev.user TTSMoreView dispatchTouchEvent,MotionEvent.ACTION_DOWN,action = " + event.getAction());
         break;
      case MotionEvent.ACTION_UP:
         // Up has no break, so after its log it runs the cancel case as well and schedules the
         // hide.
         com.neusoft.track.util.Logger.info("bookreader_dev.user", "bookreader_dev.user TTSMoreView dispatchTouchEvent, MotionEvent.ACTION_UP, action = " + event.getAction());
      case MotionEvent.ACTION_CANCEL:
         com.neusoft.track.util.Logger.info("bookreader_dev.user", "bookreader_dev.user TTSMoreView dispatchTouchEvent,MotionEvent.ACTION_CANCEL, action = " + event.getAction());
         if(TTSPlayer.getInstance() != null) {
            TTSPlayer.getInstance().scheduleHideControls();
         }
      }

      return super.dispatchTouchEvent(event);
   }

   /**
    * Restores the idle label, then overrides the icon with the tts_timer_click drawable instead of
    * the theme's timing-off icon.
    */
   public final void resetTimerIcon() {
      this.resetTimerView();
      this.timerIcon.setBackgroundResource(R.drawable.tts_timer_click);
   }

   /**
    * Shows the remaining time on the timer label, whose text doubles as the state. While it still
    * reads the idle tts_timer string, the icon and color switch to the running look first. So only
    * the first update after idle changes the look, and later ones only replace the text.
    */
   public final void updateTimerText(long remaining) {
      if(this.timerText != null) {
         if(this.context.getResources().getText(R.string.tts_timer).equals(this.timerText.getText())) {
            if(AppPreferences.isNightTheme()) {
               this.timerIcon.setBackgroundResource(R.drawable.rd_icon_timingon_night);
               this.timerText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_night_blue_color));
            } else {
               this.timerIcon.setBackgroundResource(R.drawable.rd_icon_timingon_day);
               this.timerText.setTextColor(this.context.getResources().getColor(R.color.common_blue_color));
            }
         }

         this.timerText.setText(TimeFormatter.formatDuration(remaining));
      }

   }

   /**
    * Once the timer panel has moved in: an idle label gets its idle look again (a running timer's
    * text stays as updateTimerText set it).
    */
   public final void setupTimeText() {
      if(this.timerText != null && this.context.getResources().getText(R.string.tts_timer).equals(this.timerText.getText())) {
         this.resetTimerView();
      }
   }

   /**
    * Restores the idle timer text and the timing-off icon for the day or night theme. Each view is
    * null-checked, so after release this does nothing.
    */
   public final void resetTimerView() {
      if(this.timerText != null) {
         this.timerText.setText(R.string.tts_timer);
         if(AppPreferences.isNightTheme()) {
            this.timerText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_night_font_color));
         } else {
            this.timerText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_dark_color));
         }
      }

      if(this.timerIcon != null) {
         if(AppPreferences.isNightTheme()) {
            this.timerIcon.setBackgroundResource(R.drawable.rd_icon_timingoff_night);
         } else {
            this.timerIcon.setBackgroundResource(R.drawable.rd_icon_timingoff_day);
         }
      }

   }

   public final void setModeListener(ModeChangeListener listener) {
      this.modeListener = listener;
   }

   /**
    * Tears the bar down in this order: voice control first, then the tone player, the child
    * layouts and their backgrounds, the controller and the context, and last the three role
    * selectors. Most fields are null afterwards, so methods such as applyTheme would throw and the
    * bar can't be used again.
    */
   public final void release() {
      this.stopListening();
      if(this.tonePlayer != null) {
         this.tonePlayer.setOnCompletionListener(null);
         if(this.tonePlayer.isPlaying()) {
            this.tonePlayer.stop();
         }

         this.tonePlayer.release();
         this.tonePlayer = null;
      }

      if(this.playButtonLayout != null) {
         this.playButtonLayout.removeAllViews();
         this.playButtonLayout.setBackgroundDrawable(null);
         this.playButtonLayout = null;
      }

      if(this.mainLayout != null) {
         this.mainLayout.removeAllViews();
         this.mainLayout.setBackgroundDrawable(null);
         this.mainLayout = null;
      }

      this.playStatusText = null;
      if(this.textSwitcher != null) {
         this.textSwitcher.clearText();
         this.textSwitcher = null;
      }

      if(this.settingLayout != null) {
         this.settingLayout.removeAllViews();
         this.settingLayout.setBackgroundDrawable(null);
         this.settingLayout = null;
      }

      if(this.speedSeekBar != null) {
         this.speedSeekBar.setBackgroundDrawable(null);
         this.speedSeekBar.setProgressDrawable(null);
         this.speedSeekBar = null;
      }

      if(this.timerIcon != null) {
         this.timerIcon.setBackgroundDrawable(null);
         this.timerIcon = null;
      }

      if(this.timerText != null) {
         this.timerText = null;
      }

      if(this.rolesContainer != null) {
         this.rolesContainer.removeAllViews();
         this.rolesContainer.setBackgroundDrawable(null);
         this.rolesContainer = null;
      }

      if(this.settingsContainer != null) {
         this.settingsContainer.removeAllViews();
         this.settingsContainer.setBackgroundDrawable(null);
         this.settingsContainer = null;
      }

      if(this.defaultRadio != null) {
         this.defaultRadio = null;
      }

      this.voiceController = null;
      this.removeAllViews();
      this.setBackgroundDrawable(null);
      this.context = null;
      if(this.commonRoles != null) {
         this.commonRoles.release();
         this.commonRoles = null;
      }

      if(this.smartRoles != null) {
         this.smartRoles.release();
         this.smartRoles = null;
      }

      if(this.starterRoles != null) {
         this.starterRoles.release();
         this.starterRoles = null;
      }

   }

   /**
    * Checking the radio this way doesn't run onModeClick, because setChecked is not a click.
    */
   public final void setDefaultChecked(boolean checked) {
      if(this.defaultRadio != null) {
         this.defaultRadio.setChecked(checked);
      }

   }

   /**
    * Posts the show animation with no delay, so it runs after the current message; animating is
    * already set before the runnable runs.
    */
   public final void showPanel() {
      this.animating = true;
      this.postDelayed(new ShowMenuRunnable(this), 0L);
      this.firstShow = false;
   }

   /**
    * Acts only on a change. When hidden, the layout is GONE, not INVISIBLE, so it gives up its
    * space.
    */
   public final void setListeningVisible(boolean visible) {
      if(this.listeningVisible != visible) {
         this.listeningVisible = visible;
         if(this.listeningLayout != null) {
            if(this.listeningVisible) {
               this.listeningLayout.setVisibility(View.VISIBLE);
            } else {
               this.listeningLayout.setVisibility(View.GONE);
            }
         }
      }

   }

   /**
    * View.isShown also requires every ancestor to be visible, so a setting layout inside a GONE
    * bar reads false.
    */
   public final boolean isSettingShown() {
      boolean shown;
      if(this.settingLayout != null && this.settingLayout.isShown()) {
         shown = true;
      } else {
         shown = false;
      }

      return shown;
   }

   public final boolean isAnimating() {
      return this.animating;
   }

   /**
    * Opens the panel and stores the listening setting without updating the entry's view. A visible
    * chooser is hidden at once, with its animation cleared first so it stops drawing.
    */
   public final void openListening(boolean listeningShown) {
      this.listeningVisible = listeningShown;
      this.animating = true;
      if(this.chooseLayout != null && this.chooseLayout.getVisibility() == View.VISIBLE) {
         this.chooseLayout.clearAnimation();
         this.chooseLayout.setVisibility(View.GONE);
      }

      // the first opening waits a little before sliding in
      int delay;
      if(this.firstShow) {
         delay = 200;
      } else {
         delay = 0;
      }

      this.postDelayed(new SlideInRunnable(this), (long)delay);
      this.firstShow = false;
   }

   public final void closeOverlay() {
      this.dismissOverlay(false);
   }

   /**
    * Closes a closable overlay or the panel. Only the guide from showAiGuide has a true tag; the
    * help and alert overlays are removed here only with force. Without force, and unless a slide
    * is already running, the panel then leaves: through the timer animation if the timer view is
    * visible, otherwise by hiding a visible chooser and sliding out. For example, with the help
    * overlay up, dismissOverlay(false) leaves it and slides the panel, while dismissOverlay(true)
    * removes it and returns.
    */
   public final void dismissOverlay(boolean force) {
      // a closable overlay is removed first; a forced removal stops here
      if(this.overlayView != null && (this.overlayView.getTag() != null && ((Boolean)this.overlayView.getTag()).booleanValue() || force)) {
         this.playerView.removeView(this.overlayView);
         this.overlayView.setTag(null);
         this.overlayView = null;
         if(force) {
            return;
         }
      }

      if(!this.animating) {
         this.animating = true;
         if(this.timerView != null && this.timerView.getVisibility() == View.VISIBLE) {
            this.animateTimer();
         } else {
            if(this.chooseLayout != null && this.chooseLayout.getVisibility() == View.VISIBLE) {
               this.hideChooser();
            }

            this.animateHide();
         }
      }

   }

   private void animateHide() {
      this.postDelayed(new SlideOutRunnable(this), 0L);
   }

   /**
    * Slides the main layout out only when it is shown, but always posts ShowSecondaryRunnable.
    * Unlike dismissOverlay, it neither checks nor sets animating.
    */
   public final void hidePanel() {
      if(this.mainLayout != null && this.mainLayout.isShown()) {
         this.animateHide();
      }

      this.postDelayed(new ShowSecondaryRunnable(this), 0L);
      this.firstShow = false;
   }

   private void animateTimer() {
      this.postDelayed(new ShowViewRunnable(this), 0L);
   }

   public final void hideChooser() {
      this.postDelayed(new AnimateButtonRunnable(this), 0L);
   }

   /**
    * Does nothing while a slide is running. Otherwise a shown timer view gets its timer animation,
    * and the panel reopens with the last listening setting.
    */
   public final void restorePanel() {
      if(!this.animating) {
         if(this.timerView != null && this.timerView.isShown()) {
            this.animateTimer();
         }

         this.openListening(this.listeningVisible);
      }

   }

   /**
    * Forwarded to the timer view; ignored when that view wasn't found.
    */
   public final void setTimerListener(TtsActionObserver listener) {
      if(this.timerView != null) {
         this.timerView.setListener(listener);
      }

   }

   public final void selectTimer(ReaderAction action) {
      if(this.timerView != null) {
         this.timerView.selectTimer(action);
      }

   }

   /**
    * Clearing animating lets dismissOverlay and restorePanel animate again; the common selector's
    * playback is stopped as well.
    */
   public final void resetAi() {
      this.animating = false;
      this.resetCommonRoles();
   }

   public final void setSpeechListener(BottomSlideView.BottomSlideListener listener) {
      this.speechListener = listener;
   }

   /**
    * All three selectors share the one listener.
    */
   public final void setRoleListener(TTSRolesSelector.RoleModeListener listener) {
      if(this.commonRoles != null) {
         this.commonRoles.setListener(listener);
      }

      if(this.smartRoles != null) {
         this.smartRoles.setListener(listener);
      }

      if(this.starterRoles != null) {
         this.starterRoles.setListener(listener);
      }

   }

   /**
    * Applies day or night colors and drawables to every control, then lets the three selectors and
    * the timer view restyle themselves. It dereferences views without null checks, so it needs the
    * constructor's lookups and can't run after release. The timer keeps its state: an idle label
    * gets the timing-off look, and any other text the timing-on look.
    */
   public final void applyTheme() {
      if(AppPreferences.isNightTheme()) {
         this.settingLayout.setBackgroundResource(R.color.reader_menu_night_bg_color);
         this.helpButton.setBackgroundResource(R.drawable.help_night);
         this.aiSwitch.setBackgroundResource(R.drawable.toggle_button_bg_night);
         this.slowSpeedText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_night_font_color));
         this.fastSpeedText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_night_font_color));
         SeekbarPlus.setStyledProgressDrawable(this.speedSeekBar, R.drawable.reader_seek_bar_bg_night);
         this.speedSeekBar.setThumb(this.getResources().getDrawable(R.drawable.rd_btn_actionbar_night));
         this.timerDivider.setBackgroundResource(R.color.reader_menu_night_dark_color);
         if(this.context.getResources().getText(R.string.tts_timer).equals(this.timerText.getText())) {
            this.timerIcon.setBackgroundResource(R.drawable.rd_icon_timingoff_night);
            this.timerText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_night_font_color));
         } else {
            this.timerIcon.setBackgroundResource(R.drawable.rd_icon_timingon_night);
            this.timerText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_night_blue_color));
         }

         this.playStatusText.setBackgroundResource(R.drawable.reader_menu_round_rect_bg_night);
         this.playStatusText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_night_font_color));
         this.listeningLayout.setBackgroundResource(R.drawable.half_radius_bg_night);
         this.listeningImage.setImageResource(R.drawable.rd_ic_play_night);
         this.speakerDivider.setBackgroundResource(R.color.reader_menu_night_dark_color);
         this.listeningText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_night_font_color));
      } else {
         this.settingLayout.setBackgroundResource(R.color.reader_tool_bar_bg);
         this.helpButton.setBackgroundResource(R.drawable.help);
         this.aiSwitch.setBackgroundResource(R.drawable.toggle_button_bg);
         this.slowSpeedText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_dark_color));
         this.fastSpeedText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_dark_color));
         SeekbarPlus.setStyledProgressDrawable(this.speedSeekBar, R.drawable.reader_seek_bar_bg);
         this.speedSeekBar.setThumb(this.getResources().getDrawable(R.drawable.rd_btn_actionbar_day));
         this.timerDivider.setBackgroundResource(R.color.reader_setting_separator_line_color);
         if(this.context.getResources().getText(R.string.tts_timer).equals(this.timerText.getText())) {
            this.timerIcon.setBackgroundResource(R.drawable.rd_icon_timingoff_day);
            this.timerText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_dark_color));
         } else {
            this.timerIcon.setBackgroundResource(R.drawable.rd_icon_timingon_day);
            this.timerText.setTextColor(this.context.getResources().getColor(R.color.common_blue_color));
         }

         this.playStatusText.setBackgroundResource(R.drawable.reader_menu_round_rect_bg);
         this.playStatusText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_dark_color));
         this.listeningLayout.setBackgroundResource(R.drawable.half_radius_bg);
         this.listeningImage.setImageResource(R.drawable.rd_ic_play_day);
         this.speakerDivider.setBackgroundResource(R.color.reader_menu_grey_color);
         this.listeningText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_dark_color));
      }

      this.starterRoles.applyTheme();
      this.smartRoles.applyTheme();
      this.commonRoles.applyTheme();
      this.timerView.applyTheme();
   }

   /**
    * Cancels the pending dismissRunnable and removes the current overlay, then calls
    * stopListening. That call finds both already cleared and goes on to unregister the recorder
    * and remove the halo.
    */
   public final void stopAll() {
      if(this.dismissRunnable != null) {
         this.removeCallbacks(this.dismissRunnable);
      }

      if(this.overlayView != null) {
         this.playerView.removeView(this.overlayView);
         this.overlayView = null;
      }

      this.stopListening();
   }

   /**
    * Stops and frees the tone preview, then restarts voice control if the AI preference is on.
    * startListening returns at once when a recorder is already registered.
    */
   public final void stopPlayback() {
      if(this.tonePlayer != null) {
         this.tonePlayer.setOnCompletionListener(null);
         if(this.tonePlayer.isPlaying()) {
            this.tonePlayer.stop();
         }

         this.tonePlayer.release();
         this.tonePlayer = null;
      }

      if(AppPreferences.isTtsAiUiOn()) {
         this.startListening();
      }

   }

   /**
    * Acts only when the permission was denied and a recorder is registered: the switch is
    * unchecked and the mic alert shown.
    */
   public final void onPermissionDenied(boolean denied) {
      if(denied && this.audioRecorder != null) {
         this.aiSwitch.setChecked(false);
         this.showMicAlert();
      }

   }

   @Override
   public final boolean isShown() {
      boolean shown;
      if(!super.isShown() && (this.overlayView == null || !this.overlayView.isShown())) {
         shown = false;
      } else {
         shown = true;
      }

      return shown;
   }

   /**
    * playTone calls this with TTS_PAUSE before a tone preview plays.
    */
   public interface PlayStateListener {
      void onPlayStateChanged(ReaderAction action);
   }

   /**
    * Held in modeListener and set through setModeListener.
    */
   public interface ModeChangeListener {
      void onModeChanged(int mode);
   }
}
