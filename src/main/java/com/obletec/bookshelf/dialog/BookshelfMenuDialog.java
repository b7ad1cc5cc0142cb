/*
 * Drop-down bookshelf menu shown as a dialog below an anchor view near the top-right of the
 * screen. onCreate inflates book_shelf_menu and tags each of five rows with an int, which onClick
 * hands to the OnMenuItemClickListener before closing. Closing takes two steps: dismiss starts the
 * exit animation and posts DismissMenuTask, which calls dismissImmediately 200 ms later to remove
 * the window. show plays the matching entry animation.
 */
package com.obletec.bookshelf.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bookshelf.R;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class BookshelfMenuDialog extends BaseDialog {
    /**
     * Its bottom coordinate sets the menu's vertical offset, so it must already be laid out when
     * onCreate runs.
     */
    private View anchor;
    private OnMenuItemClickListener listener;
    private ImageView modeIcon;
    private TextView modeText;
    private LinearLayout root;

    /**
     * Receives the clicked row's tag value.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int i);
    }

    public BookshelfMenuDialog(Context context, View anchor) {
        super(context);
        this.anchor = anchor;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView below, or the window
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getContext().getResources().getDisplayMetrics();
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.root = new LinearLayout(getContext());
        this.root.setOrientation(LinearLayout.VERTICAL);
        this.root.setBackgroundResource(R.color.setting_custom_bplusc_gray_button_background_color);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        View menu = LayoutInflater.from(getContext()).inflate(R.layout.book_shelf_menu, this.root, false);
        LinearLayout modeLayout = (LinearLayout) menu.findViewById(R.id.ll_bookshelf_model);
        this.modeText = (TextView) menu.findViewById(R.id.tv_model);
        this.modeIcon = (ImageView) menu.findViewById(R.id.iv_model);
        // These tags, 90, 91, 83, 39 and 92, are the values the listener receives for the mode,
        // sort, manage, local import and Wi-Fi transfer rows.
        modeLayout.setTag(Integer.valueOf(90));
        modeLayout.setOnClickListener(this);
        LinearLayout sortLayout = (LinearLayout) menu.findViewById(R.id.ll_bookshelf_sort);
        sortLayout.setTag(Integer.valueOf(91));
        sortLayout.setOnClickListener(this);
        LinearLayout manageLayout = (LinearLayout) menu.findViewById(R.id.ll_bookshelf_manage);
        manageLayout.setTag(Integer.valueOf(83));
        manageLayout.setOnClickListener(this);
        LinearLayout localImportLayout = (LinearLayout) menu.findViewById(R.id.ll_bookshelf_local_import);
        localImportLayout.setTag(Integer.valueOf(39));
        localImportLayout.setOnClickListener(this);
        LinearLayout wiFiTransferLayout = (LinearLayout) menu.findViewById(R.id.ll_bookshelf_wifi_transfer);
        wiFiTransferLayout.setTag(Integer.valueOf(92));
        wiFiTransferLayout.setOnClickListener(this);
        this.root.addView(menu, lp);
        setContentView(this.root, rootLayoutParams);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // TOP|RIGHT, so y is measured from the top and x from the right edge.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // y takes the anchor's bottom relative to its parent, and x puts the menu 25 px in from
        // the right edge.
        windowLayoutParams.y = this.anchor.getBottom();
        windowLayoutParams.x = 25;
        window.setAttributes(windowLayoutParams);
        // Together with FLAG_DIM_BEHIND, this dims the content behind the menu by 0.3 on a 0 to 1
        // scale.
        window.setDimAmount(0.3f);
    }

    @Override
    public final void show() {
        super.show();
        this.root.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.book_shelf_menu_in));
    }

    /**
     * Overrides Dialog.dismiss so the window stays for 200 ms while book_shelf_menu_out plays;
     * callers that need it gone at once use dismissImmediately.
     */
    @Override
    public final void dismiss() {
        this.root.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.book_shelf_menu_out));
        this.root.postDelayed(new DismissMenuTask(this), 200);
    }

    public final void dismissImmediately() {
        super.dismiss();
    }

    /**
     * Runs on every show, so the row offers the mode the user is not in: cover mode shows the
     * list-mode icon and text, and any other mode shows the cover-mode ones.
     */
    @Override
    protected final void onStart() {
        super.onStart();
        if (AppPreferences.isCoverMode()) {
            this.modeIcon.setBackgroundResource(R.drawable.bookshelf_list_mode);
            this.modeText.setText(R.string.menu_list_mode);
            return;
        }
        this.modeIcon.setBackgroundResource(R.drawable.bookshelf_cover_mode);
        this.modeText.setText(R.string.menu_cover_mode);
    }

    /**
     * Untagged views are ignored. Otherwise the listener, if set, hears the tag before the
     * animated dismiss starts. The NBS trace enter and exit are paired on both paths.
     */
    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getTag() == null) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if (this.listener != null) {
            this.listener.onMenuItemClick(((Integer) v.getTag()).intValue());
        }
        dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

    public final void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Any key release while the menu is showing starts the animated dismiss, and the event still
     * goes to the base handler.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isShowing()) {
            dismiss();
        }
        return super.onKeyUp(keyCode, event);
    }
}
