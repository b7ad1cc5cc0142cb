package com.obletec.message.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.TextView;

import com.obletec.message.fragment.DirectMessagesFragment;
import com.obletec.message.fragment.InteractionFragment;
import com.obletec.message.fragment.NotificationFragment;
import com.obletec.message.view.TipTextView;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.preferences.LoginPreferences;

/**
 * 消息中心: 三个标签页 (通知, 互动, 私信), 每页一个列表. 标签上的小红点表示有未读, 列表刷新的结果在标签下方
 * 滑出提示. 系统通知被关掉时上方显示去开启的横条. 由 MessageCenterAction 打开, extras noReadTotalCount0..2
 * 是各页的未读数.
 */
public class MessageCenterActivity extends CMActivity {

    ViewPager viewPager;
    NotificationFragment firstTabFragment;
    InteractionFragment secondTabFragment;
    DirectMessagesFragment thirdTabFragment;
    TextView[] tabTitles;
    View[] tabIndicators;
    private View[] tabNewFlags;
    private TipTextView tipView;
    private View unreadTip;
    View notificationBanner;
    Context notificationContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvilia.reader.ui.R.layout.message_center_activity);
        notificationContext = this;
        tabTitles = new TextView[] {
                (TextView) findViewById(com.renvilia.reader.ui.R.id.message_tab_notification),
                (TextView) findViewById(com.renvilia.reader.ui.R.id.message_tab_interaction),
                (TextView) findViewById(com.renvilia.reader.ui.R.id.message_tab_direct) };
        tabIndicators = new View[] {
                findViewById(com.renvilia.reader.ui.R.id.message_tab_notification_line),
                findViewById(com.renvilia.reader.ui.R.id.message_tab_interaction_line),
                findViewById(com.renvilia.reader.ui.R.id.message_tab_direct_line) };
        tabNewFlags = new View[] {
                findViewById(com.renvilia.reader.ui.R.id.message_tab_notification_new),
                findViewById(com.renvilia.reader.ui.R.id.message_tab_interaction_new),
                findViewById(com.renvilia.reader.ui.R.id.message_tab_direct_new) };
        tipView = (TipTextView) findViewById(com.renvilia.reader.ui.R.id.message_tab_tip);
        unreadTip = findViewById(com.renvilia.reader.ui.R.id.message_unread_tip);
        notificationBanner = findViewById(com.renvilia.reader.ui.R.id.message_notification_banner);
        findViewById(com.renvilia.reader.ui.R.id.message_notification_open)
                .setOnClickListener(new NotificationSettingClickListener(this));
        findViewById(com.renvilia.reader.ui.R.id.message_notification_close)
                .setOnClickListener(new NotificationBannerClickListener(this));
        findViewById(com.renvilia.reader.ui.R.id.message_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogs.showFullDialogCancelable(MessageCenterActivity.this, null,
                        getString(com.obletec.web.R.string.recently_read_delete_dialog),
                        getString(com.obletec.web.R.string.button_confirm),
                        getString(com.obletec.web.R.string.button_cancel),
                        new ClearTabDialogListener(MessageCenterActivity.this), null, null, true);
            }
        });

        firstTabFragment = new NotificationFragment();
        secondTabFragment = new InteractionFragment();
        thirdTabFragment = new DirectMessagesFragment();
        final Fragment[] pages = { firstTabFragment, secondTabFragment, thirdTabFragment };
        viewPager = (ViewPager) findViewById(com.renvilia.reader.ui.R.id.message_pager);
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
        viewPager.addOnPageChangeListener(new MessageCenterPageChangeListener(this));
        for (int i = 0; i < tabTitles.length; i++) {
            final int page = i;
            tabTitles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            setTabNewFlag(i, getIntent().getIntExtra("noReadTotalCount" + i, 0) > 0);
        }
        showNotificationBanner();
    }

    /** 系统通知被关掉, 而用户没有亲手关过这个提示: 显示去开启的横条 */
    private void showNotificationBanner() {
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        notificationBanner.setVisibility(!enabled && !LoginPreferences.isUserCloseNotification()
                ? View.VISIBLE : View.GONE);
    }

    /** 选中一页: 它的未读标记消失 */
    final void selectTab(int position) {
        setTabNewFlag(position, false);
        if (position == 2) {
            clearUnreadTip(2);
        }
    }

    /** 加载一页的列表 (进入时和切到它时) */
    final void loadPage(int position) {
        if (position == 0) {
            firstTabFragment.setUserVisibleHint(true);
        } else if (position == 1) {
            secondTabFragment.setUserVisibleHint(true);
        }
    }

    /** 标签上的未读小红点 */
    public final void setTabNewFlag(int tab, boolean hasNew) {
        if (tab >= 0 && tab < tabNewFlags.length) {
            tabNewFlags[tab].setVisibility(hasNew ? View.VISIBLE : View.GONE);
        }
    }

    public final void updateTabState(int tab, boolean hasNew) {
        setTabNewFlag(tab, hasNew);
    }

    /** 在当前页下方滑出一条提示 (刷新结果) */
    public final void showTabTip(String tip, int tab) {
        if (viewPager.getCurrentItem() == tab) {
            tipView.setVisibility(View.VISIBLE);
            tipView.showTip(tip);
        }
    }

    /** 私信页上方的 "有新私信" 提示 */
    public final void showUnreadTip() {
        unreadTip.setVisibility(View.VISIBLE);
    }

    public final void clearUnreadTip(int tab) {
        unreadTip.setVisibility(View.GONE);
        setTabNewFlag(tab, false);
    }

    @Override
    protected void onDestroy() {
        firstTabFragment.release();
        secondTabFragment.release();
        thirdTabFragment.releasePresenters();
        super.onDestroy();
    }
}
