/*
 * Shows the help menu as six localized titles, rendered by a private adapter in a BlockListView,
 * with taps delegated to HelpItemClickListener. onCreate applies reader settings, inflates the
 * layout, fills the title list, and then wires up the adapter, selector and listener. onDestroy
 * drops the adapter and empties the title list, which the adapter shares. The adapter styles each
 * row with a themed background, a text color and a right-hand arrow scaled to the screen width.
 */
package com.obletec.bplusc.help;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.view.BlockListView;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.settings.ReaderSettings;
import com.neusoft.track.util.Logger;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

/**
 * 帮助主页面
 */
public class HelpMainPage extends SupportActivity {
    private HelpListAdapter adapter;
    ArrayList<String> titles;
    Context con;
    private BlockListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ReaderSettings.apply(HelpMainPage.this);
        setContentView(R.layout.help_main);

        con = this;

        // The order of these entries fixes each row's position, and that position is what the item
        // click listener receives.
        titles = new ArrayList<String>();
        titles.add(getString(com.obletec.web.R.string.help_software));
        titles.add(getString(com.obletec.web.R.string.help_paid));
        titles.add(getString(com.obletec.web.R.string.help_protocal));
		titles.add(getString(com.obletec.web.R.string.help_copright));
		titles.add(getString(com.obletec.web.R.string.help_complain));
		titles.add(getString(com.obletec.web.R.string.help_private));

        adapter = new HelpListAdapter(this, titles);

        setTitleBarText(getResources().getString(com.obletec.web.R.string.title_help));
        Logger.debug("Tovian", "setTitle : " + getClass());

        list = (BlockListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        // A transparent color drawable replaces the default selector, so pressed or focused rows
        // get no highlight from the list.
        list.setSelector(new ColorDrawable(0));
        list.setOnItemClickListener(new HelpItemClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter = null;
        }

        // The adapter holds this same list object, so clearing it also empties the adapter's data.
        if (titles != null) {
            titles.clear();
            titles = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes on the down press but still passes the event to super; Menu is consumed on
        // both down and up, so default menu handling never sees it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static final class HelpListAdapter extends BaseAdapter {
        protected LayoutInflater inflater;
        protected ArrayList<String> items;
        protected Context context;
        private Drawable arrowDrawable;
        
        public HelpListAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            // Positions past the end yield null rather than throwing.
            return (position < items.size()) ? items.get(position) : null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            ItemViewHolder holder;

            // A recycled row already carries its holder as a tag; a new row gets a fresh holder
            // and is inflated without attaching to the parent, which the list does itself.
            if (view != null) {
                holder = (ItemViewHolder) view.getTag();
            } else {
                holder = new ItemViewHolder();
                view = inflater.inflate(R.layout.myreading_block_item, parent, false);
            }
            // The arrow is fetched and resized on every call and kept in one shared field, so its
            // bounds reflect the latest call; the themed resource is tried first, then the app's
            // own drawable.
            arrowDrawable = ResourceUtils.getDrawable(R.drawable.setting_plugin_arrow);
            if(arrowDrawable == null){
              arrowDrawable = context.getResources().getDrawable(R.drawable.setting_plugin_arrow);
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
      			// Scales by screen width: up to 320 px gives half size, below 720 gives two
      			// thirds, above 800 gives one and a half, and 720 to 800 gives the intrinsic size.
      			// For example, a 30 px arrow on a 480 px screen becomes 30*2/3 = 20 px, with
      			// integer division truncating.
      			if(dm.widthPixels<=320){
      				arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth()/2, arrowDrawable.getIntrinsicHeight()/2);
      			}
      			else if(dm.widthPixels<720){
      				arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth()*2/3, arrowDrawable.getIntrinsicHeight()*2/3);
      			}
      			else if(dm.widthPixels>800){
      				arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth()*3/2, arrowDrawable.getIntrinsicHeight()*3/2);
      			}else{
      				arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
      			}
            view.setBackgroundDrawable(ResourceUtils.getDrawable(com.obletec.settings.R.drawable.help_page_list_item_bg));
            
            holder.label = (TextView) view.findViewById(R.id.myreading_block_item_label);
            //设置显示文字与箭头
            holder.label.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.center_item_text_color));
            // setCompoundDrawables draws with the drawable's current bounds, which is why
            // setBounds must run first.
            holder.label.setCompoundDrawables(null, null, arrowDrawable,  
        		    null); 

            view.setTag(holder);

            holder = (ItemViewHolder) view.getTag();
            // Guarded so that an out-of-range position leaves the inflated text unchanged.
            if (position < items.size()) {
                holder.label.setText(items.get(position));
            }

            return view;
        }

        final class ItemViewHolder {
            public TextView label;
        }
    }
}
