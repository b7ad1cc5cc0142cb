/*
 * Lists the available payment channels as rows of a list, one per PayInfo in the list given to the
 * constructor. Each row shows a check image when its PayInfo is selected and a label chosen by
 * matching its payType code against the PayType entries. It also shows a divider below every row
 * except the last. getItem returns null, so callers find the chosen channel through their own copy
 * of the list by position.
 */
package com.obletec.bplusc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.common.reader.PayUtils.PayType;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

/**
 * The row count and the row contents both come from the payInfos list, so callers that change the
 * list must notify the adapter themselves.
 */
public final class PayWayAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<ContentProductInfo_XMLDataParser.PayInfo> payInfos;

    public PayWayAdapter(Context context, ArrayList<ContentProductInfo_XMLDataParser.PayInfo> payInfos) {
        super();
        this.context = context;
        this.payInfos = payInfos;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return this.payInfos.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int arg0) {
        // The position serves as the row id.
        return arg0;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int arg0) {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        View tempView = convertView;
        // For a position outside the list, convertView is returned unchanged, and it may be null.
        if (position < payInfos.size()) {
            final ContentProductInfo_XMLDataParser.PayInfo payInfo = payInfos.get(position);

            ViewHolder holder = new ViewHolder();
            try {
                // Every call inflates a fresh row rather than reusing convertView, and the holder
                // lives only for this call.
                tempView = LayoutInflater.from(context).inflate(R.layout.pay_way_content, null);
            }
            catch (Exception e) {
				e.printStackTrace();
                tempView = new View(context);
            }

            holder.icon = (ImageView) tempView.findViewById(R.id.way_choose_bg);
            holder.label = (TextView) tempView.findViewById(R.id.count_of_level);
            holder.divider = tempView.findViewById(R.id.divide_view);

            // An unselected row hides its check image with GONE, so the image takes no space in
            // that row.
            if (payInfo.selected) {
                holder.icon.setImageResource(R.drawable.pay_checkbox_selected);
            }
            else {
                holder.icon.setVisibility(View.GONE);
            }

            //设置支付渠道名称
            if (PayType.MOBILE.code.equals(payInfo.payType)) {
                holder.label.setText(PayType.MOBILE.nameResId);
            }
            else if (PayType.ALIPAY.code.equals(payInfo.payType)) {
                holder.label.setText(PayType.ALIPAY.nameResId);
            }
            else if (PayType.WECHATPAY.code.equals(payInfo.payType)) {
                holder.label.setText(PayType.WECHATPAY.nameResId);
            }
            else if (PayType.UNIFYPAY.code.equals(payInfo.payType)) {
                holder.label.setText(PayType.UNIFYPAY.nameResId);
            }
            else if (PayType.COUPON.code.equals(payInfo.payType)) {
                holder.label.setText(PayType.COUPON.nameResId);
            }
            else if (PayType.MIGUPAY.code.equals(payInfo.payType)) {
                holder.label.setText(PayType.MIGUPAY.nameResId);
            }

            // The last row hides its divider but keeps its space, because INVISIBLE is used
            // instead of GONE. For example, with 3 channels, position 2 gets no visible divider.
            if (position == payInfos.size() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            }
            else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return tempView;
    }

    /**
     * Holds references to the row's check image, label and divider, which are looked up once per
     * inflated row.
     */
    static final class ViewHolder {
        ImageView icon;

        TextView label;
        
        View divider;
    }
}
