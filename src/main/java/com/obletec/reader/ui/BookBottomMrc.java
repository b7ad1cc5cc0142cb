/*
 * A chapter-end bar with four buttons (ticket, reward, comment, note), each with a label, a count
 * and an arrow, split by three lines. initViews inflates the layout, hides the counts and gives
 * all four buttons one shared click listener; the slide-in animation reports to the
 * BottomActionListener through its own listener. bindChapterData fills three counts, keeps the
 * book class and listening info, and then tells the listener. show reads the stored book class, so
 * binding before show decides whether ticket and reward are hidden. Counts over 9999 are shortened
 * to ten-thousands or hundred-millions with a suffix character.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.reader.R;
import com.obletec.reader.chapter.ReaderHelper;
import com.obletec.reader.chapter.ReaderHelper.HelperState;
import com.obletec.reader.readingnum.ReadingNumInfo;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.analytics.PerformanceTracker;

public class BookBottomMrc extends RelativeLayout {
    private View ticketView;
    private TextView ticketText;
    private TextView ticketCount;
    private ImageView ticketArrow;
    
    private View rewardView;
    private TextView rewardText;
    private TextView rewardCount;
    private ImageView rewardArrow;
    
    private View commentView;
    private TextView commentText;
    private TextView commentCount;
    private ImageView commentArrow;
    
    private View noteView;
    private TextView noteText;
    private TextView noteCount;
    private ImageView noteArrow;
    
    private View line1;
    private View line2;
    private View line3;
    /**
     * Replaced in initViews by the pixel size of book_bottom_mrc_height; it is the start offset of
     * the slide-in.
     */
    private float barHeight = 40.0f;
    /**
     * Moves from one bar height below to the bar's place in 200 ms; show restarts it each time.
     */
    TranslateAnimation slideInAnimation;
    /**
     * Set on the first bindChapterData with non-null info and never reset here.
     */
    private boolean hasData = false;
    /**
     * Book class from the last bind: "1" hides ticket and reward in show and counts as free, while
     * "0" and "2" count as paid.
     */
    private String pageType = null;
    /**
     * Listening info kept across binds; it changes only when new info carries a listening book id,
     * so the last such book stays otherwise.
     */
    private HelperState cachedInfo = null;

    private ReaderHelper helper;
    private Animation.AnimationListener animationListener = new BottomMrcAnimationListener(this);
    private OnClickListener clickListener = new BottomClickListener(this);
    BottomActionListener listener;
    Context context;

    public BookBottomMrc(Context context){
        super(context);
        this.context = context;
        initViews();
    }

    public BookBottomMrc(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BookBottomMrc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.book_bottom_mrc, this);
        barHeight = context.getResources().getDimensionPixelSize(R.dimen.book_bottom_mrc_height);
        // Y goes from barHeight to 0, so with a 120 px bar the view starts 120 px lower and rises
        // into place.
        slideInAnimation = new TranslateAnimation(0, 0, barHeight, 0);
        slideInAnimation.setDuration(200);
        slideInAnimation.setAnimationListener(animationListener);
        
        ticketView = findViewById(R.id.book_bottom_ticket);
        rewardView = findViewById(R.id.book_bottom_reward);
        commentView = findViewById(R.id.book_bottom_comment);
        noteView = findViewById(R.id.book_bottom_note);
        ticketText = (TextView) findViewById(R.id.book_bottom_ticket_text);
        rewardText = (TextView) findViewById(R.id.book_bottom_reward_text);
        commentText = (TextView) findViewById(R.id.book_bottom_comment_text);
        noteText = (TextView) findViewById(R.id.book_bottom_note_text);
        ticketCount = (TextView) findViewById(R.id.book_bottom_ticket_count);
        rewardCount = (TextView) findViewById(R.id.book_bottom_reward_count);
        commentCount = (TextView) findViewById(R.id.book_bottom_comment_count);
        noteCount = (TextView) findViewById(R.id.book_bottom_note_count);
        ticketArrow = (ImageView) findViewById(R.id.book_bottom_ticket_arrow);
        rewardArrow = (ImageView) findViewById(R.id.book_bottom_reward_arrow);
        commentArrow = (ImageView) findViewById(R.id.book_bottom_comment_arrow);
        noteArrow = (ImageView) findViewById(R.id.book_bottom_note_arrow);
        
        line1 = findViewById(R.id.book_bottom_mrc_line1);
        line2 = findViewById(R.id.book_bottom_mrc_line2);
        line3 = findViewById(R.id.book_bottom_mrc_line3);
        

        // Counts stay hidden, but keep their space, until bindChapterData or setNoteCount makes
        // them visible.
        ticketCount.setVisibility(INVISIBLE);
        rewardCount.setVisibility(INVISIBLE);
        commentCount.setVisibility(INVISIBLE);
        noteCount.setVisibility(INVISIBLE);

        ticketView.setOnClickListener(clickListener);
        rewardView.setOnClickListener(clickListener);
        commentView.setOnClickListener(clickListener);
        noteView.setOnClickListener(clickListener);
        helper = new ReaderHelper();
    }

    /**
     * Each call cancels a running slide and starts the slide-in again, then logs the chapter-end
     * menu event.
     */
    public final void show(String type) {
        this.clearAnimation();
        // Type "10" or a stored book class of "1" hides ticket and reward; nothing here shows them
        // again, so they stay gone for this view.
        if ("10".equals(type) || "1".equals(pageType)) {
        	ticketView.setVisibility(View.GONE);
        	rewardView.setVisibility(View.GONE);
        }
        this.setVisibility(View.VISIBLE);
        this.startAnimation(slideInAnimation);
        PerformanceTracker.trackEvent(context, "bookReaderPage_chapterEndPopMenu");
    }
    
    /** Whether the bar is shown over the page. */
    public final boolean isExpanded() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Hides at once, with no slide-out.
     */
    public final void hide() {
        this.clearAnimation();
        this.setVisibility(View.GONE);
    }
    
    public final void setListener(BottomActionListener listener) {
        this.listener = listener;
    }
    
    /**
     * nightMode indexes four theme arrays; an index out of range throws inside the try, is
     * printed, and nothing is recolored. Counts take shareColors, labels lineColors, dividers
     * buttonColors and arrows arrowIcons.
     */
    public final void applyTheme(int nightMode) {
        try {
            int countColor = ReaderThemeConfig.shareColors[nightMode];
            int textColor = ReaderThemeConfig.lineColors[nightMode];
            int arrowIcon = ReaderThemeConfig.arrowIcons[nightMode];
            int lineColor = ReaderThemeConfig.buttonColors[nightMode];
            
            if (ticketText != null) {
                ticketText.setTextColor(textColor);
            }
            if (rewardText != null) {
                rewardText.setTextColor(textColor);
            }
            if (commentText != null) {
                commentText.setTextColor(textColor);
            }
            if (noteText != null) {
                noteText.setTextColor(textColor);
            }
            
            if (ticketCount != null) {
                ticketCount.setTextColor(countColor);
            }
            if (rewardCount != null) {
                rewardCount.setTextColor(countColor);
            }
            if (commentCount != null) {
                commentCount.setTextColor(countColor);
            }
            if (noteCount != null) {
                noteCount.setTextColor(countColor);
            }
            
            if (line1 != null) {
                line1.setBackgroundColor(lineColor);
            }
            if (line2 != null) {
                line2.setBackgroundColor(lineColor);
            }
            if (line3 != null) {
                line3.setBackgroundColor(lineColor);
            }
            
            if (ticketArrow != null) {
                ticketArrow.setImageResource(arrowIcon);
            }
            if (rewardArrow != null) {
                rewardArrow.setImageResource(arrowIcon);
            }
            if (commentArrow != null) {
                commentArrow.setImageResource(arrowIcon);
            }
            if (noteArrow != null) {
                noteArrow.setImageResource(arrowIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void setNoteCount(int count) {
        String showCount = null;
        if (count < 0) {
            count = 0;
        }
        if (count <= 9999) {
            showCount = String.valueOf(count);
        } else if (count <= 99999999) {
            showCount = (count / 10000) + "\u4E07";
        } else {
            showCount = (count / 100000000) + "\u4EBF";
        }
        if (noteCount != null) {
            noteCount.setText(showCount);
            noteCount.setVisibility(VISIBLE);
        }
    }
    
    /**
     * A null info is ignored completely and the listener is not told.
     */
    public final void bindChapterData(ReadingNumInfo info) {
        if(info !=null){
            // Listening fields are copied only when a listening book id is present; cachedInfo is
            // created on first use.
            if(!StringUtils2.isEmpty(info.getListeningBookId())){
                if (cachedInfo == null) {
                    cachedInfo = new HelperState();
                }
                cachedInfo.bookId = info.getListeningBookId();
                cachedInfo.bigLogo = info.getListeningBigLogo();
                cachedInfo.chapterId = info.getListeningChapterId();
                cachedInfo.offset = info.getListeningOffset();
                cachedInfo.bookName = info.getListeningBookName();
            }
            String bookClass = info.getBookClass();
            String ticketStr = info.getMonthTicketCount();
            String rewardStr = info.getRewardTotal();
            String commentStr = info.getCommentTotal();
            HelperState state = cachedInfo;
            
            try {
                // Set before parsing, so a count that fails to parse still records the data flag
                // and book class.
                hasData = true;
                pageType = bookClass;
                cachedInfo = state;
                // Empty counts show as "0" rather than failing to parse.
                if(StringUtils2.isEmpty(ticketStr)){
                    ticketStr = "0";
                }
                if(StringUtils2.isEmpty(rewardStr)){
                    rewardStr = "0";
                }
                if(StringUtils2.isEmpty(commentStr)){
                    commentStr = "0";
                }
                // A non-numeric count throws here and is caught below; if ticket is "abc", none of
                // the three is formatted and each shows its raw string.
                long ticket = Long.parseLong(ticketStr);
                long reward = Long.parseLong(rewardStr);
                long comment = Long.parseLong(commentStr);
                if (ticket <= 9999) {
                    ticketStr = String.valueOf(ticket);
                } else if (ticket <= 99999999) {
                    ticketStr = (int)(ticket / 10000) + "\u4E07";
                } else {
                    ticketStr = (int)(ticket / 100000000) + "\u4EBF";
                }
                
                if (reward <= 9999) {
                    rewardStr = String.valueOf(reward);
                } else if (reward <= 99999999) {
                    rewardStr = (int)(reward / 10000) + "\u4E07";
                } else {
                    rewardStr = (int)(reward / 100000000) + "\u4EBF";
                }
                
                if (comment <= 9999) {
                    commentStr = String.valueOf(comment);
                } else if (comment <= 99999999) {
                    commentStr = (int)(comment / 10000) + "\u4E07";
                } else {
                    commentStr = (int)(comment / 100000000) + "\u4EBF";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Counts are shown even when parsing failed, with whatever strings were reached.
            if (ticketCount != null) {
                ticketCount.setText(ticketStr);
                ticketCount.setVisibility(VISIBLE);
            }
            if (rewardCount != null) {
                rewardCount.setText(rewardStr);
                rewardCount.setVisibility(VISIBLE);
            }
            if (commentCount != null) {
                commentCount.setText(commentStr);
                commentCount.setVisibility(VISIBLE);
            }
            
            // Told after every non-null bind, once the counts are on screen.
            if (listener != null) {
                listener.onDataLoaded();
            }
        }
    }
    
    public final boolean hasData() {
        return hasData;
    }
    
    /**
     * Drops the listener and helper; later button and animation events are no longer passed on.
     */
    public final void reset() {
        listener = null;
        if(helper != null){
            helper = null;
        }
    }

    /**
     * A null book class is neither paid nor free.
     */
    public final boolean isPaidType() {
        return (pageType != null && pageType.equals("2")) || "0".equals(pageType);
    }

    public final boolean isFreeType() {
        return pageType != null && "1".equals(pageType);
    }
    
    /**
     * Null until a bind carried a listening book id.
     */
    public final HelperState getCachedInfo() {
        return cachedInfo;
    }
    
    /** Told of the chapter-end bar's buttons, its slide-in animation and its data. */
    public interface BottomActionListener{
        void onTicketClick();
        void onRewardClick();
        void onCommentClick();
        /** The note count button, passed on so the notes can open next to it. */
        void onNoteClick(View view);
        /** 1 when the slide-in animation starts, 2 when it ends. */
        void onAnimationStateChanged(int state);
        void onDataLoaded();
    }
    
}
