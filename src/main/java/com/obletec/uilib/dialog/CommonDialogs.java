/*
 * Static helpers that configure CommonReaderDialog instances and show them through the support
 * fragment manager of the hosting FragmentActivity, plus a routine that walks a view tree and logs
 * its visible text. The private build methods create the dialog with newInstance or
 * newInstanceCancelable, then set title, message or custom view, buttons and the created-listener.
 * Most public methods pass the result to showDialog or showDialogWithTag, which return null when
 * the dialog cannot be shown, while a few only build it and leave showing to the caller. The text
 * walk keeps its work queue in the static pendingGroups, shared by collectGroupText and
 * collectChildText, so one collection run must finish before another starts.
 */
package com.obletec.uilib.dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.uilib.dialog.CommonReaderDialog.DialogClickListener;
import com.obletec.uilib.dialog.CommonReaderDialog.DialogCreatedListener;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框公用方法
 */
public final class CommonDialogs {

	/**
	 * Queue of visible nested ViewGroups still waiting to be scanned; collectChildText appends to
	 * it, collectGroupText drains it front first and then resets it to null, so it is null between
	 * runs.
	 */
	private static ArrayList<ViewGroup> pendingGroups;
    /**
     * Appended after every collected text, so three texts give "A;B;C;" with a trailing separator;
     * it is public and mutable, so a change affects all later collection.
     */
    public static String separator = ";";
    /**
	 * 标题+消息,OK按钮
	 * @param context 上下文
	 * @param title 对话框标题
	 * @param message 显示的消息
	 * @param okString 按钮名称
	 * @return
	 */
    public static CommonReaderDialog showSimpleDialog(final Context context, final String title, final String message, final String okString){
        // Passes type 1 with only a positive label, no negative label and no listeners, then shows
        // it at once; null comes back if showing fails.
        CommonReaderDialog dialog = buildTitledDialog(context, 1, title, message, okString, null, null, null, null);
        return showDialog(context, dialog);
    }

    /**
     * 自定义样式
     */
    public static CommonReaderDialog showViewDialog(final Context context, final View view,
            final DialogClickListener Listener, final DialogClickListener cancelListener,
            final DialogCreatedListener createListener) {
        // Builds the dialog but does not show it, so the caller must pass the result to
        // showDialog, as showInlineViewDialog does; no button labels are given, only the
        // listeners.
        return buildViewDialog(context, 2, view, null, null, Listener, cancelListener, createListener);
    }

    /**
     * Same dialog as showViewDialog, shown at once under the shared default tag.
     */
    public static CommonReaderDialog showInlineViewDialog(final Context context, final View view, final DialogClickListener Listener, final DialogClickListener cancelListener, final DialogCreatedListener createListener)  {
        return showDialog(context, showViewDialog(context, view, Listener, cancelListener, createListener));
    }

    /**
     * 自定义样式，无小标题
     */
    public static CommonReaderDialog showViewTitleDialog(final Context context, final View view, final String titleString, final DialogClickListener cancelListener, final DialogCreatedListener createListener) {
        // Builds with type 1 and returns the dialog unshown; showInlineViewTitleDialog is the
        // variant that shows it.
        return buildViewDialog(context, 1, view, titleString, null, cancelListener, null, createListener);

    }

    /**
     * Shows the result of showViewTitleDialog at once under the shared default tag.
     */
    public static CommonReaderDialog showInlineViewTitleDialog(final Context context, final View view, final String titleString, final DialogClickListener cancelListener, final DialogCreatedListener createListener)  {
        return showDialog(context, showViewTitleDialog(context, view, titleString, cancelListener, createListener));
    }
    
    /**
     * 自定义样式,一个确认按钮
     * @param context 上下文
     * @param view 自定义view
     * @param okListener 点击事件
     * @param createListener 创建监听
     * @return
     */
    public static CommonReaderDialog showViewButtonDialog(final Context context, final View view,
            final DialogClickListener okListener,
            final DialogCreatedListener createListener) {
        // Uses the builder that passes cancelable false to the factory; only okListener is bound
        // and no label strings are given.
        CommonReaderDialog dialog = buildViewDialogNotCancelable(context, 1, view, null, null, okListener, null, createListener);
        return showDialog(context, dialog);
    }
    
