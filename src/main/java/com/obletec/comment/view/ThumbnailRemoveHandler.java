/*
 * Reacts to a thumbnail's remove button by opening a ConfirmDialog with the sure_to_delete text.
 * The item is not removed here; DeleteConfirmListener removes it only if the user confirms.
 */
package com.obletec.comment.view;

import com.obletec.web.R;

/**
 * 子图形项删除事件处理类，对应删除按钮
 * 
 */
final class ThumbnailRemoveHandler implements ThumbnailLayout.ItemRemoveListener {
    
    /**
     * 当前布局
     */
    final ThumbnailLayout layout;

    /**
     * 构造函数
     * @param layout 布局类
     */
    ThumbnailRemoveHandler(final ThumbnailLayout layout) {
        this.layout = layout;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRemove(final ThumbnailItemView view) {
        // A new dialog is built on each click, using the layout's stored context and message text
        // from the com.obletec.web resources.
        ConfirmDialog confirmDialog = new ConfirmDialog(layout.context, layout
            .getContext().getString(R.string.sure_to_delete));
        // The listener gets this handler so it can reach the layout and its add button after
        // confirmation.
        confirmDialog.setListener(new DeleteConfirmListener(this, view));
        confirmDialog.show();
    }
}
