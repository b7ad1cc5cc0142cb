/*
 * Builds the paper-style bottom bar. The constructor inflates news_bottom_bar into this view and
 * colors its background. It wires four actions (font size, share, comment and voice) so that each
 * action's layout and its inner button share one click listener, one touch listener and the same
 * ReaderAction tag. It also fills two maps from each action to its normal and pressed background
 * drawable ids. selectButton then toggles a single selected action: it resets every icon to normal
 * first and draws a pressed icon only for font size and voice. The context must be an Activity.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.config.action.ReaderAction;
import com.renvilia.reader.ui.R;

import java.util.HashMap;
import java.util.Map;

public class PaperBottomBar
  extends RelativeLayout
{
  public RelativeLayout fontSizeLayout;
  RelativeLayout voiceLayout;
  RelativeLayout shareLayout;
  RelativeLayout commentLayout;
  Button fontSizeButton;
  Button commentButton;
  Button shareButton;
  Button voiceButton;
  /**
   * 记录所有图标资源
   */
  private Map<ReaderAction, Integer> normalIcons = new HashMap<ReaderAction, Integer>();
  /**
   * 记录所有图标按下资源
   */
  private Map<ReaderAction, Integer> pressedIcons = new HashMap<ReaderAction, Integer>();
  private LinearLayout bottomLayout;
  /**
   * While true, selectButton leaves the share button's background untouched.
   */
  private boolean shareHidden = false;
  /**
   * The action currently shown as selected, or null when none is.
   */
  private ReaderAction selectedType;
  ButtonActionListener actionListener;
  /**
   * Created at field initialization, so both listeners exist before any constructor calls
   * initViews.
   */
  private View.OnTouchListener touchListener = new PaperBottomBarTouchListener(this);
  private View.OnClickListener clickListener = new PaperBottomBarClickListener(this);
  /**
   * Also cast to Activity in initViews to read the display metrics.
   */
  Context context;

  public PaperBottomBar(Context context)
  {
    super(context);
    this.context = context;
    initViews();
  }

  public PaperBottomBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  public PaperBottomBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    initViews();
  }
