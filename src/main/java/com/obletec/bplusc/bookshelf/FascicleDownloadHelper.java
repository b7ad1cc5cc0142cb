/*
 * Builds a one-row list for a single fascicle, with a title and a download button, for the
 * fascicle list screen's dialog. The constructor inflates the list layout and attaches the inner
 * adapter, whose row reads the helper's name, flag and shared click listener. A tap on the button
 * goes through a login check with the loginCallback field. That callback shows the dialog and
 * calls prepareBundle to gather the request parameters. The context must be the fascicle list
 * activity, because the constructor reads that screen's presenter from it.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.fasciclemanagement.FascicleItem;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.pay.SubscribeContentPresenter;
import com.obletec.utils.ResourceHelper;
import com.renvilia.reader.ui.R;

import java.util.HashMap;
import java.util.List;

public final class FascicleDownloadHelper {
    private String contentId;
    private String ownerId;
    private String productId;

    private String stoken;

    private String simsi;

    Dialog dialog;

    Context context;
    public FascicleListAdapter adapter;
    private int counter;

    
    private String fascicleId;
    private String fascicleName;

    private LayoutInflater inflater;

    /**
     * Shared by all rows: getView overwrites it on every bind, so it only ever holds the holder of
     * the most recently bound row.
     */
    private FascicleListAdapter.ItemViewHolder holder = null;
    private boolean showDownload;
    private ListView listView;
    private List<FascicleItem> allFacilces;
    
    /**
     * Created once per helper, so every row's button uses this one listener and reaches this
     * helper. Field initialisers run before the constructor body.
     */
    private View.OnClickListener clickListener = new DownloadClickListener2(FascicleDownloadHelper.this);
    private SubscribeContentPresenter presenter;
    
    @SuppressWarnings("deprecation")
    public FascicleDownloadHelper(Context context, Dialog dialog, String contentId,
            String owenerId, String chapterId, String chapterName, String productId, boolean showDownload, List<FascicleItem> allFacilces) {
        this.context = context;
        this.contentId = contentId;
        this.ownerId = owenerId;
        this.fascicleId = chapterId;
        this.fascicleName = chapterName;
        this.productId = productId;
        this.dialog = dialog;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.showDownload = showDownload;
        this.allFacilces = allFacilces;
        
        // The layout is inflated without a parent. Only its inner list is kept and wired to the
        // adapter, and the list itself is made non-focusable.
        LinearLayout layout = (LinearLayout) this.inflater.inflate(R.layout.single_list_block, null);
        listView = (ListView)layout.findViewById(R.id.block_inner_list);
        listView.setFocusable(false);
        adapter = new FascicleListAdapter(this.context);
        listView.setAdapter(adapter);
        // Casts the context to the fascicle list activity; any other Context type throws
        // ClassCastException here.
        presenter = ((LocalBookShelfFascicleList) context).presenter;
    }

    /**
     * Copies the product, content and fascicle ids, the counter and the token fields into a new
     * Bundle. It adds a null verifyCode and a map holding the current msisdn under its header key.
     */
    public void prepareBundle() {
        Bundle extras = new Bundle();
        extras.putString("productId", this.productId);
        extras.putString("contentId", this.contentId);
        extras.putString("fascicleId", this.fascicleId);
        extras.putInt("counter", this.counter);
        extras.putString("simsi", this.simsi);
        extras.putString("stoken", this.stoken);

        String verifyCode = null;
        extras.putString("verifyCode", verifyCode);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("x-obletec-msisdn", LoginManager2.getMsisdn());
        extras.putSerializable("hesders", map);

    }

    /**
     * Adapter for the single row. The row shows the helper's fascicleName, not a name taken from
     * allFacilces.
     */
    public final class FascicleListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public FascicleListAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View recycling: a new row is inflated and its views are cached in a holder tagged on
            // the view; a recycled view just reads that holder back.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.text_one_button_item_local, null);
                holder = new ItemViewHolder();
                holder.titleView = (TextView) convertView.findViewById(com.obletec.meb.R.id.text);
                holder.downloadButton = (Button) convertView.findViewById(R.id.buttonDownload);
                holder.downloadButton.setFocusable(false);

                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            holder.titleView.setText(fascicleName);
            // The label is set only when showDownload is true; otherwise the button keeps the text
            // from the item layout.
            if (showDownload) {
                holder.downloadButton.setText(this.context.getString(com.obletec.web.R.string.btn_download_fascicle));
            }

            holder.downloadButton.setOnClickListener(clickListener);

            // 设置颜色，  背景色
            holder.titleView.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.Unite_Black_Text));
            holder.downloadButton.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.Unite_Black_Text));

            holder.downloadButton.setBackgroundDrawable(ResourceHelper
                    .getDrawable(R.drawable.button_background));

            convertView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.list_item_bg));

            return convertView;
        }

        @Override
        public int getCount() {
            // The count is fixed at one whatever the size of allFacilces, so only position 0 is
            // requested. getItem then returns the first fascicle, and an empty list makes it throw
            // IndexOutOfBoundsException.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return allFacilces.get(position);
        }

        /**
         * Caches the title and button views so a recycled row skips the findViewById lookups.
         */
        final class ItemViewHolder {
            TextView titleView;

            Button downloadButton;
        }
    }

    /**
     * Like the listener above, this runs before the constructor body, so the callback wraps a
     * helper whose fields are still unset. It reads them only when executed, after construction.
     */
    LoginCallback loginCallback = new DownloadLoginTask(this);
}
