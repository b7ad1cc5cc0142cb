/*
 * Handles the answer from the delete confirmation dialog for one thumbnail. Confirming recycles
 * the item, removes it from the owning layout, shows the add button again and dismisses the
 * dialog; cancelling only dismisses it.
 */
package com.obletec.comment.view;

import android.view.View;

/**
 * 删除确认框事件处理类
 * 
 */
final class DeleteConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    
    /**
     * 删除处理
     */
    final ThumbnailRemoveHandler handler;
    
    /**
     * 删除缩略图视图类
     */
    final ThumbnailItemView item;

    /**
     * 构造函数
     * @param handler 删除处理
     * @param item ThumbnailItemView视图类
     */
    DeleteConfirmListener(
        final ThumbnailRemoveHandler handler, final ThumbnailItemView item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public void onConfirm(final ConfirmDialog dialog) {
        // recycle clears the item's path and view references first, so getPath on this item
        // returns null from here on.
        item.recycle();
        // removeView is the layout's override, so the layout's ChangeListener is notified of the
        // removal.
        handler.layout.removeView(item);
        // A removal always frees a slot, so the add button is shown even if it was hidden at four
        // images.
        handler.layout.addButton.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }

    @Override
    public void onCancel(final ConfirmDialog dialog) {
        dialog.dismiss();
    }
}
