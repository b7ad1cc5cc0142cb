/*
 * A bottom panel shown at a chapter end with three entries, ticket, reward and comment, each with
 * a text, a count and an arrow. The constructors inflate the layout and build the slide-in
 * animation through initViews. bindData fills the counts from a ReadDuration, makes them visible
 * and notifies the listener; showChapterEndMenu slides the panel in, and hide removes it. Clicks
 * and the animation's end are handled by separate listener objects given this view, and applyTheme
 * recolours the children for a theme index.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.utils.text.StringUtils2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.book.data.ReadDuration;
import com.obletec.utils.stat.EventTracker;
import com.renvilia.reader.ui.R;

public class BookBottomMrc extends RelativeLayout {

    Context context;

    /**
     * Within this class only onDataBound is called, from bindData.
     */
    public interface BookBottomMrcListener {
        public void onHide();

        public void onItemClicked(int index);

        public void onTicketClicked();

        public void onRewardClicked();

        public void onDataBound();
    }

    BookBottomMrcListener listener;

    private View ticketView, rewardView, commentView;

    private TextView ticketText, rewardText, commentText;

    private TextView ticketCount, rewardCount, commentCount;

    private ImageView ticketArrow, rewardArrow, commentArrow;

    private View divider1, divider2;

    /**
     * Replaced in initViews by the panel height in pixels read from resources.
     */
    private float mrcHeight = 40;


    /**
     * Created in initViews and set to null by reset.
     */
    private BookMrcInfo info;
    
    /**
     * Becomes true on the first bindData with a non-null argument, even if the counts fail to
     * parse, and is never cleared.
     */
    private boolean dataLoaded = false;

    TranslateAnimation slideAnimation;
    
    /**
     * Set by bindData; only "2" makes isSpecialType true.
     */
    private String pageType = null;
    private BookMrcInfo.BookMrcState stateInfo = null;

    /**
     * Field initialisers run before each constructor body, so both listeners exist by the time
     * initViews attaches them.
     */
    private OnClickListener clickListener = new BookBottomMrcClickListener(this);

    private Animation.AnimationListener animationListener = new BookBottomMrcAnimationListener(this);



    public BookBottomMrc(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BookBottomMrc(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        this.context = context;
        initViews();
    }

    public BookBottomMrc(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.book_bottom_mrc, this);
        
        mrcHeight = context.getResources().getDimensionPixelSize(com.obletec.web.R.dimen.book_bottom_mrc_height);
        // Starts mrcHeight pixels below the final position and moves up to it.
        slideAnimation = new TranslateAnimation(0, 0, mrcHeight, 0);
        slideAnimation.setDuration(200);
        slideAnimation.setAnimationListener(animationListener);

        ticketView = findViewById(R.id.book_bottom_ticket);
        rewardView = findViewById(R.id.book_bottom_reward);
        commentView = findViewById(R.id.book_bottom_comment);

        ticketText = (TextView)findViewById(R.id.book_bottom_ticket_text);
        rewardText = (TextView)findViewById(R.id.book_bottom_reward_text);
        commentText = (TextView)findViewById(R.id.book_bottom_comment_text);

        ticketCount = (TextView)findViewById(R.id.book_bottom_ticket_count);
        rewardCount = (TextView)findViewById(R.id.book_bottom_reward_count);
        commentCount = (TextView)findViewById(R.id.book_bottom_comment_count);

        ticketArrow = (ImageView)findViewById(R.id.book_bottom_ticket_arrow);
        rewardArrow = (ImageView)findViewById(R.id.book_bottom_reward_arrow);
        commentArrow = (ImageView)findViewById(R.id.book_bottom_comment_arrow);

        divider1 = findViewById(R.id.book_bottom_mrc_line1);
        divider2 = findViewById(R.id.book_bottom_mrc_line2);

        // Counts stay hidden until bindData has text for them.
        ticketCount.setVisibility(View.INVISIBLE);
        rewardCount.setVisibility(View.INVISIBLE);
        commentCount.setVisibility(View.INVISIBLE);

        ticketView.setOnClickListener(clickListener);
        rewardView.setOnClickListener(clickListener);
        commentView.setOnClickListener(clickListener);

        info = new BookMrcInfo();
    }

    public final void showChapterEndMenu(String pageType) {
        // Clearing first lets a repeated call restart the slide from the bottom.
        clearAnimation();
        // For page type "10" only the comment entry stays; nothing in this class makes the other
        // two visible again.
        if ("10".equals(pageType)) {
            ticketView.setVisibility(View.GONE);
            rewardView.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
        startAnimation(slideAnimation);
        EventTracker.onEvent(context, "bookReaderPage_chapterEndPopMenu");
    }

    /**
     * hide does not call the listener's onHide.
     */
    public final void hide() {
        clearAnimation();
        setVisibility(View.GONE);
    }

    public final void setListener(BookBottomMrcListener listener) {
        this.listener = listener;
    }

    public final void applyTheme(int toThemeIndex) {
        try {
            // All three arrays are read before any view changes, so an index outside any of them
            // is caught and leaves the colours untouched.
            int textColor = ChapterColors.textColors[toThemeIndex];
            int arrowRes = ChapterColors.arrowResIds[toThemeIndex];
            int dividerColor = ChapterColors.dividerColors[toThemeIndex];
            if (ticketText != null) {
                ticketText.setTextColor(textColor);
            }
            if (rewardText != null) {
                rewardText.setTextColor(textColor);
            }
            if (commentText != null) {
                commentText.setTextColor(textColor);
            }

            if (ticketCount != null) {
                ticketCount.setTextColor(textColor);
            }
            if (rewardCount != null) {
                rewardCount.setTextColor(textColor);
            }
            if (commentCount != null) {
                commentCount.setTextColor(textColor);
            }

            if (divider1 != null) {
                divider1.setBackgroundColor(dividerColor);
            }
            if (divider2 != null) {
                divider2.setBackgroundColor(dividerColor);
            }

            if (ticketArrow != null) {
                ticketArrow.setImageResource(arrowRes);
            }
            if (rewardArrow != null) {
                rewardArrow.setImageResource(arrowRes);
            }
            if (commentArrow != null) {
                commentArrow.setImageResource(arrowRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindData(ReadDuration rd) {
        if (rd != null) {
            // State details are copied only when a state id is present; otherwise the previous
            // state object, if any, is kept. The same object is reused and overwritten.
            if (!StringUtils2.isEmpty(rd.getStateId())) {
                if (stateInfo == null) {
                    stateInfo = new BookMrcInfo.BookMrcState();
                }
                stateInfo.id = rd.getStateId();
                stateInfo.extra = rd.getStateExtra();
                stateInfo.type = rd.getStateType();
                stateInfo.value = rd.getStateValue();
                stateInfo.name = rd.getStateName();
            }
            String _pageType = rd.getPageType();
            String _ticketCount = rd.getTicketCount();
            String _rewardCount = rd.getRewardCount();
            String _commentCount = rd.getCommentCount();
            BookMrcInfo.BookMrcState _stateInfo = stateInfo;
    
            try {
                dataLoaded = true;
                pageType = _pageType;
                stateInfo = _stateInfo;
                if (StringUtils2.isEmpty(_ticketCount)) {
                    _ticketCount = "0";
                }
                if (StringUtils2.isEmpty(_rewardCount)) {
                    _rewardCount = "0";
                }
                if (StringUtils2.isEmpty(_commentCount)) {
                    _commentCount = "0";
                }
                // All three parses run before any formatting, so one non-numeric count is logged
                // and all three are shown as raw strings, with empty ones already turned into "0".
                long ticketLong = Long.parseLong(_ticketCount);
                long rewardLong = Long.parseLong(_rewardCount);
                long commentLong = Long.parseLong(_commentCount);
                
                // Up to 9999 the number shows as is. Up to 99999999 it shows the quotient by 10000
                // with the first suffix, so 123456 becomes 12 with that suffix. Above that it
                // shows the quotient by 100000000 with the second suffix.
                _ticketCount = ticketLong <= 9999 ? String.valueOf(ticketLong)
                        : ticketLong <= 99999999 ? (int)(ticketLong / 10000) + "\u4e07"
                                : (int)(ticketLong / 100000000) + "\u4ebf";
                _rewardCount = rewardLong <= 9999 ? String.valueOf(rewardLong)
                        : rewardLong <= 99999999 ? (int)(rewardLong / 10000) + "\u4e07"
                                : (int)(rewardLong / 100000000) + "\u4ebf";
                _commentCount = commentLong <= 9999 ? String.valueOf(commentLong)
                        : commentLong <= 99999999 ? (int)(commentLong / 10000) + "\u4e07"
                                : (int)(commentLong / 100000000) + "\u4ebf";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The texts and visibility are set outside the try, so a parse failure still shows the
            // counts.
            if (ticketCount != null) {
                ticketCount.setText(_ticketCount);
                ticketCount.setVisibility(View.VISIBLE);
            }
            if (rewardCount != null) {
                rewardCount.setText(_rewardCount);
                rewardCount.setVisibility(View.VISIBLE);
            }
            if (commentCount != null) {
                commentCount.setText(_commentCount);
                commentCount.setVisibility(View.VISIBLE);
            }

            // Fired only after the counts are on screen.
            if (listener != null) {
                listener.onDataBound();
            }
        }

    }

    public final boolean isDataLoaded() {
        return dataLoaded;
    }

    public final void reset() {
        // Leaves the views, counts, dataLoaded and state as they are.
        listener = null;
        if (info != null) {
            info = null;
        }
    }

    public final boolean isSpecialType() {
        return pageType != null && pageType.equals("2");
    }

    public final BookMrcInfo.BookMrcState getStateInfo() {
        // Null until a bindData call with a non-empty state id.
        return stateInfo;
    }
}
