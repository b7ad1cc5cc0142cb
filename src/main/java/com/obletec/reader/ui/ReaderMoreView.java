/*
 * Shows the reader's pop-up menu of action buttons, most paired with a separator line view, styled
 * for day or night. Each button carries its ReaderAction as a tag and shares one click listener
 * built around this view, and the host can register a ButtonClickListener whose callback takes a
 * ReaderAction. Callers then adjust the menu through setters for visibility, bookshelf, bookmark,
 * download and notes state, while refreshTheme restyles everything after a theme change and reads
 * back bookshelfAdded. release clears the context and most views, so it has to be the last call.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.BookReader;
import com.obletec.reader.R;
import com.obletec.utils.preferences.AppPreferences;

/**
 * @ClassName: ReaderMoreView
 */
public class ReaderMoreView extends RelativeLayout
{
    /** Record existence of the bookmark */
    private boolean bookmarkAdded = false;

    /** Record existence of book added to bookshelf */
    private boolean bookshelfAdded = false;

    /** Context */
    private Context context;

    /** Arrow image view */
    private ImageView arrowImage;

    /** Linear layout of the menu */
    private View menuLayout;

    /** Button to add book to bookshelf */
    private Button addToBookshelfButton;
    
    /** Line */
    private TextView addBookmarkLine;

    /** Button of add bookmark */
    private Button addBookmarkButton;

    /** Line */
    private TextView downloadLine;

    /** Button to download */
    private Button downloadButton;
    
    /** Line */
    private TextView ticketLine;
    
    /** Ticket button */
    private Button ticketButton;

    /** Button to reward */
    private Button rewardButton;
    
    /** Line */
    private TextView rewardLine;
    
    /** Line */
    private TextView presentLine;
    
    /** Button to present */
    private Button presentButton;
    
    /** Line */
    private TextView scoreLine;
    
    /** Button to score */
    private Button scoreButton;
    
    /** Line */
    private TextView detailLine;
    
    /** Button to detail */
    private Button detailButton;
    
    /** Button to switch notes */
    public Button switchNotesButton;
    
    /** Line */
    private TextView commentLine;
    
    /** Button to comment */
    private Button commentButton;
    
    /** Line */
    private TextView switchNotesLine;
    
    /** Listener when clicking one of the buttons */
    private OnClickListener clickListener = new MoreViewClickListener(this);

    /**
     * ButtonClickListener
     */
    public interface ButtonClickListener
    {
        /**
         * Called with a ReaderAction; initViews tags every menu button with one of these values.
         */
        public void onButtonClick(ReaderAction action);
    }

    /** Listener of button click */
    ButtonClickListener buttonClickListener;

    /**
     * Each constructor stores the context before initViews, because refreshTheme, called at the
     * end of initViews, reads colors through the context field. The shared click listener already
     * exists, since field initializers run before the constructor body.
     */
    public ReaderMoreView(Context context)
    {
        super(context);
        this.context = context;
        initViews(context);
    }

