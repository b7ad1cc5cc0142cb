package com.obletec.listenbook.speed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.listenbook.R;
import com.obletec.utils.preferences.AppPreferences;

/**
 * The listening page's speed chooser, which its tools bar's speed button shows in a popup: the
 * speeds in a list, the one in use (AppPreferences) marked; a tap on one hands its speed to the
 * listener.
 */
public class ListeningLanguageSpeed extends LinearLayout implements AdapterView.OnItemClickListener
{
    /** The speeds offered, in the order of their names. */
    private static final float[] SPEEDS = { 0.75f, 1.0f, 1.25f, 1.5f, 2.0f };

    private static final int[] SPEED_NAMES = { R.string.listenbook_speed_item_075, R.string.listenbook_speed_item_10,
            R.string.listenbook_speed_item_125, R.string.listenbook_speed_item_15, R.string.listenbook_speed_item_20 };

    public interface OnSpeedChangeListener
    {
        void onSpeedChanged(float level);
    }

    private final ListView speedList;

    private final SpeedAdapter adapter = new SpeedAdapter();

    private OnSpeedChangeListener speedChangeListener;

    public ListeningLanguageSpeed(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listenbook_language_speed, this);
        speedList = (ListView) findViewById(R.id.lv_listen_book_speed);
        speedList.setAdapter(adapter);
        speedList.setOnItemClickListener(this);
    }

    public final void setOnSpeedChangeListener(OnSpeedChangeListener listener)
    {
        speedChangeListener = listener;
    }

    /** Each time the popup shows it, the speed in use is marked again. */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (speedChangeListener != null)
        {
            speedChangeListener.onSpeedChanged(SPEEDS[position]);
        }
    }

    private final class SpeedAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return SPEEDS.length;
        }

        @Override
        public Object getItem(int position)
        {
            return SPEEDS[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.listenbook_speed_list_item, parent, false);
            ((TextView) row.findViewById(R.id.tv_listen_speed_item_select)).setText(SPEED_NAMES[position]);
            row.findViewById(R.id.iv_listen_speed_item_select).setVisibility(
                    SPEEDS[position] == AppPreferences.getListeningLanguageSpeed() ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
