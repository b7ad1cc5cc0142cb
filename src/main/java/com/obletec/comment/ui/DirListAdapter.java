/*
 * Binds each ImageFolder to a folder row: its name, its first image through the list image loader,
 * its count with a unit string, and a check mark shown only for the folder whose name equals the
 * popup's selectedDirName.
 */
package com.obletec.comment.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obletec.comment.adapter.CommonAdapter;
import com.obletec.comment.adapter.ViewHolder;
import com.obletec.comment.bean.ImageFolder;
import com.renvilia.reader.ui.R;

import java.util.List;

final class DirListAdapter extends CommonAdapter<ImageFolder> {
    final DirPopupWindow owner;
    
    DirListAdapter(DirPopupWindow owner, Context context, List<ImageFolder> items) {
        super(context, items, R.layout.list_dir_item);
        this.owner = owner;
    }

    @Override
    public void convert(ViewHolder helper, ImageFolder item, int position) {
        helper.setText(R.id.id_dir_item_name, item.getName());
        helper.loadImage(R.id.id_dir_item_image, item.getFirstImagePath());
        // The count and the localized unit string are joined with no space between them.
        helper.setText(R.id.id_dir_item_count, item.getCount() + owner.context.getString(com.obletec.web.R.string.piece));
        // select current folder
        if (!TextUtils.isEmpty(owner.selectedDirName) && owner.selectedDirName.equals(item.getName())) {
            helper.findView(R.id.image_dir_choose).setVisibility(View.VISIBLE);
        } else {
            // The hide branch is needed because recycled rows may still show a previous folder's
            // mark.
            helper.findView(R.id.image_dir_choose).setVisibility(View.GONE);
        }
    }
}
