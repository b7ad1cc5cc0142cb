package com.obletec.booknote.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obletec.booknote.fragment.AbetNoteFragment;
import com.obletec.booknote.fragment.PublishNoteFragment;
import com.obletec.booknote.fragment.ReplyNoteFragment;
import com.obletec.uilib.activity.CMActivity;

/**
 * 我的笔记: 三个标签页 (我的笔记, 我的回复, 我的点赞), 各是一个列表. 网页 (startUserNotes) 打开它.
 */
public class BookNoteActivity extends CMActivity {

    TextView[] mTextViews;
    View[] mLineViews;
    PublishNoteFragment publishNoteFragment;
    ReplyNoteFragment replyNoteFragment;
    AbetNoteFragment abetNoteFragment;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvilia.reader.ui.R.layout.book_note_activity);
        mTextViews = new TextView[] {
                (TextView) findViewById(com.renvilia.reader.ui.R.id.book_note_tab_publish),
                (TextView) findViewById(com.renvilia.reader.ui.R.id.book_note_tab_reply),
                (TextView) findViewById(com.renvilia.reader.ui.R.id.book_note_tab_abet) };
        mLineViews = new View[] {
                findViewById(com.renvilia.reader.ui.R.id.book_note_line_publish),
                findViewById(com.renvilia.reader.ui.R.id.book_note_line_reply),
                findViewById(com.renvilia.reader.ui.R.id.book_note_line_abet) };
        publishNoteFragment = new PublishNoteFragment();
        replyNoteFragment = new ReplyNoteFragment();
        abetNoteFragment = new AbetNoteFragment();
        final Fragment[] pages = { publishNoteFragment, replyNoteFragment, abetNoteFragment };
        viewPager = (ViewPager) findViewById(com.renvilia.reader.ui.R.id.book_note_pager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new BookNotePageChangeListener(this));
        for (int i = 0; i < mTextViews.length; i++) {
            final int page = i;
            mTextViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
        }
    }
}
