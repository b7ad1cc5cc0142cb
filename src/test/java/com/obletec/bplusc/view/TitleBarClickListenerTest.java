package com.obletec.bplusc.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.obletec.uilib.view.TitleBarCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The title bar's buttons reach the screen that holds the bar. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarClickListenerTest {

    /** A screen context that records the title bar events it receives. */
    static final class Screen extends ContextWrapper implements TitleBarCallback {
        final List<String> events = new ArrayList<String>();

        Screen(Context base) {
            super(base);
        }

        public void onBackClickListener() { events.add("back"); }
        public void onMoreClickListener(View view) { events.add("more"); }
        public void onCloseClickListener() { events.add("close"); }
        public void onPersonalCloseClickListener() { events.add("personalClose"); }
        public void onMenuClickListener() { events.add("menu"); }
        public void onCatalogClickListener() { events.add("catalog"); }
        public void onSearchClickListener() { events.add("search"); }
        public void onWlanRegistClickListener() { events.add("wlan"); }
        public void onClearClickListener() { events.add("clear"); }
        public void onSettingClickListener() { events.add("setting"); }
        public void onWeatherClickListener() { events.add("weather"); }
        public void onShareClickListener() { events.add("share"); }
        public void onBillClickListener() { events.add("bill"); }
        public void onListeningClickListener() { events.add("listening"); }
        public void onBookStoreClickListener() { events.add("bookstore"); }
    }

    @Test
    public void eachButtonCallsItsHandlerOnTheScreen() {
        Screen screen = new Screen(RuntimeEnvironment.getApplication());
        CMTitleBar bar = new CMTitleBar(screen);

        new TitleBarBackClickListener(bar).onClick(bar);
        new TitleBarSearchClickListener(bar).onClick(bar);
        new TitleBarBookstoreClickListener(bar).onClick(bar);
        new TitleBarCloseClickListener(bar).onClick(bar);

        assertEquals("[back, search, bookstore, close]", screen.events.toString());
    }

    @Test
    public void aContextWrappedAroundTheScreenStillReachesIt() {
        Screen screen = new Screen(RuntimeEnvironment.getApplication());
        CMTitleBar bar = new CMTitleBar(new ContextWrapper(screen));

        new TitleBarMenuClickListener(bar).onClick(bar);

        assertEquals("[menu]", screen.events.toString());
    }

    @Test
    public void aBarOutsideAScreenIgnoresClicks() {
        CMTitleBar bar = new CMTitleBar(RuntimeEnvironment.getApplication());
        new TitleBarBackClickListener(bar).onClick(bar);
        // nothing to reach and nothing thrown
    }
}
