/*
 * Bound by PayChannelItem.getView to the row's root view; a click calls select on that item and
 * does nothing else.
 */
package app.pay.internal;

import android.view.View;

/**
 * 当前渠道选中状态的切换
 */
final class ItemClickListener implements View.OnClickListener {
    private PayChannelItem item;

    /**
     * 创建一个新的实例 ItemClickListener.
     */
    ItemClickListener(PayChannelItem channelItem) {
        this.item = channelItem;
    }

    @Override
    public final void onClick(View v) {
        //设置当前选中的渠道
        item.select();
    }
}
