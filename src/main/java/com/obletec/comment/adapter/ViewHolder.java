package com.obletec.comment.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.comment.loader.ImageLoader;

/**
 * holder for adapter
 */
public final class ViewHolder {

    /**
     * holder position
     */
    private int position;

    /**
     * Views 缓存当前视图中的所有View
     */
    private final SparseArray<View> views;
    /**
     * convert view 一些View控件变化都是在该View中动态实现
     */
    private View convertView;

    /**
     * constructor
     * 
     * @param ctx context
     * @param parent parent group
     * @param layoutId layout id
     * @param pos position
     */
    private ViewHolder(final Context ctx, final ViewGroup parent, final int layoutId, final int pos) {
        // Inflated with attachToRoot false so that the list does the attaching. The tag links the
        // view back to this holder, and get() relies on that.
        this.position = pos;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
        // setTag
        convertView.setTag(this);
    }

    /**
     * get holder
     * 
     * @param ctx context
     * @param convertView convert view
     * @param parent parent group
     * @param layoutId layout id
     * @param position position
     * @return new holder
     */
    public static ViewHolder get(final Context ctx, final View convertView, final ViewGroup parent, final int layoutId,
            final int position) {
        // A new holder is created only when there is no recycled view to reuse.
        if (convertView == null) {
            return new ViewHolder(ctx, parent, layoutId, position);
        }
        // A recycled view is assumed to carry a ViewHolder tag. layoutId is not checked on reuse,
        // so an adapter using this must inflate a single layout.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A reused holder takes the new row's position.
        holder.position = position;
        return holder;
    }

    /**
     * get convert View
     * 
     * @return convert View
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * 通过控件的Id获取对于的控件，如果没有则加入views
     * 
     * @param viewId view id
     * @return view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(final int viewId) {
        // Lookups are cached by id. An id missing from the layout is stored as null, so it is
        // searched again and returns null on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast. The caller's expected type must match the real view, or a
        // ClassCastException occurs at the caller.
        return (T) view;
    }

    /**
     * 为TextView设置字符串
     * 
     * @param viewId view id
     * @param text text
     * @return holder
     */
    public ViewHolder setText(final int viewId, final String text) {
        // viewId must name a TextView in this layout.
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageRes(final int viewId, final int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * 为ImageView设置图片
     * 
     * @param viewId view id
     * @param url image url
     * @return holder
     */
    public ViewHolder loadImage(final int viewId, final String url) {
        ImageView view = findView(viewId);
        // Every holder shares the LIST loader instance.
        final ImageLoader imageFactory = ImageLoader.getInstance(ImageLoader.Type.LIST);
        imageFactory.loadImage(url, view);
        return this;
    }
}