    /**
     * 创建自定义对话框
     * @param context 上下文
     * @param view 自定义View
     * @param okString 确定按钮
     * @param cancelString 取消按钮
     * @param okListener 确定事件
     * @param cancelListener 取消事件
     * @param createListener 创建监听
     * @return
     */
    private static CommonReaderDialog buildTwoButtonViewDialog(final Context context, final View view,
            final String okString, final String cancelString,
            final DialogClickListener okListener,
            final DialogClickListener cancelListener,
            final DialogCreatedListener createListener) {
        // Type 2 with both labels and both listeners, using the plain newInstance factory; shared
        // by showTwoButtonViewDialog and showTitledViewDialog.
        return buildViewDialog(context, 2, view, okString, cancelString, okListener, cancelListener, createListener);
    }

    /**
     * 自定义view,2个按钮
     * @param context
     * @param view
     * @param okString
     * @param cancelString
     * @param okListener
     * @param cancelListener
     * @param createListener
     * @return
     */
    public static CommonReaderDialog showTwoButtonViewDialog(final Context context, final View view,
            final String okString, final String cancelString,
            final DialogClickListener okListener,
            final DialogClickListener cancelListener,
            final DialogCreatedListener createListener) {
        return showDialog(context, buildTwoButtonViewDialog(context, view, okString, cancelString, okListener, cancelListener, createListener));
    }

    /**
     * The title argument is never put into the dialog: it only becomes the fragment tag, and an
     * empty one falls back to the default tag.
     */
    public static CommonReaderDialog showTitledViewDialog(final Context context,
            final View view, final String title,
            final String okString, final String cancelString,
            final DialogClickListener okListener,
            final DialogClickListener cancelListener,
            final DialogCreatedListener createListener) {
        return showDialogWithTag(context, buildTwoButtonViewDialog(context, view, okString, cancelString, okListener, cancelListener, createListener), title);
    }

    /**
     * Same two-button custom view, but built through the factory with cancelable false instead of
     * newInstance.
     */
    public static CommonReaderDialog showTwoButtonViewDialogInline(final Context context,
            final View view,
            final String okString, final String cancelString,
            final DialogClickListener okListener,
            final DialogClickListener cancelListener,
            final DialogCreatedListener createListener) {
        return showDialog(context, buildViewDialogNotCancelable(context, 2, view, okString, cancelString, okListener, cancelListener, createListener));
    }
    
    /**
	 * 消息,OK按钮
	 * @param context 上下文
	 * @param message 显示的消息
	 * @param okString 按钮名称
	 * @param cancelable 是否可取消
	 */
    public static CommonReaderDialog showMessageDialogCancelable(Context context, String message,
            String okString, DialogClickListener okListener, DialogCreatedListener createListener, boolean cancelable) {
        // Returns the dialog without showing it; title, negative label and negative listener are
        // null, dialogType is 1, and cancelable is passed through to the factory.
        return buildTitledDialogCancelable(context, 1, null, message, okString, null, okListener, null, createListener, cancelable);
    }
    
    /**
   	 * 消息+OK按钮
   	 * @param context 上下文
   	 * @param message 显示的消息
   	 * @param okString 按钮名称
   	 * @param okListener 点击事件
   	 * @return
   	 */
    public static CommonReaderDialog showMessageDialog(Context context, String message, String okString, DialogClickListener okListener) {
    	// Forces cancelable false and no created-listener, then shows the result.
    	return showDialog(context, showMessageDialogCancelable(context, message, okString, okListener, null, false));
    }


    public static CommonReaderDialog showTitledDialog(Context context, String title,
            String message, String okString, DialogClickListener okListener) {
        // Unlike buildTitledDialog, this path calls setSingleButton and fixes cancelable to false;
        // the cast makes the null argument match the DialogCreatedListener parameter of
        // setOnCreatedListener.
        CommonReaderDialog dialog = CommonReaderDialog.newInstanceCancelable(context, 1, false);
        dialog.setTitleText(title).setMessageText(message).setPositiveButton(okString, okListener).setSingleButton().setOnCreatedListener((DialogCreatedListener) null);
        return showDialog(context, dialog);
    }

