/*
 * Bottom-anchored dialog that lists NameValuePair labels and shows a check image on the selected
 * row. The constructor inflates the layout, attaches OptionAdapter to the list and installs
 * ListItemClickListener. items, selectedIndex and listener are package-visible so that click
 * listener can read them and report a label and value. setItems and setSelectedIndex store their
 * value and ask the adapter to redraw, and selectByValue turns a value into an index before going
 * through setSelectedIndex.
 */
package com.obletec.uilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.uilib.R;

import java.util.List;

/**
 * 把列表显示在对话框中    
 */
public class ListSelectDialog extends Dialog {

    private ListView         listView;

    /**
     * Null until setItems is called; the adapter then reports zero rows.
     */
    List<? extends NameValuePair> items;

    /**
     * -1 means no row shows the check image; any index that matches no position behaves the same
     * way.
     */
    int                      selectedIndex = -1;

    OnSelectListener         listener;

    private LayoutInflater   inflater;

    private OptionAdapter adapter;

    private Context          context;

    public ListSelectDialog(Context context, OnSelectListener listener) {
        // Create a new Dialog component
        super(context, R.style.list_select_dialog);

        // no title, this setting must be before setContentView();
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set content
        setContentView(R.layout.list_select_dialog_layout);
        this.context = context;

        this.listener = listener;

        listView = (ListView) findViewById(R.id.list_select_diallog_ls);

        listView.setDividerHeight(0);
        listView.setSelector(context.getResources().getDrawable(
                                    R.drawable.blocklist_item_bg));

        // At this point items is null, so getCount returns 0 and no row view is requested before
        // inflater is assigned below.
        adapter = new OptionAdapter();

        listView.setAdapter(adapter);

        inflater = (LayoutInflater) context
                   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        Window window = this.getWindow();
        //设置全屏黑遮罩
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dims what lies behind the dialog to 0.3; it relies on FLAG_DIM_BEHIND being added below.
        lp.dimAmount  = 0.3f;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
        
        // cancel on touch outside
        this.setCanceledOnTouchOutside(true);
        
        // Spans the full width and wraps the content height, so with bottom gravity the list sits
        // along the bottom edge.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        listView.setOnItemClickListener(new ListItemClickListener(this));
    }

    public final void setItems(List<? extends NameValuePair> items) {
    	// The list is kept by reference, so later changes to it only show after another notify,
    	// for example through setSelectedIndex.
    	this.items = items;
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    public final void setSelectedIndex(int selected) {
    	this.selectedIndex = selected;
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void selectByValue(Object val) {
        // Starts from -1, so a null value, a null list or no match clears the selection.
        selectedIndex = -1;
        if(items != null) {
            for(int i = 0; i < items.size(); i++) {
                // Uses val.equals and stops at the first match; for values [1, 2, 2] and val 2 the
                // index becomes 1.
                if (val != null && val.equals(items.get(i).value)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        setSelectedIndex(selectedIndex);
    }

    public interface OnSelectListener {
        /**
         * Called when an option selected.
         */
        boolean onSelect(String option, Object value);
    }

    final class OptionAdapter
        extends BaseAdapter {
        @Override
        public final int getCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public final View getView(int position, View convertView,
                                  ViewGroup parent) {
            ViewHolder holder;

            // Row views are inflated once and reused; the holder stored in the tag saves repeated
            // findViewById calls.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.list_select_dialog_item_layout, null);
                holder = new ViewHolder();

                holder.textView =
                    (TextView) convertView.findViewById(R.id.text_view);
                holder.lastTextView = (TextView) convertView.findViewById(R.id.text_view_last);
                holder.lineView = convertView.findViewById(R.id.line);
                holder.selectImage = (ImageView) convertView.findViewById(R.id.select_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // The last row switches to text_view_last and makes its divider invisible while
            // keeping its space; with 3 items, position 2 takes this branch. Both branches set
            // visibility on both text views because a recycled row may carry the other state.
            if (position == getCount() - 1) {
                holder.lastTextView.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.GONE);
                holder.lastTextView.setText(items.get(position).label);
                holder.lineView.setVisibility(View.INVISIBLE);

            } else {
                holder.lastTextView.setVisibility(View.GONE);
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(items.get(position).label);
                holder.lineView.setVisibility(View.VISIBLE);
            }

            // Both cases set the image visibility, so a recycled row never keeps a stale check
            // mark.
            if (position == selectedIndex) {
                holder.selectImage.setVisibility(View.VISIBLE);
            } else {
                holder.selectImage.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Holds the four child views of one row.
     */
    final class ViewHolder {
        TextView      textView ;
        TextView      lastTextView ;
        ImageView selectImage;
        View     lineView ;
    }
}
