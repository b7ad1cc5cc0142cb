/*
 * A single thumbnail: a frame inflated from thumbnail_image holding an image view and a remove
 * button. A click on the remove button reaches the ItemRemoveListener set on it through
 * RemoveClickListener. The path must be set before loadImage, which hands it to the thumbnail
 * ImageLoader, and recycle drops the path and child references once the item is removed.
 */
package com.obletec.comment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obletec.comment.loader.ImageLoader;
import com.renvilia.reader.ui.R;

/**
 * 缩略图View，包含一个图片、一个删除按钮
 *
 */
public final class ThumbnailItemView extends FrameLayout {
    
    /**
     * 删除图形按钮
     */
    private ImageButton removeButton;
    
    /**
     * 图片
     */
    private ImageView imageView;
    
    /**
     * 删除按钮事件监听类
     */
    ThumbnailLayout.ItemRemoveListener removeListener;
    
    /**
     * 图片存储路径
     */
    private String path;
    
    /**
     * 构造函数
     * @param context 上下文
     */
    @SuppressWarnings("PMD.UselessParentheses")
    public ThumbnailItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the inflated children direct children of this frame, which is
        // what lets the two findViewById calls below find them.
        inflater.inflate(R.layout.thumbnail_image, this, true);
        imageView = (ImageView) this.findViewById(R.id.thumbnail_image);
        removeButton = (ImageButton) this.findViewById(R.id.remove_image);
        // The listener holds this item and reads removeListener when clicked, so it can be created
        // here before any remove listener is set.
        removeButton.setOnClickListener(new RemoveClickListener(this));
    }
    
    /**
     * 设置删除按钮事件监听类
     * @param removeListener 删除按钮事件监听类
     */
    public void setRemoveListener(ThumbnailLayout.ItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }
    
    /**
     * 设置图片存储路径
     * @param path 图片存储路径
     */
    public void setPath(String path) {
        this.path = path;
    }
    
    /**
     * 获取图片存储路径
     * @return 图片存储路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 加载图片
     */
    public void loadImage() {
        ImageLoader loader = ImageLoader.getInstance(ImageLoader.Type.THUMBNAIL);
        // ThumbnailLayout calls setPath before this, so the loader receives the path of this item.
        loader.loadImage(path, imageView);
    }
    
    /**
     * 回收资源
     */
    public void recycle() {
        // Only the references are cleared; the view stays in its parent until the caller removes
        // it.
        path = null;
        imageView = null;
        removeButton = null;
    }
}
