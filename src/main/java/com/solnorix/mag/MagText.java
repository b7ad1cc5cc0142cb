/*
 * Shows one text passed in the launching intent as a set of ten swipeable pages, each a scrolling
 * panel with an asset image beside the text. The activity builds the first page itself in onCreate
 * and keeps it in scrollView, then fills a PageGalleryAdapter whose bind puts that page first and
 * creates nine more with newPage. A StandardGallery hosts the adapter and overrides scroll and
 * fling handling, so dragging and flinging do not move the pages themselves. Each page owns its
 * own bitmap, since every page decodes the asset again.
 */
package com.solnorix.mag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.InputStream;
import java.util.ArrayList;

@NBSInstrumented
public class MagText extends Activity {
    /**
     * Set in onCreate before the adapter is bound; bind reads it as page 0, so it must not be null
     * by then.
     */
    ScrollView scrollView = null;
    AsyncTask taskLoader = null;
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String stringBuffer = intent.getStringExtra("textC");
        RelativeLayout.LayoutParams headImageLP = new RelativeLayout.LayoutParams(
                80, 80);
        scrollView = new ScrollView(this);
        scrollView.setScrollContainer(true);
        scrollView.setFocusable(true);
        scrollView.setBackgroundColor(Color.rgb(216, 224, 240));
        TextView tv = new TextView(this);
        ImageView iv = new ImageView(this);
        // initMap yields null when the asset cannot be opened or decoded, and the image view then
        // shows nothing.
        Bitmap bitmap = initMap("end.p");
        iv.setImageBitmap(bitmap);
        tv.setText(stringBuffer);
        tv.setTextColor(Color.rgb(0,0,0));
        // With the default horizontal orientation, the image sits to the left of the text.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setVerticalGravity(1);
        linearLayout.addView(iv);
        linearLayout.addView(tv);
        scrollView.addView(linearLayout);
    	final StandardGallery mainScreenGallery = new StandardGallery(this);

        // The adapter is created after scrollView is assembled, because bind places that instance
        // at position 0.
        final PageGalleryAdapter pages = new PageGalleryAdapter(this);
        pages.bind(this);
        mainScreenGallery.setAdapter(pages);
        setContentView(mainScreenGallery);
    }
    /**
     * Opens the named asset and decodes it into a bitmap, returning null on any failure instead of
     * throwing.
     */
    public Bitmap initMap(String mapName){
        Bitmap bitmap = null;
        InputStream is = null;
        try {
           is =  getAssets().open(mapName);
           bitmap =NBSBitmapFactoryInstrumentation.decodeStream(is);
        } catch (Exception e) {
        }
        finally
        {
            // If open failed, is is still null and close throws; the empty catch swallows that so
            // the method still returns.
            try {
                is.close();
            } catch (Exception e2) {
            }
        }
        return bitmap;
    }
    /**
     * Builds one more page with the same layout as the first, rereading the intent text and
     * decoding a fresh bitmap for each call.
     */
    private ScrollView newPage() {
        ScrollView page = new ScrollView(this);
        page.setScrollContainer(true);
        page.setFocusable(true);
        page.setBackgroundColor(Color.rgb(216, 224, 240));
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(initMap("end.p"));
        TextView tv = new TextView(this);
        tv.setText(getIntent().getStringExtra("textC"));
        tv.setTextColor(Color.rgb(0,0,0));
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setVerticalGravity(1);
        linearLayout.addView(iv);
        linearLayout.addView(tv);
        page.addView(linearLayout);
        return page;
    }
    /**
     * Gallery that tracks whether the selection changed during a touch and does not move its items
     * on drag or fling.
     */
    public class StandardGallery extends Gallery{
        /// <summary>
        /// represents the finger sliding distance when flings to next or previous image
        /// </summary>
        private final int MINI_FLIP_DISTANCE = 150; // mini sliding distance to trigger onFling

        /// <summary>
        /// save the starting selected index
        /// </summary>
        private int _tempIndex = -1;

        /// <summary>
        /// indicated whether the index changed or not
        /// </summary>
        private boolean _indexChanged;

        public StandardGallery(Context context) {

            super(context);
            Initialize();
        }

        public StandardGallery(Context context, AttributeSet attrs) {
            super(context, attrs);
            Initialize();
        }

        private void Initialize()
        {
            // Zero spacing lets adjacent pages meet edge to edge.
            setSpacing(0);
            setHorizontalFadingEdgeEnabled(false);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {

            // Negative when the finger moved left, for example 300 down to 100 gives -200, which
            // passes the 150 threshold.
            float distance = e2.getX() - e1.getX();

            getSelectedItemPosition();
            if (Math.abs(distance) > MINI_FLIP_DISTANCE && distance < 0)
            {
                getCount();
            }

            // the fling never moves the selection, just reset the tracking state
            _indexChanged = false;
            _tempIndex = -1;

            return true;
        }

        /// <summary>
        /// check whether the selected index changed or not
        /// </summary>
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // The position at ACTION_DOWN is compared with the one at ACTION_UP; the event is
            // still handed to the superclass either way.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                _tempIndex = getSelectedItemPosition();
                _indexChanged = false;
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                if (_tempIndex != getSelectedItemPosition())
                    _indexChanged = true;
            }

            return super.onTouchEvent(event);
        }

        /**
         * Returning true without calling the superclass keeps a drag from scrolling the gallery
         * items.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
        	return true;
        }
    }
    /**
     * Holds a fixed list of prebuilt page views and serves them by position.
     */
    public class PageGalleryAdapter extends BaseAdapter {

        private Activity activity;
        private final ArrayList<ScrollView> _alGalleryItems;

        public PageGalleryAdapter(Activity a) {
            activity = a;
            _alGalleryItems = new ArrayList<ScrollView>();
        }

        /**
         * Rebuilds the page list from scratch, so calling it twice does not duplicate pages.
         */
        public void bind(Context context)
        {
            // clear existing gallery items
            _alGalleryItems.clear();

            try
            {
                for (int i = 0; i < 10; i++)
                {
                	// Position 0 reuses the activity's first page and positions 1 to 9 are new
                	// pages.
                	_alGalleryItems.add(i == 0 ? scrollView : newPage());
                }
            }
            catch (Exception e) {

            }
            // Runs even if the loop stopped early on an exception, so getCount reports however
            // many pages were added.
            notifyDataSetChanged();
        }

        public int getCount() {
            return _alGalleryItems.size();
        }

        public Object getItem(int position) {
            return _alGalleryItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Ignores convertView and returns the stored instance, so each position always maps to the
         * same view.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ScrollView view = null;

            view = _alGalleryItems.get(position);

            return view;
        }
    }
}