    public ReaderMoreView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public ReaderMoreView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
    }

    /**
     * @Title: initViews
     * @Description: initiate views
     * @param context - the context
     */
    private void initViews(Context context)
    {
        // Inflates into this layout, so the lookups below find the menu's children.
        LayoutInflater.from(context).inflate(R.layout.reader_more_layout, this);
        arrowImage = (ImageView) findViewById(R.id.reader_more_menu_arrow_iv);
        menuLayout = findViewById(R.id.reader_more_menu_ll);
        addToBookshelfButton = (Button) findViewById(R.id.add_to_bookshelf_button);
        addBookmarkLine = (TextView) findViewById(R.id.add_bookmark_line);
        addBookmarkButton = (Button) findViewById(R.id.add_bookmark_button);
        downloadLine = (TextView) findViewById(R.id.download_line);
        downloadButton = (Button) findViewById(R.id.download_button);
        ticketLine = (TextView) findViewById(R.id.ticket_line);
        ticketButton = (Button) findViewById(R.id.ticket_button);
        rewardLine = (TextView) findViewById(R.id.reward_line);
        rewardButton = (Button) findViewById(R.id.reward_button);
        presentLine = (TextView) findViewById(R.id.present_line);
        presentButton = (Button) findViewById(R.id.present_button);
        scoreLine = (TextView) findViewById(R.id.score_line);
        scoreButton = (Button) findViewById(R.id.score_button);
        detailLine = (TextView) findViewById(R.id.detail_line);
        detailButton = (Button) findViewById(R.id.detail_button);
        switchNotesLine = (TextView) findViewById(R.id.switch_notes_line);
        switchNotesButton = (Button) findViewById(R.id.switch_notes_button);
        commentLine = (TextView) findViewById(R.id.comment_line);
        commentButton = (Button) findViewById(R.id.comment_button);
        // The tag stores each button's ReaderAction on the view itself, so one listener instance
        // can serve all of them.
        addToBookshelfButton.setTag(ReaderAction.ADDTOBOOKSHELF);
        addBookmarkButton.setTag(ReaderAction.ADDBOOKMARK);
        downloadButton.setTag(ReaderAction.DOWNLOAD);
        ticketButton.setTag(ReaderAction.TICKETBUTTON);
        rewardButton.setTag(ReaderAction.REWARD);
        presentButton.setTag(ReaderAction.PRESENTBUTTON);
        scoreButton.setTag(ReaderAction.SCOREBUTTON);
        detailButton.setTag(ReaderAction.DETAILBUTTON);
        commentButton.setTag(ReaderAction.COMMENTBUTTON);
        switchNotesButton.setTag(ReaderAction.SWITCH_NOTES);
        addToBookshelfButton.setOnClickListener(clickListener);
        addBookmarkButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        ticketButton.setOnClickListener(clickListener);
        rewardButton.setOnClickListener(clickListener);
        presentButton.setOnClickListener(clickListener);
        scoreButton.setOnClickListener(clickListener);
        detailButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        switchNotesButton.setOnClickListener(clickListener);
        // Runs only after every view is found. bookshelfAdded is still false here, so the
        // bookshelf button takes the plain theme text color.
        refreshTheme();

        // hide reward button when not hosted by BookReader
        if (!(context instanceof BookReader))
        {
            // Goes through setButtonVisibility, so the reward line disappears together with the
            // button.
            setButtonVisibility(ReaderAction.REWARD, View.GONE);
        }
    }

    /**
     * @Title: setButtonClickListener
     * @Description: set the click listener of buttons
     * @param listner - click listener
     */
    public final void setButtonClickListener(ButtonClickListener listner)
    {
        // Replaces any earlier listener; the field is package-private, so classes in this package
        // can read it.
        this.buttonClickListener = listner;
    }

    /**
     * @Title: setButtonVisibility
     * @Description: set the visibility of a button and its line
     * @param readerAction - the action of the button
     * @param visibility - visibility
     */
    public final void setButtonVisibility(ReaderAction readerAction, int visibility)
    {
        // Only actions that have a separator line are handled. ADDTOBOOKSHELF and
        // SWITCH_NOTES fall to default and keep their current visibility.
        switch (readerAction)
        {
            // Each case changes the separator line and the button together, so no line is left
            // standing beside a hidden button. For example, setButtonVisibility(DOWNLOAD,
            // View.GONE) removes both downloadLine and downloadButton.
            case ADDBOOKMARK:
                addBookmarkLine.setVisibility(visibility);
                addBookmarkButton.setVisibility(visibility);
                break;
            case DOWNLOAD:
                downloadLine.setVisibility(visibility);
                downloadButton.setVisibility(visibility);
                break;
            case TICKETBUTTON:
                ticketLine.setVisibility(visibility);
                ticketButton.setVisibility(visibility);
                break;
            case REWARD:
                rewardLine.setVisibility(visibility);
                rewardButton.setVisibility(visibility);
                break;
            case PRESENTBUTTON:
                presentLine.setVisibility(visibility);
                presentButton.setVisibility(visibility);
                break;
            case SCOREBUTTON:
                scoreLine.setVisibility(visibility);
                scoreButton.setVisibility(visibility);
                break;
            case DETAILBUTTON:
                detailLine.setVisibility(visibility);
                detailButton.setVisibility(visibility);
                break;
            case COMMENTBUTTON:
                commentLine.setVisibility(visibility);
                commentButton.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    /**
     * @Title: refreshTheme
     * @Description: refresh theme
     */
    public final void refreshTheme()
    {
        // textColor holds a resolved color for setTextColor, while lineColor holds a resource id
        // for setBackgroundResource. Passing one where the other is expected would produce the
        // wrong color.
        int textColor;
        int lineColor;
        // Night pairs grey text with dark lines; day reverses this, with dark text and grey lines.
        if (AppPreferences.isNightTheme())
        {
            arrowImage.setImageResource(R.drawable.rectangle_up_night);
            menuLayout.setBackgroundResource(R.drawable.reader_pop_up_background_night);
            textColor = context.getResources().getColor(R.color.reader_menu_grey_color);
            lineColor = R.color.reader_menu_dark_color;
        }
        else
        {
            arrowImage.setImageResource(R.drawable.rectangle_up);
            menuLayout.setBackgroundResource(R.drawable.reader_pop_up_background);
            textColor = context.getResources().getColor(R.color.reader_menu_dark_color);
            lineColor = R.color.reader_menu_grey_color;
        }
        // An added book keeps the same dimmed colors that setAddedToBookshelf chooses, so a theme
        // switch does not give the disabled button its active color again.
        if (bookshelfAdded)
        {
            if (AppPreferences.isNightTheme())
            {
                addToBookshelfButton.setTextColor(context.getResources().getColor(
                    R.color.reader_menu_night_font_color));
            }
            else
            {
                addToBookshelfButton.setTextColor(context.getResources().getColor(
                    R.color.reader_menu_grey_color));
            }
        }
        else
        {
            addToBookshelfButton.setTextColor(textColor);
        }
        addBookmarkLine.setBackgroundResource(lineColor);
        downloadLine.setBackgroundResource(lineColor);
        ticketLine.setBackgroundResource(lineColor);
        rewardLine.setBackgroundResource(lineColor);
        presentLine.setBackgroundResource(lineColor);
        scoreLine.setBackgroundResource(lineColor);
        detailLine.setBackgroundResource(lineColor);
        commentLine.setBackgroundResource(lineColor);
        switchNotesLine.setBackgroundResource(lineColor);
        addBookmarkButton.setTextColor(textColor);
        // Overwrites any color setDownloadState gave the download button, including the fixed
        // downloaded-state color; only a later setDownloadState call brings that back.
        downloadButton.setTextColor(textColor);
        ticketButton.setTextColor(textColor);
        rewardButton.setTextColor(textColor);
        presentButton.setTextColor(textColor);
        scoreButton.setTextColor(textColor);
        detailButton.setTextColor(textColor);
        commentButton.setTextColor(textColor);
        switchNotesButton.setTextColor(textColor);
    }

    /**
     * @Title: release
     * @Description: release resources
     */
    public final void release()
    {
        // Afterwards the context and most button fields are null, so refreshTheme,
        // setBookmarkAdded, setDownloadState and setSwitchNotesText must not run.
        // setAddedToBookshelf checks its button and does nothing.
        context = null;
        arrowImage = null;
        if (menuLayout != null)
        {
            menuLayout.setBackgroundDrawable(null);
        }
        addToBookshelfButton = null;
        // Each line's background is dropped before its field is nulled. Because the field is
        // nulled inside the check, a repeated release skips that line.
        if (addBookmarkLine != null)
        {
            addBookmarkLine.setBackgroundDrawable(null);
            addBookmarkLine = null;
        }
        addBookmarkButton = null;
        if (downloadLine != null)
        {
            downloadLine.setBackgroundDrawable(null);
            downloadLine = null;
        }
        downloadButton = null;
        if (ticketLine != null)
        {
            ticketLine.setBackgroundDrawable(null);
            ticketLine = null;
        }
        ticketButton = null;
        if (rewardLine != null)
        {
            rewardLine.setBackgroundDrawable(null);
            rewardLine = null;
        }
        rewardButton = null;
        if (presentLine != null)
        {
            presentLine.setBackgroundDrawable(null);
            presentLine = null;
        }
        presentButton = null;
        if (scoreLine != null)
        {
            scoreLine.setBackgroundDrawable(null);
        }

        scoreButton = null;
        if (detailLine != null)
        {
            detailLine.setBackgroundDrawable(null);
            detailLine = null;
        }
        detailButton = null;
        if (commentLine != null)
        {
            commentLine.setBackgroundDrawable(null);
            commentLine = null;
        }
        commentButton = null;
        // Detaches every inflated child, then drops this layout's own background.
        removeAllViews();
        setBackgroundDrawable(null);
    }

    /**
     * @Title: setAddedToBookshelf
     * @Description: set added to bookshelf
     * @param isAdded - if true, set bookshelf added, else set bookshelf nonexistent
     */
    public final void setAddedToBookshelf(boolean isAdded)
    {
        // Stored even when the button is already gone, because refreshTheme reads this flag to
        // pick the button's color.
        bookshelfAdded = isAdded;
        if (addToBookshelfButton != null)
        {
            // Not allow to click the addButton
            addToBookshelfButton.setEnabled(!isAdded);
            int color;
            // Added: the completed label, in the night font color at night or grey by day. Not
            // added: the normal label, in grey at night or dark by day, which are the text colors
            // refreshTheme gives the other buttons.
            if (isAdded)
            {
                addToBookshelfButton.setText(context.getResources().getString(
                    R.string.add_to_bookshelf_completed));
                if (AppPreferences.isNightTheme())
                {
                    color = context.getResources().getColor(R.color.reader_menu_night_font_color);
                    
                }
                else
                {
                    color = context.getResources().getColor(R.color.reader_menu_grey_color);
                }
            }
            else
            {
                addToBookshelfButton
                    .setText(context.getResources().getString(R.string.add_to_bookshelf));
                if (AppPreferences.isNightTheme())
                {
                    color = context.getResources().getColor(R.color.reader_menu_grey_color);
                }
                else
                {
                    color = context.getResources().getColor(R.color.reader_menu_dark_color);
                }
            }
            addToBookshelfButton.setTextColor(color);
        }
    }

    /**
     * @Title: setBookmarkAdded
     * @Description: set bookmark added or not
     * @param isAdded - true if bookmark added, otherwise false.
     */
    public final void setBookmarkAdded(boolean isAdded)
    {
        bookmarkAdded = isAdded;
        // Only the label changes: true shows the delete-bookmark text and false the add-bookmark
        // text.
        if (bookmarkAdded)
        {
            addBookmarkButton.setText(context.getResources().getString(
                R.string.bookreader_delete_bookmark));
        }
        else
        {
            addBookmarkButton
                .setText(context.getResources().getString(R.string.bookreader_add_bookmark));
        }
    }

    /**
     * @Title: setDownloadState
     * @Description: set download state
     * @param downloadState - the download state
     */
    public final void setDownloadState(int downloadState)
    {
        // State 0 shows the downloaded label in a fixed color with the button disabled. States 1
        // and 2 show the download and resume labels, both enabled and in the theme text color.
        // downloadEnabled starts false, which is what leaves state 0 disabled.
        String textContent = null;
        int textColor = 0;
        boolean downloadEnabled = false;
        switch (downloadState)
        {
            case 0:
                textContent = context.getResources().getString(
                    R.string.bookreader_downloaded);
                // Unlike the other two states, this color does not depend on the theme.
                textColor = R.color.bookreader_moreview_added_bookshelf_color;
                break;
            case 1:
                textContent = context.getResources().getString(
                    R.string.chapterlist_download_button);
                if (AppPreferences.isNightTheme())
                {
                    textColor = R.color.reader_menu_grey_color;
                }
                else
                {
                    textColor = R.color.reader_menu_dark_color;
                }
                downloadEnabled = true;
                break;
            case 2:
                textContent = context.getResources().getString(
                    R.string.menu_item_book_download_resume);
                if (AppPreferences.isNightTheme())
                {
                    textColor = R.color.reader_menu_grey_color;
                }
                else
                {
                    textColor = R.color.reader_menu_dark_color;
                }
                downloadEnabled = true;
                break;
            default:
                break;
        }
        downloadButton.setText(textContent);
        // Each branch stores a resource id in textColor, and it is resolved to a color only here.
        downloadButton.setTextColor(context.getResources().getColor(textColor));
        downloadButton.setEnabled(downloadEnabled);
    }
    
    public final void setSwitchNotesText(boolean showNotes)
    {
        // True sets the hide_notes text and false the show_notes text. getText returns the
        // resource as a CharSequence, so any styling in the string is kept.
        if (showNotes)
        {
            switchNotesButton.setText(context.getText(R.string.hide_notes));
        } 
        else 
        {
            switchNotesButton.setText(context.getText(R.string.show_notes));
        }
    }
}