/**
 * 初始化
 */
  private void initViews()
  {
    LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.news_bottom_bar, this);
    // This layout id comes from com.obletec.mypage.R.
    this.bottomLayout = ((LinearLayout)findViewById(com.obletec.mypage.R.id.linear_layout));
    this.bottomLayout.setBackgroundColor(getResources().getColor(com.obletec.web.R.color.paper_bottom_bar_background_color));
    //字体大小
    this.fontSizeLayout = ((RelativeLayout)findViewById(R.id.buttom_fontsize_layout));
    //分享
    this.shareLayout = ((RelativeLayout)findViewById(R.id.buttom_share_layout));
    //评论
    this.commentLayout = ((RelativeLayout)findViewById(R.id.buttom_comment_layout));
    //声音
    this.voiceLayout = ((RelativeLayout)findViewById(R.id.buttom_voice_layout));
    
    //字体大小
    this.fontSizeButton = ((Button)findViewById(R.id.button_fontsize));
    //评论
    this.commentButton = ((Button)findViewById(R.id.button_comment));
    //分享
    this.shareButton = ((Button)findViewById(R.id.button_share));
    //声音
    this.voiceButton = ((Button)findViewById(R.id.button_voice));

    this.fontSizeLayout.setOnClickListener(clickListener);
    this.shareLayout.setOnClickListener(clickListener);
    this.commentLayout.setOnClickListener(clickListener);
    this.voiceLayout.setOnClickListener(clickListener);
    
    this.fontSizeButton.setOnClickListener(clickListener);
    this.commentButton.setOnClickListener(clickListener);
    this.shareButton.setOnClickListener(clickListener);
    this.voiceButton.setOnClickListener(clickListener);
    
    this.fontSizeLayout.setOnTouchListener(touchListener);
    this.shareLayout.setOnTouchListener(touchListener);
    this.commentLayout.setOnTouchListener(touchListener);
    this.voiceLayout.setOnTouchListener(touchListener);
    
    this.fontSizeButton.setOnTouchListener(touchListener);
    this.commentButton.setOnTouchListener(touchListener);
    this.shareButton.setOnTouchListener(touchListener);
    this.voiceButton.setOnTouchListener(touchListener);
    
    
    // Each layout and its button carry the same tag and the same listeners, so the reported action
    // does not depend on which of the two was hit.
    fontSizeLayout.setTag(ReaderAction.FONTSIZE);
    commentLayout.setTag(ReaderAction.COMMENTBUTTON);
    shareLayout.setTag(ReaderAction.SHAREBUTTON);
    voiceLayout.setTag(ReaderAction.TTSBUTTON);
    
    this.fontSizeButton.setTag(ReaderAction.FONTSIZE);
    this.commentButton.setTag(ReaderAction.COMMENTBUTTON);
    this.shareButton.setTag(ReaderAction.SHAREBUTTON);
    this.voiceButton.setTag(ReaderAction.TTSBUTTON);
    
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // Because of the cast below, constructing this bar with a context that is not an Activity
    // throws ClassCastException.
    DisplayMetrics dm = new DisplayMetrics();
    ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    int screenWidth = dm.widthPixels;
    int srcHeight = dm.heightPixels;
    opt.outWidth = screenWidth;
    opt.outHeight = srcHeight;
    opt.inPreferredConfig = Bitmap.Config.RGB_565;
    // Every action that selectButton uses must have an entry in both maps. selectButton unboxes
    // the map results with intValue, which throws NullPointerException for a missing key.
    this.normalIcons.put(ReaderAction.FONTSIZE, Integer.valueOf(R.drawable.paper_bottom_bar_font)); //字体
    this.normalIcons.put(ReaderAction.TTSBUTTON,Integer.valueOf(R.drawable.paper_bottom_bar_voice));//声音
    this.normalIcons.put(ReaderAction.SHAREBUTTON,  Integer.valueOf(R.drawable.paper_bottom_bar_share)); //分享
    this.normalIcons.put(ReaderAction.COMMENTBUTTON, Integer.valueOf(R.drawable.paper_bottom_bar_comment)); //评论
    
    this.pressedIcons.put(ReaderAction.FONTSIZE, Integer.valueOf(R.drawable.paper_bottom_bar_font_click));
    this.pressedIcons.put(ReaderAction.TTSBUTTON, Integer.valueOf(R.drawable.paper_bottom_bar_voice_click));
    this.pressedIcons.put(ReaderAction.SHAREBUTTON, Integer.valueOf(R.drawable.paper_bottom_bar_share_click));
    this.pressedIcons.put(ReaderAction.COMMENTBUTTON, Integer.valueOf(R.drawable.paper_bottom_bar_comment_click));
  }

  /**
   * 选中item
   * @param type void
   */
  public final void selectButton(ReaderAction type)
  {
    // All four icons go back to normal before the new selection is applied, so at most one pressed
    // icon shows.
    setButtonBackground(this.fontSizeButton, this.normalIcons.get(ReaderAction.FONTSIZE).intValue());
    setButtonBackground(this.voiceButton, this.normalIcons.get(ReaderAction.TTSBUTTON).intValue());
    if (!this.shareHidden) {
      setButtonBackground(this.shareButton, this.normalIcons.get(ReaderAction.SHAREBUTTON).intValue());
    }
    setButtonBackground(this.commentButton, this.normalIcons.get(ReaderAction.COMMENTBUTTON).intValue());

    StringBuilder builder = new StringBuilder().append("type=").append(type)
      .append("selectedTag=").append(this.selectedType);

    // Toggle: passing the action already selected clears the selection. Example: FONTSIZE then
    // FONTSIZE again leaves selectedType null and all icons normal; FONTSIZE then TTSBUTTON moves
    // the pressed icon to voice.
    if (this.selectedType == type)
    {
      this.selectedType = null;
    }
    else
    {
      this.selectedType = type;
      // Null is checked before the switch because switching on a null enum throws. COMMENTBUTTON
      // and SHAREBUTTON are recorded as selected but get no pressed icon.
      if (this.selectedType != null)
        switch (type) {
        case FONTSIZE:
          setButtonBackground(this.fontSizeButton, this.pressedIcons.get(type).intValue());
          break;
        case TTSBUTTON:
          setButtonBackground(this.voiceButton, this.pressedIcons.get(type).intValue());
          break;
        default:
          break;
        }
    }
  }

  /**
   * Clears the old drawable's callback and the view's background first, so the old drawable no
   * longer points back at this view; a fresh drawable is then loaded from the resource id.
   */
  private void setButtonBackground(View view, int vblue) {
    Drawable old = view.getBackground();
    if (old != null) {
      old.setCallback(null);
      view.setBackgroundDrawable(null);
    }
    view.setBackgroundDrawable(this.context.getResources().getDrawable(vblue));
  }
}
