/*
 * Holds one contact row's views; ContactItemClickListener reads it from the row's tag_second tag.
 */
package com.obletec.bplusc.reader.ui.share;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ContactViewHolder
{
    public TextView nameView;
    public TextView phoneView;
    public ImageView avatarView;
    public CheckBox checkBox;
    public ImageView statusView;
}
