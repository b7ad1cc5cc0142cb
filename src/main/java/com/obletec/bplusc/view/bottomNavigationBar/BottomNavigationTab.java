package com.obletec.bplusc.view.bottomNavigationBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.VolleyImageLoader;
import com.obletec.bplusc.view.bottomNavigationBar.utils.DimensionUtils;
import com.obletec.network.image.ImageLoader;

/**
 * One tab view of a BottomNavigationBar: an icon over a label, with a badge view in its top right
 * corner. The bar sets it up from its BottomTabItem, then calls initTab, and select or unSelect as
 * the selection moves. Icons given as URLs replace the resource icons once they are loaded.
 */
public abstract class BottomNavigationTab extends FrameLayout {

    /** Mode 0 shows icon and label; mode 1 shows the icon alone, larger. */
    protected int mode;
    protected int position;
    protected int activeColor;
    protected int inActiveColor;
    protected int backgroundColor;
    protected int activeWidth;
    protected int inActiveWidth;
    protected float textSize;
    protected Drawable icon;
    protected Drawable activeIcon;
    protected String label;
    protected String iconUrl;
    protected String activeIconUrl;
    protected String tabTag;
    protected boolean isActive = false;

    protected LinearLayout contentView;
    protected ImageView iconView;
    protected TextView labelView;
    /** The badge view; a TabStateCallback bound to this tab draws on it. */
    BadgeTextView badgeView;
    private TabStateCallback tabStateCallback;

    public BottomNavigationTab(Context context) {
        super(context);
        buildViews(context);
    }

    private void buildViews(Context context) {
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        int padding = DimensionUtils.dpToPx(context, 4);
        contentView.setPadding(0, padding, 0, padding);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconSize = DimensionUtils.dpToPx(context, 24);
        contentView.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setSingleLine(true);
        contentView.addView(labelView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        badgeView = new BadgeTextView(context);
        badgeView.setVisibility(View.GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = iconSize / 2 + DimensionUtils.dpToPx(context, 2);
        badgeParams.topMargin = padding;
        addView(badgeView, badgeParams);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setActiveColor(int color) {
        this.activeColor = color;
    }

    public int getActiveColor() {
        return activeColor;
    }

    public void setInactiveColor(int color) {
        this.inActiveColor = color;
        if (!isActive) {
            labelView.setTextColor(color);
        }
    }

    public void setItemBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setActiveWidth(int width) {
        this.activeWidth = width;
    }

    public void setInactiveWidth(int width) {
        this.inActiveWidth = width;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            setLayoutParams(params);
        }
    }

    public void setLabel(String label) {
        this.label = label;
        labelView.setText(label);
    }

    public String getLabel() {
        return label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setActiveIcon(Drawable icon) {
        this.activeIcon = icon;
    }

    public void setIconUrl(String url) {
        this.iconUrl = url;
    }

    public void setActiveIconUrl(String url) {
        this.activeIconUrl = url;
    }

    public void setTabTag(String tag) {
        this.tabTag = tag;
    }

    public String getTabTag() {
        return tabTag;
    }

    /** Text size of the label, in pixels. */
    public void setTextSize(float size) {
        this.textSize = size;
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    void setTabStateCallback(TabStateCallback callback) {
        this.tabStateCallback = callback;
    }

    /** Lays the tab out for its mode and shows its unselected state (or the selected one). */
    public void initTab(boolean setActiveColor) {
        setLayoutParams(new LinearLayout.LayoutParams(inActiveWidth > 0 ? inActiveWidth : 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, inActiveWidth > 0 ? 0f : 1f));
        if (mode == 1) {
            labelView.setVisibility(View.GONE);
            int size = DimensionUtils.dpToPx(getContext(), 40);
            iconView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        } else {
            labelView.setVisibility(View.VISIBLE);
        }
        showState(isActive);
    }

    /** Shows the selected state; setActiveColor false keeps the background as it is. */
    public void select(boolean setActiveColor, int animationDuration) {
        isActive = true;
        showState(true);
        if (tabStateCallback != null) {
            tabStateCallback.onTabSelected();
        }
    }

    public void unSelect(boolean setActiveColor, int animationDuration) {
        isActive = false;
        showState(false);
        if (tabStateCallback != null) {
            tabStateCallback.onTabUnselected();
        }
    }

    private void showState(boolean active) {
        labelView.setTextColor(active ? activeColor : inActiveColor);
        Drawable drawable = active && activeIcon != null ? activeIcon : icon;
        iconView.setImageDrawable(drawable);
        String url = active && !TextUtils.isEmpty(activeIconUrl) ? activeIconUrl : iconUrl;
        if (!TextUtils.isEmpty(url)) {
            final boolean wanted = active;
            try {
                ImageLoader.getInstance().loadImageWithListener(url, iconView,
                        new VolleyImageLoader.ImageLoadSuccessListener() {
                            @Override
                            public void onLoadSuccess(ImageView imageView, Bitmap bitmap,
                                    boolean isImmediate, String loadedUrl) {
                                // a late image of the other state is not shown
                                if (bitmap != null && isActive == wanted) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
            } catch (RuntimeException e) {
                // without the network stack the resource icon stays
                e.printStackTrace();
            }
        }
    }
}
