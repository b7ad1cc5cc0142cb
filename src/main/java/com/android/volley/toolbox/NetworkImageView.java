/*
 * An ImageView that loads its bitmap from a URL through VolleyImageLoader, and starts the request
 * only during layout, when the view's size is known. setImageUrl stores the URL and loader and
 * asks for a new layout. onLayout then cancels, keeps or starts the request held in
 * imageContainer, and sizes it from the view's bounds. onDetachedFromWindow cancels any pending
 * request and clears the bitmap. defaultImageId is shown when no URL is set and while a replaced
 * URL is loading.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 处理网络的图片
 */
public class NetworkImageView extends ImageView {
    /** 需要下载的图片URL */
    private String imageUrl;

    /** 默认显示的图片 */
	int defaultImageId;

    /** 显示错误的图片 */
	int errorImageId;

    /** 帮助类 */
    private VolleyImageLoader imageLoader;

    /** 当前请求的容器. */
    private VolleyImageLoader.ImageContainer imageContainer;

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the image at the URL, which the loader loads once the view is laid out again. */
    public void setImageUrl(String url, VolleyImageLoader imageLoader) {
        this.imageUrl = url;
        this.imageLoader = imageLoader;
        // The load itself starts in onLayout, which uses the loader passed here, so nothing is
        // requested until the next layout pass.
        requestLayout();
    }

    //设置图片占位
    private void showDefaultImage() {
        // A value of 0 means no placeholder resource was set, so the drawable is cleared instead.
        if (defaultImageId != 0) {
            setImageResource(defaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        ScaleType scaleType = getScaleType();

        boolean wrapWidth = false, wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        }


        boolean isFullyWrapContent = wrapWidth && wrapHeight;
        // A view that has no size yet is skipped, unless both dimensions wrap content; in that
        // case a zero size is expected and the load goes ahead with open bounds.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // A null or empty URL cancels any request in flight and shows the placeholder, so a late
        // response cannot overwrite it.
        if (TextUtils.isEmpty(imageUrl)) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            showDefaultImage();
            return;
        }

        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            // The same URL is already requested or shown; returning here keeps repeated layout
            // passes from starting duplicate loads.
            if (imageContainer.getRequestUrl().equals(imageUrl)) {
                return;
            } else {//如吧旧的url替换为新的，,旧的停止其发出请求,并更新显示为新的
                imageContainer.cancelRequest();
                showDefaultImage();
            }

        }
        // A wrapped dimension passes 0 instead of the current size. For example, a wrap-content
        // width with a 200px fixed height gives maxWidth 0 and maxHeight 200.
        int maxWidth = wrapWidth ? 0 : width;
        int maxHeight = wrapHeight ? 0 : height;
        // The returned container is kept so that later layouts can compare its URL and cancel it.
        imageContainer = imageLoader.get(imageUrl, new p(this), maxWidth, maxHeight, scaleType);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the container means that after the view is attached again, the next layout
        // finds no request and starts a fresh one.
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            setImageBitmap(null);
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forces a redraw so the new drawable state shows at once.
        invalidate();
    }
}
