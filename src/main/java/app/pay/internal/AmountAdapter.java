package app.pay.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.util.ResourceUtil;

/**
 * The fixed amounts of the Migu money recharge screen, one grid cell each
 * (union_pay_item_recharge_num): the amount's text, with its description for accessibility. The
 * cell chosen last is marked selected by AmountItemClickListener.
 */
public final class AmountAdapter extends BaseAdapter {
    private ChooseRechargeNumActivity activity;
    private Context context;
    private String[] amounts;
    private String[] descriptions;

    public AmountAdapter(ChooseRechargeNumActivity activity, Context context, String[] amounts,
                         String[] descriptions) {
        this.activity = activity;
        this.context = context;
        this.amounts = amounts;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount() {
        return amounts.length;
    }

    @Override
    public Object getItem(int position) {
        return amounts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context,
                ResourceUtil.getLayoutId(context, "union_pay_item_recharge_num"), null);
        TextView numText = (TextView) view.findViewById(ResourceUtil.getId(context, "union_pay_tv_num"));
        numText.setText(amounts[position]);
        view.setContentDescription(descriptions[position]);
        return view;
    }
}
