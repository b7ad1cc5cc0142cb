/*
 * Shows a bookshelf header entry that switches between a member layout (month name and month book
 * name) and a non-member layout (an info line), and stays hidden until one of them is chosen. A
 * broadcast receiver for the member-update action is registered at construction and paired with
 * window attach and detach through receiverRegistered. The static helpers hideEntry,
 * showMemberInfo and showNonMemberInfo read the shared BookshelfMemberInfo singleton and set text
 * and visibility. They dereference the child views found in onFinishInflate, so they must only run
 * after inflation has finished.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.presenter.member.BookshelfMemberInfo;
import com.obletec.bplusc.util.AppConstants2;
import com.renvilia.reader.ui.R;

public class BookshelfHeaderMemberEntry extends RelativeLayout {
    Context context;

    // book member info
    BookshelfMemberInfo memberInfo;
    /**
     * Starts from AppConstants2.defaultMemberTitle and is only replaced by a non-null, non-empty
     * title, so showMemberInfo's emptiness check passes unless that default is itself empty.
     */
    String bookTitle = "";
    /**
     * monthName and monthBookName stay "" until a non-empty value arrives, and the member layout
     * is not shown while either is still "".
     */
    String monthName = "";
    String monthBookName = "";
    /**
     * Default text from a string resource, loaded in initialize and overwritten only by a
     * non-empty value from BookshelfMemberInfo.
     */
    String nonMemberMonthInfo = "";

    // member layout
    LinearLayout memberLayout;
    TextView memberMonthName, memberMonthBookName;

    // non member layout
    LinearLayout nonMemberLayout;
    TextView nonMemberInfo;

    // click
    private OnClickListener clickListener = new MemberClickListener(this);
    private OnTouchListener touchListener = new MemberTouchListener(this);

    View clickView;

    // receiver
    BroadcastReceiver receiver = new MemberUpdateReceiver(this);
    private IntentFilter filter;
    /**
     * Keeps register and unregister paired; Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, and a second registration is
     * avoided on the first attach.
     */
    private boolean receiverRegistered = false;

    public BookshelfHeaderMemberEntry(Context context) {
        super(context);
        this.context = context;

        initialize();
    }

    public BookshelfHeaderMemberEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        initialize();
    }
 
    private void initialize() {
        // Kept in a field so onAttachedToWindow can register again with the same action after a
        // detach.
        filter = new IntentFilter("action_local_member_updatecom.ophone.reader.ui");
         
        // Registered at construction so updates arrive even before the view is attached; the flag
        // stops onAttachedToWindow from registering it a second time.
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        
        memberInfo = BookshelfMemberInfo.getInstance();
        bookTitle = AppConstants2.defaultMemberTitle;
        nonMemberMonthInfo = getResources().getString(R.string.bookshelf_header_nonmember_month_info);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only true after onDetachedFromWindow has unregistered the receiver, i.e. when the view
        // is re-attached.
        if (receiver != null && !receiverRegistered) {
            context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (receiverRegistered) {
            // Stops updates once the view leaves the window; clearing the flag lets a later attach
            // register again.
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These ids must exist in the inflated layout, since the listeners and the static helpers
        // use these fields without null checks.
        memberLayout = (LinearLayout) findViewById(R.id.bookshelf_header_member_layout);
        memberMonthName = (TextView) findViewById(R.id.bookshelf_header_member_month_name);
        memberMonthBookName = (TextView) findViewById(R.id.bookshelf_header_member_month_book_name);

        nonMemberLayout = (LinearLayout) findViewById(R.id.bookshelf_header_nonmember_layout);
        nonMemberInfo = (TextView) findViewById(R.id.bookshelf_header_nonmember_info);

        // add listeners
        memberLayout.setOnClickListener(clickListener);
        memberLayout.setOnTouchListener(touchListener);
        nonMemberLayout.setOnClickListener(clickListener);
        nonMemberLayout.setOnTouchListener(touchListener);

        clickView = findViewById(R.id.click_view);
        // Hidden until showMemberInfo or showNonMemberInfo makes it visible.
        setVisibility(View.GONE);
    }

    // hide both layouts and the entry itself
    static void hideEntry(BookshelfHeaderMemberEntry entry) {
        entry.memberLayout.setVisibility(View.GONE);
        entry.nonMemberLayout.setVisibility(View.GONE);
        entry.setVisibility(View.GONE);
    }

    // show the member layout once title, month name and month book name are known
    static void showMemberInfo(BookshelfHeaderMemberEntry entry) {
        // Null or empty values are ignored, so earlier text stays; e.g. a later update with
        // monthName "" keeps the name already shown.
        String title = entry.memberInfo.memberTitle;
        String name = entry.memberInfo.monthName;
        String bookName = entry.memberInfo.monthBookName;
        if (title != null && !"".equals(title)) {
            entry.bookTitle = title;
        }
        if (name != null && !"".equals(name)) {
            entry.monthName = name;
            entry.memberMonthName.setText(entry.monthName);
        }
        if (bookName != null && !"".equals(bookName)) {
            entry.monthBookName = bookName;
            entry.memberMonthBookName.setText(entry.monthBookName);
        }
        // All three must be non-empty before anything is shown; with the title set but
        // monthBookName still "", visibility is left as it was (GONE after inflation).
        if (!"".equals(entry.bookTitle) && !"".equals(entry.monthName) && !"".equals(entry.monthBookName)) {
            entry.memberLayout.setVisibility(View.VISIBLE);
            entry.nonMemberLayout.setVisibility(View.GONE);
            entry.setVisibility(View.VISIBLE);
        }
    }

    // show the non member layout
    static void showNonMemberInfo(BookshelfHeaderMemberEntry entry) {
        String title = entry.memberInfo.nonMemberTitle;
        String info = entry.memberInfo.nonMemberMonthInfo;
        if (title != null && !"".equals(title)) {
            entry.bookTitle = title;
        }
        if (info != null && !"".equals(info)) {
            entry.nonMemberMonthInfo = info;
        }
        // The text is always set and the layout always shown, falling back to the resource default
        // when the singleton's info is null or empty.
        entry.nonMemberInfo.setText(entry.nonMemberMonthInfo);
        entry.memberLayout.setVisibility(View.GONE);
        entry.nonMemberLayout.setVisibility(View.VISIBLE);
        entry.setVisibility(View.VISIBLE);
    }
}
