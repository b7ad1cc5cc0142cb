/*
 * Shows a book's description block (author, narrator, duration, text), a scrolling lyric view, or
 * a status line in their place on the listening page. Values set before the view exists are kept
 * in fields and applied in onCreateView. show* calls made later write straight to the views, and
 * each null check skips a view that is absent. showLrcFile, showDescriptionPanel and showLrcStatus
 * each make one of the three panels visible and hide the other two. Lyric progress runs as
 * updateLrcTask on the fragment's handler, and the task is removed before each re-post and
 * whenever the lyrics are hidden, paused or torn down.
 */
package com.obletec.listenbook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.listenbook.lrc.LrcView;
import com.obletec.uilib.view.JustifyTextView;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.TimeUtils;

import java.io.File;

/**
 * 听书播放页面简介模块
 */
@SuppressLint("ValidFragment")
public class ListeningDescriptionFragment extends Fragment {
    
    private JustifyTextView descriptionView;
    
    private String anchor;
    
    private String description;
    
    private TextView anchorView;
    
    Handler handler = new Handler();
    
    /**
     * Built once with the fragment and reused, so removeCallbacks with this same instance finds
     * any copy already queued.
     */
    private Runnable updateLrcTask = new LrcUpdateTask(this);
    
    LrcView          lrcView;
    
    private RelativeLayout  descriptionLayout;
    
    private TextView lrcStatusView;
    
    private long        duration;
    private String      author;
    private TextView    authorView;
    private TextView    durationView;
    private LinearLayout    authorLayout;
    long startOffset;
    
    
    public interface DescriptionListener{
        
        public void onDescriptionEvent();
        
    }
    
    DescriptionListener listener;
    
    public final void setListener(DescriptionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.listening_page_description,
                container, false);
        descriptionView = (JustifyTextView) view.findViewById(R.id.description_text);
        descriptionLayout = (RelativeLayout)view.findViewById(R.id.rl_description);
        
        authorLayout = (LinearLayout)view.findViewById(R.id.author_layout);
        authorView = (TextView)view.findViewById(R.id.tv_author);
        anchorView = (TextView)view.findViewById(R.id.tv_anchor);
        durationView = (TextView) view.findViewById(R.id.tv_duration);
        

        
        lrcView = (LrcView) view.findViewById(R.id.lrc_view);
        lrcStatusView = (TextView)view.findViewById(R.id.lrc_status);
        lrcStatusView.setOnClickListener(new LrcStatusClickListener(this));

        // Applies the values stored by the setters before the view existed; each show method
        // leaves its view as laid out when the value is empty or, for duration, zero or below.
        showAuthor(author);
        showAnchor(anchor);
        showDuration(duration);
        showDescriptionText(description);
        
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    
    @Override
    public void onResume() {
        super.onResume();
        
        // Restarts lyric scrolling on return only when a line time above zero was reached and
        // ListeningChecker.check passes for the app context; otherwise the lyrics stay as pauseLrc
        // left them in onStop.
        if(lrcView.currentLineTime > 0 && ListeningChecker.check(DeviceInfo.getContext()) ){
            restartLrc();
        }
    }

    public final void setAnchor(String anchor)
    {
        this.anchor = anchor;
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }
    
    public final void showDescriptionText(String description)
    {
        // An empty or null description leaves the previous text in place rather than clearing it.
        if((descriptionView!=null) && !TextUtils.isEmpty(description)){
                descriptionView.setText(description);
        }
    }
    
    /**
     * After this, showDescriptionText does nothing until onCreateView looks the view up again.
     */
    public final void clearDescriptionView(){
        descriptionView = null;
    }
    
    public final void showLrcFile(File lrcFile)
    {
        if(descriptionLayout!=null ){
            descriptionLayout.setVisibility(View.GONE);
        }
        if(lrcStatusView!=null){
            lrcStatusView.setVisibility(View.GONE);
        }
        
        if (lrcView != null) {
         
            lrcView.setVisibility(View.VISIBLE);
            lrcView.loadLrc(lrcFile);
            // Removing first keeps a single queued copy of the task, so repeated loads do not run
            // two updaters at once.
            handler.removeCallbacks(updateLrcTask);
            handler.post(updateLrcTask);
        }
    }

    public final void showDescriptionPanel()
    {
        if (lrcView != null) {
            if(lrcView.getVisibility() == View.VISIBLE){
                // The task is removed only when the lyric view is visible, because the methods
                // here post it only while the view is visible.
                handler.removeCallbacks(updateLrcTask);
                lrcView.setVisibility(View.GONE);
            }
        }
        if(lrcStatusView!=null){
            lrcStatusView.setVisibility(View.GONE);
        }
        if(descriptionLayout!=null){
            descriptionLayout.setVisibility(View.VISIBLE); 
        }
        
    }
    