    /**
     * Single-button dialog like showTitledDialog, but shown under a tag taken from the title
     * argument.
     */
    public static CommonReaderDialog showTitledDialogInline(Context context, String title,
            String message, String okString, DialogClickListener okListener) {
        CommonReaderDialog dialog  = CommonReaderDialog.newInstanceCancelable(context, 1, false);
        // The title text is cleared here; the title argument only serves as the fragment tag given
        // to showDialogWithTag.
        dialog.setTitleText((String) null).setMessageText(message).setPositiveButton(okString, okListener).setSingleButton().setOnCreatedListener((DialogCreatedListener) null);
        return showDialogWithTag(context, dialog, title);
    }

    /**
   	 * 显示完全自定义对话框
   	 * @param context 上下文
   	 * @param title 对话框标题
   	 * @param message 显示的消息
   	 * @param okString 确定按钮名称
   	 * @param cancelString 取消按钮名称
   	 * @param okListener 确定按钮点击事件
   	 * @param cancelListener 取消按钮点击事件
   	 * @param createListener 创建后监听事件
   	 * @param cancelable 是否可取消
   	 * @return
   	 */
    public static CommonReaderDialog showFullDialogCancelable(Context context, String title, String message,
            String okString, String cancelString,
            DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createListener, boolean cancelable) {
    	// cancelable goes to newInstanceCancelable; every other argument goes to the matching
    	// setter, with type 2.
    	return showDialog(context, buildTitledDialogCancelable(context, 2, title, message, okString, cancelString, okListener, cancelListener, createListener, cancelable));
    }

    /**
     * Single-button titled dialog with no negative label or listener, shown under the default tag.
     */
    public static CommonReaderDialog showTitledDialogWithListener(Context context, String title, String message,
            String okString, DialogClickListener okListener, DialogCreatedListener createListener) {
    	return showDialog(context, buildTitledDialog(context, 1, title, message, okString, null, okListener, null, createListener));
    }

    /**
   	 * 显示完全自定义对话框
   	 * @param context 上下文
   	 * @param title 对话框标题
   	 * @param message 显示的消息
   	 * @param okString 确定按钮名称
   	 * @param cancelString 取消按钮名称
   	 * @param okListener 确定按钮点击事件
   	 * @param cancelListener 取消按钮点击事件
   	 * @param createListener 创建后监听事件
   	 * @return
   	 */
    private static CommonReaderDialog buildFullDialog(Context context, String title, String message,
            String okString, String cancelString,
            DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createListener) {
    	// Type 2 with both buttons; shared by showFullDialog and showFullDialogWithTitle.
    	return buildTitledDialog(context, 2, title, message, okString, cancelString, okListener, cancelListener, createListener);
    }

    /**
   	 * 显示完全自定义对话框
   	 * @param context 上下文
   	 * @param title 对话框标题
   	 * @param message 显示的消息
   	 * @param okString 确定按钮名称
   	 * @param cancelString 取消按钮名称
   	 * @param okListener 确定按钮点击事件
   	 * @param cancelListener 取消按钮点击事件
   	 * @param createListener 创建后监听事件
   	 * @return
   	 */
    public static CommonReaderDialog showFullDialog(Context context, String title, String message,
            String okString, String cancelString,
            DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createListener) {
        return showDialog(context, buildFullDialog(context, title, message, okString, cancelString, okListener, cancelListener, createListener));
    }

    /**
     * Unlike showTitledViewDialog, tag and title are separate: the title is shown in the dialog
     * and the tag names the fragment.
     */
    public static CommonReaderDialog showFullDialogWithTitle(Context context, String tag, String title, String message,
           String okString, String cancelString,
           DialogClickListener okListener, DialogClickListener cancelListener,
           DialogCreatedListener createListener) {
        return showDialogWithTag(context, buildFullDialog(context, title, message,
                okString, cancelString,
               okListener, cancelListener, createListener), tag);
    }

