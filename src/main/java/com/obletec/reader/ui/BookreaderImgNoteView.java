/*
 * Shows a note text in a scroll area three text lines tall, laid over a page image, with a fold
 * button that hides or shows that area. dispatchTouchEvent routes each gesture by the raw screen
 * position of its ACTION_DOWN. A band starting at four fifths of the screen height goes to the
 * scroll view, and a down then up in the bottom-right corner toggles the fold. Screen size comes
 * only from the (Context, String) constructor, which needs an Activity context.
 */
package com.obletec.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obletec.reader.R;

public class BookreaderImgNoteView extends RelativeLayout{
    
    private Context context;
    private ScrollView scrollView;
    private TextView contentTextView;
    private TextView foldButton;
    private String noteText;
    /**
     * Screen size in pixels, filled only by the note constructor; with the attribute constructors
     * both stay 0 and the region checks are measured against 0.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Raw screen position of the last ACTION_DOWN; every later event of the gesture is routed by
     * where it began, not by where it is now.
     */
    private float downX,downY;
    
    public BookreaderImgNoteView(Context contexts, String noteText){
        super(contexts);
        context = contexts;
        this.noteText = noteText;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Runs after noteText is set because initView puts it into the text view.
        initView();
    }
    
    public BookreaderImgNoteView(Context contexts, AttributeSet attrs){
        super(contexts, attrs);
        context = contexts;
        initView();
    }
    
    public BookreaderImgNoteView(Context contexts, AttributeSet attrs, int defStyle){
        super(contexts, attrs, defStyle);
        context = contexts;
        initView();
    }
    
    private void initView(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.bookreader_img_note, this);
        scrollView= (ScrollView) mainView.findViewById(R.id.img_note_scrollview);
        contentTextView = (TextView) mainView.findViewById(R.id.img_note_textview);
        foldButton = (TextView) mainView.findViewById(R.id.showorhide_img_note_button);
        setBackgroundColor(context.getResources().getColor(R.color.bookreader_img_note));
        contentTextView.setText(noteText);
        // The scroll view is sized to exactly three text lines: a line height of 40 px gives 120
        // px, and longer notes scroll inside it.
        float lineHeight = contentTextView.getLineHeight();
        LayoutParams scrollViewParams = (LayoutParams) scrollView.getLayoutParams();
        scrollViewParams.height = (int) (3 * lineHeight);
        scrollView.setLayoutParams(scrollViewParams);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // Touches outside both regions stay false, so views beneath this one receive them.
        boolean isContainPoint = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
        }
        // The band runs from 4/5 of the screen height down by the scroll view's height plus twice
        // its top padding. On a 2000 px screen with a 120 px view and 10 px padding it spans Y
        // 1600 to 1740, and every event whose down fell there goes to the scroll view.
        if (downY > screenHeight * 4 / 5 && (downY - screenHeight * 4 / 5) < scrollView.getHeight() + scrollView.getPaddingTop() * 2) {
            isContainPoint = scrollView.dispatchTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downX > screenWidth - foldButton.getWidth() - foldButton.getPaddingRight() * 2
                && downY > screenHeight - foldButton.getHeight() - foldButton.getPaddingBottom() * 2){
            // Reached on the up of a gesture whose down was in the bottom-right corner: X past
            // screenWidth minus the button width and twice its right padding, Y past the matching
            // bottom edge. A 100 px button with 10 px padding on a 1080 px screen needs X over
            // 960. Each such tap swaps visibility, label and background, leaving a transparent
            // background while folded.
            if (scrollView.getVisibility() == View.VISIBLE) {
                scrollView.setVisibility(View.GONE);
                foldButton.setText(getResources().getString(R.string.bookreader_img_note_unfold));
                this.setBackgroundColor(context.getResources().getColor(R.color.dialog_transparent));
            } else {
                scrollView.setVisibility(View.VISIBLE);
                foldButton.setText(getResources().getString(R.string.bookreader_img_note_fold));
                this.setBackgroundColor(context.getResources().getColor(R.color.bookreader_img_note));
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN && downX > screenWidth - foldButton.getWidth() - foldButton.getPaddingRight() * 2
                && downY > screenHeight - foldButton.getHeight() - foldButton.getPaddingBottom() * 2) {
            isContainPoint = true;
        }
        // True when the scroll view consumed the event, or for a down on the fold button so that
        // its up comes here too.
        return isContainPoint;
    }
    
}