    public final void showLrcStatus(String status, boolean canClick)
    {
        if (descriptionLayout != null) {
            descriptionLayout.setVisibility(View.GONE);
        }
        if (lrcView != null) {
            if (lrcView.getVisibility() == View.VISIBLE) {
                handler.removeCallbacks(updateLrcTask);
                lrcView.setVisibility(View.GONE);
            }
        }
        
        
        if(lrcStatusView!=null){
            lrcStatusView.setVisibility(View.VISIBLE);
            // canClick travels with the view as a Boolean tag, so the view that receives the tap
            // carries the state; a background of 0 removes the tappable look.
            lrcStatusView.setTag(canClick);
            lrcStatusView.setText(status);
            
            if(canClick){
                lrcStatusView.setBackgroundResource(R.drawable.lrc_status_text_bg);
            }else{
                lrcStatusView.setBackgroundResource(0);
            }
        }
        
    }
    
    public final void restartLrc()
    {
        if(lrcView!=null && lrcView.getVisibility() == View.VISIBLE){
            //恢复最开始的状态，重新加入任务
            lrcView.currentLineTime = 0;
            handler.removeCallbacks(updateLrcTask);
            handler.post(updateLrcTask);
        }
    }
    
    public final void pauseLrc(){
        if (lrcView != null && lrcView.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(updateLrcTask);
            lrcView.pause();
        }
    }
    
    @Override
    public void onStop() {
        
        super.onStop();
        // Pausing when the page stops keeps lyric updates from running while it is out of sight;
        // onResume may restart them.
        pauseLrc();
        
    }

    @Override
    public void onDestroyView() {

        // The task is removed before release so no queued run reaches the lyric view after it is
        // released and set to null.
        handler.removeCallbacks(updateLrcTask);
        if(lrcView!=null){
            lrcView.release();
            lrcView = null;
        }
        
        super.onDestroyView();
    }
    
    
    public final void showAuthor(String author)
    {
        if(authorView!=null){
            
            if(!TextUtils.isEmpty(author)){
                // getString needs the fragment attached to its activity; the label string comes
                // first, so the line reads label then name.
                authorView.setText(getString(R.string.author)+author);
                authorView.setVisibility(View.VISIBLE);
                showAuthorLayout();
            }
        }
    }
    
    public final void showAnchor(String anchor)
    {
        if(anchorView!=null){
            
            if(!TextUtils.isEmpty(anchor)){
                anchorView.setText(getString(R.string.anchor)+anchor);
                anchorView.setVisibility(View.VISIBLE);
                showAuthorLayout();
            }
            
        }
    }
    
    
    public final void showDuration(long duration)
    {
        
        if(durationView!=null){
            
            // A duration of zero or below leaves the line hidden as laid out.
            if(duration > 0){
                
                durationView.setText(getString(R.string.duration)+TimeUtils.formatDuration(duration));
                durationView.setVisibility(View.VISIBLE);
                showAuthorLayout();
            }
        }
        
    }
    
    
    private void showAuthorLayout()
    {
        
        // isShown is also false while an ancestor is hidden, and in that case VISIBLE is set
        // again, which changes nothing.
        if(authorLayout!=null && !authorLayout.isShown()){
            
            authorLayout.setVisibility(View.VISIBLE);
        }
        
    }

    public final void setAuthor(String author)
    {
        
        this.author = author;
    }
    
    public final void setDuration(long duration)
    {
        this.duration = duration;

    }
    
    

    /** Whoever reloads the lyrics when the user taps their status line. */
    public interface LrcReloadListener
    {
        void reloadCurrentLrc();
    }

    LrcReloadListener lrcReloadListener;

    public final void setLrcReloadListener(LrcReloadListener listener)
    {
        this.lrcReloadListener = listener;
    }

    /** A status line (loading, failed) in place of the lyrics; canClick lets a tap reload them. */
    public final void showMessage(String message, boolean canClick)
    {
        showLrcStatus(message, canClick);
    }

    public final void loadLrc(File lrcFile)
    {
        showLrcFile(lrcFile);
    }

    public final void refreshLrc()
    {
        restartLrc();
    }

    /** Leaves the lyrics for the description. */
    public final void clearLrc()
    {
        showDescriptionPanel();
    }

    public final void hideLyrics()
    {
        showDescriptionPanel();
    }

    /**
     * The book's and the chapter's names: this page has no line for them (the cover page names the
     * chapter), and neither is the narrator.
     */
    public final void setTitleText(String title)
    {
    }

    public final void setSubtitleText(String subtitle)
    {
    }

    public final void setSubtitle(String subtitle)
    {
    }

    public final void setSummary(String summary)
    {
        // setSummary only stores the text for the next onCreateView, while setSummaryText also
        // shows it at once if the view exists.
        setDescription(summary);
    }

    public final void setSummaryText(String summary)
    {
        setDescription(summary);
        showDescriptionText(summary);
    }

    public final void release()
    {
        // Passing null removes every callback and message on this handler, not only the lyric
        // task; the description view is then dropped.
        handler.removeCallbacksAndMessages(null);
        clearDescriptionView();
    }
}