    /**
   	 * 创建标题、消息、确定、取消按钮对话框
   	 * @param context 上下文
   	 * @param title 对话框标题
   	 * @param message 显示的消息
   	 * @param okString 确定按钮名称
   	 * @param cancelString 取消按钮名称
   	 * @param okListener 确定按钮点击事件
   	 * @param cancelListener 取消按钮点击事件
   	 * @param createListener 创建后监听事件
   	 * @return 创建对话框
   	 */
    private static CommonReaderDialog buildTitledDialog(Context context, int dialogType, String title, String message,
            String okString, String cancelString,
            DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createListener) {
        // The setters return the dialog, so they chain; the negative button is set before the
        // positive one, and a button the caller does not want gets a null label and listener.
        CommonReaderDialog dialog = CommonReaderDialog.newInstance(context, dialogType);
        dialog.setTitleText(title).setMessageText(message).setNegativeButton(cancelString, cancelListener).setPositiveButton(okString, okListener).setOnCreatedListener(createListener);
        return dialog;
    }

    /**
     * Same chain as buildTitledDialog, except that cancelable comes from the caller instead of the
     * plain newInstance factory.
     */
    private static CommonReaderDialog buildTitledDialogCancelable(Context context, int dialogType, String title, String message,
            String okString, String cancelString,
            DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createListener , boolean cancelable) {
        CommonReaderDialog dialog = CommonReaderDialog.newInstanceCancelable(context, dialogType, cancelable);
        dialog.setTitleText(title).setMessageText(message).setNegativeButton(cancelString, cancelListener).setPositiveButton(okString, okListener).setOnCreatedListener(createListener);
        return dialog;
    }

    /**
   	 * 创建自定义View的对话框
   	 * @param context 上下文
   	 * @param view 自定义view
   	 * @param okString 确定按钮名称
   	 * @param cancelString 取消按钮名称
   	 * @param okListener 确定按钮点击事件
   	 * @param cancelListener 取消按钮点击事件
   	 * @param createListener 创建后监听事件
   	 * @return 创建对话框
   	 */
    private static CommonReaderDialog buildViewDialog(Context context, int dialogType, View view,
            String okString, String cancelString,
            DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createListener) {
        // The custom view and created-listener are set before the buttons; labels may be null, as
        // showViewDialog passes.
        CommonReaderDialog dialog = CommonReaderDialog.newInstance(context, dialogType);
        dialog.setCustomView(view);
        dialog.setOnCreatedListener(createListener);
        dialog.setPositiveButton(okString,okListener);
        dialog.setNegativeButton(cancelString, cancelListener);
        return dialog;
    }

    /**
   	 * 创建自定义View的对话框，不可按返回键取消
   	 * @param context 上下文
   	 * @param view 自定义view
   	 * @param okString 确定按钮名称
   	 * @param cancelString 取消按钮名称
   	 * @param okListener 确定按钮点击事件
   	 * @param cancelListener 取消按钮点击事件
   	 * @param createListener 创建后监听事件
   	 * @return 创建对话框
   	 */
    private static CommonReaderDialog buildViewDialogNotCancelable(Context context, int dialogType, View view,
            String okString, String cancelString,
            DialogClickListener okListener, DialogClickListener cancelListener,
            DialogCreatedListener createListener) {
        // Identical to buildViewDialog apart from the factory call, which fixes cancelable to
        // false.
        CommonReaderDialog dialog = CommonReaderDialog.newInstanceCancelable(context, dialogType, false);
        dialog.setCustomView(view);
        dialog.setOnCreatedListener(createListener);
        dialog.setPositiveButton(okString,okListener);
        dialog.setNegativeButton(cancelString, cancelListener);
        return dialog;
    }

