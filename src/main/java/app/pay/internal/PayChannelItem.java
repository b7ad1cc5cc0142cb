/*
 * Builds and holds the view for one channel row in the cashier or the asset list. The view is
 * created lazily: getView inflates it once and keeps the root and child views in fields, and until
 * then select and the setters find null fields and do nothing. The type chosen at construction
 * decides which layout is inflated.
 */
package app.pay.internal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

/**
 * 收银台单个渠道的View
 */
public class PayChannelItem {
    private Context context;//上下文对象

    private ImageView checkIcon;//选择图标

    /**
     * These are resource ids: a drawable for the icon and a string for the channel name.
     */
    private int iconRes, nameRes;//图标和渠道名称
    /**
     * "pay", "charge" and "repay" share the pay item layout, and "asset" uses the asset layout.
     */
    private String type;//收银台还是资产管理

    private View root;//总体布局

    private TextView assetsValue, discountText;//备注文字内容，打折文字内容
    private LinearLayout discountLayout;//右侧打折布局
    private View divider;//分隔线

    public PayChannelItem(Context context, int iconRes, int nameRes, String
            type) {
        this.context = context;
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.type = type;
    }

    /**
     * This only ever sets the selected state; it never clears it on this item or on any other.
     */
    public void select() {
        if (root != null) {
            root.setSelected(true);
            checkIcon.setSelected(true);
        }
    }

    /**
     * 设置描述信息文字颜色
     *
     * @param color 文字颜色
     */
    public final void setValueColor(int color) {
        // Calls made before getView are dropped, not stored, so they must come after the view
        // exists.
        if (null != assetsValue) {
            assetsValue.setTextColor(color);
        }
    }

    /**
     * 设置分割线是否可见
     *
     * @param visibility 是否可见
     */
    public final void setDividerVisible(Boolean visibility) {
        // The Boolean is unboxed, so passing null throws NullPointerException once the divider
        // exists.
        if (null != divider) {
            if (visibility) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置描述信息文字内容
     *
     * @param text 文字内容
     */
    public final void setValueText(String text) {
        if (null != assetsValue) {
            assetsValue.setText(text);
        }
    }

    /**
     * 获取当前的支付渠道的view对象
     *
     * @return 当前支付渠道的布局
     */
    public final View getView() {

        // The first call builds the row, and later calls return the same root instance.
        if (root == null) {
            // Any type outside the four listed leaves id at -1, so type must be one of those
            // values.
            int id = -1;
            switch (type) {
                case "pay":
                case "charge":
                case "repay":
                    id = ResourceUtil.getLayoutId(context, "pay_migu_pay_item");
                    break;
                case "asset":
                    id = ResourceUtil.getLayoutId(context, "union_pay_item_assets_type");
                    break;
                default:

                    break;
            }

            root = View.inflate(context, id, null);

            // 寻找控件Id
            ImageView icon = (ImageView) root.findViewById(ResourceUtil.getId(context, "iv_icon"));
            TextView name = (TextView) root.findViewById(ResourceUtil.getId(context, "tv_name"));
            assetsValue = (TextView) root.findViewById(ResourceUtil.getId(context, "tv_assets_value"));
            checkIcon = (ImageView) root.findViewById(ResourceUtil.getId(context, "iv_check"));
            discountText = (TextView) root.findViewById(ResourceUtil.getId(context, "tv_pay_discount"));
            discountLayout = (LinearLayout) root.findViewById(ResourceUtil.getId(context, "ll_discount"));
            divider = root.findViewById(ResourceUtil.getId(context, "xian"));

            icon.setImageResource(iconRes);

            name.setText(context.getString(nameRes));

            // A click anywhere on the row selects this item.
            root.setOnClickListener(new ItemClickListener(this));
        }

        return root;
    }
}