    /**
   	 * 显示对话框
   	 * @param context 上下文
   	 * @param dialog 对话框对象
   	 * @return
   	 */
    public static CommonReaderDialog showDialog(Context context, CommonReaderDialog dialog) {

        // Showing needs the support fragment manager, so any context that is not a
        // FragmentActivity, an Application context among them, yields null without showing
        // anything.
        if (context == null || dialog == null ||!(context instanceof FragmentActivity)) {
            return null;
    	}


        try {
            // Every dialog shown through this method uses the same tag, so a tag lookup in the
            // fragment manager cannot tell them apart.
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "commonDialogFragment");
        } catch (Throwable e) {
            e.printStackTrace();
            // Any throwable from show is printed and turned into a null return, so callers must
            // null-check the result even after passing a valid activity.
            dialog = null;
        }
        return dialog;
    }

    private static CommonReaderDialog showDialogWithTag(Context context, CommonReaderDialog dialog, String tag) {
        if (context == null || dialog == null ||!(context instanceof FragmentActivity)) {
            return null;
        }

        try {
            // TextUtils.isEmpty treats null and "" alike, so both fall back to the shared default
            // tag.
            if (TextUtils.isEmpty(tag)) {
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "commonDialogFragment");
            } else {
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), tag);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    /**
     * 信息上报
     */
    public static void collectViewText(View view){
        try {
            StringBuilder viewBuilder = new StringBuilder();
            // Only a visible root is read; a root that is gone or invisible leaves the builder
            // empty, and an empty string is still logged.
            if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
                viewBuilder.append(collectGroupText((ViewGroup) view));
            }else if((view instanceof TextView) && view.getVisibility() == View.VISIBLE){
                if(((TextView) view).getText()!=null && !"".equals(((TextView) view).getText().toString())) {
                    viewBuilder.append(((TextView) view).getText().toString());
                    viewBuilder.append(separator);
                }
            }else if((view instanceof Button) && view.getVisibility() == View.VISIBLE){
                if(((Button) view).getText()!=null && !"".equals(((Button) view).getText().toString())) {
                    viewBuilder.append(((Button) view).getText().toString());
                    viewBuilder.append(separator);
                }
            }else{
                StringBuilder sbMessage = new StringBuilder();
                sbMessage.append("not handle view type :");
                sbMessage.append(view);
            }
            String msg = viewBuilder.toString();
            // Logged under ReturnCodes.code30 through the track logger; any exception from the
            // walk or the logging is printed and swallowed, so callers never see a failure.
            CMTrackLog.getInstance().logMessageSimple(ReturnCodes.code30, msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 集合信息上报
     */
    private static String collectGroupText(ViewGroup viewGroup){
        StringBuilder viewBuilder = new StringBuilder();
        // Direct children are read first, in index order, while visible child groups are only
        // queued. Example: children [TextView "A", visible LinearLayout holding TextView "B",
        // TextView "C"] give "A;C;" from this loop and "B;" from the queue, so the result is
        // "A;C;B;".
        int count = viewGroup.getChildCount();
        List<TextView> txtViewList = new ArrayList<TextView>();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            viewBuilder.append(collectChildText(view));
        }
        // Drains the queue front first; groups found inside a queued group are appended by
        // collectChildText and handled in this same loop, so the whole visible tree is read level
        // by level.
        while (pendingGroups != null && pendingGroups.size() > 0) {
            ViewGroup vp = pendingGroups.remove(0);
            int childCount = vp.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = vp.getChildAt(i);
                viewBuilder.append(collectChildText(view));
            }
        }
        // Reset so the next run starts without leftover groups.
        pendingGroups = null;

        return viewBuilder.toString();

    }
    /**
     * 子view信息上报
     */
    private static String collectChildText(View view){
        StringBuilder viewBuilder = new StringBuilder();
        // A null child adds nothing.
        if (view != null) {
            // A visible group is deferred to the queue rather than read now; an invisible or gone
            // group is dropped together with its whole subtree.
            if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
                if (pendingGroups == null) {
                    pendingGroups = new ArrayList<ViewGroup>();
                }
                pendingGroups.add((ViewGroup) view);
            } else {
                // Leaves that are not text views, such as an ImageView, contribute nothing.
                if (!(view instanceof TextView)) {
                    //后面处理
                } else {
                    // Buttons and EditTexts pass this test because they extend TextView; hidden
                    // views and empty text are skipped.
                    if (view.getVisibility() == View.VISIBLE && ((TextView) view).getText() != null && !"".equals(((TextView) view).getText().toString())) {
                        viewBuilder.append(((TextView) view).getText().toString());
                        viewBuilder.append(separator);
                    }

                }
            }
        }
        return viewBuilder.toString();

    }
}
