/*
 * Popup that shows one bookshelf folder's books over the shelf, with an editable folder name and,
 * in arrange mode, a select-all button. The constructor wires small listener classes that hold a
 * reference back to this window and read or write its package-private fields. It also registers a
 * broadcast receiver and one of two layout listeners, chosen by arrange mode. show sizes the
 * window to the screen or to the top of the bottom bar and animates it in. dismissPopup animates
 * it out, and PopupDismissListener2 then releases the listeners, the receiver and the references.
 * The context must be a LocalMainActivity, which is also cast to CMActivity.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bookshelf.BookShelfManager;
import com.obletec.bookshelf.R;
import com.obletec.bookshelf.folder.BookFolder;
import com.obletec.bookshelf.layout.BookShelfCallback;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.bplusc.appcore.PackageUtils;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.utils.statusbar.StatusBarCompat;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.preferences.AppPreferences;
import com.cynoza.view.ViewPropertyHelper;

import java.util.List;

/**
 * 书架 详情页 弹窗效果
 */
public final class FolderPopupWindow extends PopupWindow
{
	Context context;
	private RelativeLayout popupView;
	private LinearLayout listLayout;
	TextView shadowTop;
	TextView shadowBottom;
	LinearLayout editLine;
	/**
	 * True while the name field is in edit mode; FolderNameClearListener sets it and
	 * FolderNameToggleListener clears it.
	 */
	boolean editing = false;
	private RelativeLayout nameLayout;
	EditText nameEdit;
	ImageView nameIcon;
	BookShelfView itemsController;
	/**
	 * Taken once from folder in the constructor and used for every item lookup.
	 */
	String folderId;
	FolderEntity folder;
	/**
	 * Makes a second dismissPopup call during the exit animation do nothing; PopupDismissListener2
	 * resets it.
	 */
	boolean dismissing;
	Button selectButton;
	/**
	 * Set only in arrange mode, and only when the shelf manager supplies a bar; otherwise null.
	 */
	View bottomBar;
	/**
	 * Last bottom bar offset seen, so BottomBarOffsetListener resizes only when it changes.
	 */
	float bottomBarOffset;
	/**
	 * Kept so the listener can be removed from the same observer it was added to.
	 */
	ViewTreeObserver bottomBarTreeObserver;
	View anchorView;
	/**
	 * Last screen height applied, in pixels, compared by BottomBarHeightListener.
	 */
	int anchorHeight;
	ViewTreeObserver anchorTreeObserver;

	public FolderPopupWindow(Context context, BookFolder bookFolder)
	{
		// The field initializers below, including actionReceiver and every listener, run right
		// after this super call, so they are non-null when the constructor body uses them.
		super(context);
		// A focusable popup receives key events and can give the name field keyboard input.
		setFocusable(true);
		setBackgroundDrawable(null);
		this.context = context;
		folder = bookFolder.bookDao;
		folderId = folder.getId();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_folder_popupwindow_button_text_broadcast");
		intentFilter.addAction("dismiss_folder_popupwindow_broadcast");
		intentFilter.addAction("hide_folder_soft_input_broadcast");
		// The receiver is unregistered only in PopupDismissListener2, after a dismissPopup
		// animation ends.
		this.context.registerReceiver(actionReceiver, intentFilter);

		LayoutInflater mInflater = LayoutInflater.from(this.context);
		popupView = (RelativeLayout) mInflater.inflate(
				com.renvilia.reader.ui.R.layout.bookshelf_popwindow_detail, null);

		shadowTop = (TextView) popupView.findViewById(com.renvilia.reader.ui.R.id.popupwindow_shadow1);
		shadowBottom = (TextView) popupView.findViewById(com.renvilia.reader.ui.R.id.popupwindow_shadow2);
		listLayout = (LinearLayout) popupView.findViewById(com.renvilia.reader.ui.R.id.popupwindow_layout);
		nameLayout = (RelativeLayout) popupView.findViewById(com.renvilia.reader.ui.R.id.popupwindow_name_layout);
		nameEdit = (EditText) popupView.findViewById(com.renvilia.reader.ui.R.id.popupwindow_name);
		nameIcon = (ImageView) popupView.findViewById(com.renvilia.reader.ui.R.id.popupwindow_name_icon);
		selectButton = (Button) popupView.findViewById(com.renvilia.reader.ui.R.id.folder_bookshelf_select);
		editLine = (LinearLayout) popupView.findViewById(com.renvilia.reader.ui.R.id.edit_line);

		nameEdit.setText(folder.getName());
		nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimensionPixelSize(
				R.dimen.folder_popupwindow_name_edited_size));
		nameEdit.setCursorVisible(false);
		nameEdit.setOnTouchListener(nameTouchListener);
		nameEdit.setOnEditorActionListener(editorActionListener);
		nameEdit.addTextChangedListener(nameTextWatcher);
		shadowBottom.setOnClickListener(shadowClickListener);
		nameLayout.setOnClickListener(nameLayoutClickListener);
		nameIcon.setOnClickListener(nameIconClickListener);
		selectButton.setOnClickListener(selectButtonClickListener);

		setTouchInterceptor(touchInterceptor);
		// The label starts in step with the current check flags of the folder's items.
		updateSelectButton();

		// 监听Key
		popupView.setFocusable(true);
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(new FolderPopupKeyListener(this));

		setContentView(popupView);
		// The context is cast to CMActivity here; the items come from FolderItemsProvider for this
		// folder.
		itemsController = new BookShelfView((CMActivity) this.context, new FolderItemsProvider(this), null,
				folderLayoutCallback, true);
		itemsController.attachTo(listLayout);

		// Exactly one layout listener is registered: the bottom bar offset listener in arrange
		// mode, the screen height listener otherwise.
		if (AppPreferences.isArrangeBookshelfState())
		{
			LocalBookShelfManager shelfManager = LocalMainActivity.getInstance().getShelfManager();
			if (shelfManager != null)
			{
				bottomBar = shelfManager.getShelfView().getBottomBar();
			}
			if (bottomBar != null)
			{
				// Caching the current offset means the listener reacts only after the bar actually
				// moves.
				bottomBarOffset = ViewPropertyHelper.getViewOffset(bottomBar);
				bottomBarTreeObserver = bottomBar.getViewTreeObserver();
				bottomBarTreeObserver.addOnGlobalLayoutListener(bottomBarOffsetListener);
			}
		}
		else
		{
			// 非管理态，全屏显示
			anchorView = ((LocalMainActivity) context).contentHolder.getCurrentView();
			if (anchorView != null)
			{
				PackageUtils.getInstance();
				// Caching the current screen height means the listener resizes only when it
				// changes.
				anchorHeight = PackageUtils.getScreenHeight(this.context);
				anchorTreeObserver = anchorView.getViewTreeObserver();
				anchorTreeObserver.addOnGlobalLayoutListener(bottomBarHeightListener);
			}
		}
	}

	BroadcastReceiver actionReceiver = new FolderPopupReceiver(this);

	private View.OnTouchListener touchInterceptor = new BookShelfTouchFilter(this);

	private View.OnTouchListener nameTouchListener = new BookShelfTouchHandler(this);

	protected TextView.OnEditorActionListener editorActionListener = new BookShelfEditorActionListener(this);

	protected TextWatcher nameTextWatcher = new FolderNameLengthWatcher(this);

	BookShelfCallback folderLayoutCallback = new BookShelfItemCallback(this);

	View.OnClickListener shadowClickListener = new BookShelfClickListener(this);

	private View.OnClickListener nameLayoutClickListener = new FolderNameToggleListener(this);

	private View.OnClickListener nameIconClickListener = new FolderNameClearListener(this);

	private View.OnClickListener selectButtonClickListener = new FolderSelectAllListener(this);

	private View.OnTouchListener contentTouchListener = new PopupTouchListener(this);

	ViewTreeObserver.OnGlobalLayoutListener bottomBarHeightListener = new BottomBarHeightListener(this);

	ViewTreeObserver.OnGlobalLayoutListener bottomBarOffsetListener = new BottomBarOffsetListener(this);

	/**
	 * Labels the button "cancel" when every item is checked, including an empty folder, and
	 * "select" as soon as one unchecked item is found; three items with one unchecked give
	 * "select".
	 */
	public final void updateSelectButton()
	{

		String title = context.getResources().getString(com.obletec.web.R.string.arranger_bookshelf_cancel);
		List<BookShelfItem> bookShelfItems = BookShelfManager.getInstance().getFolderItems(folderId);
		int itemsSize = bookShelfItems.size();
		for (int i = 0; i < itemsSize; i++)
		{
			if (!bookShelfItems.get(i).isCheckFlag)
			{
				title = context.getResources().getString(com.obletec.web.R.string.arranger_bookshelf_select);
				break;
			}
		}

		selectButton.setText(title);
	}

	/**
	 * 刷新书籍
	 */
	public final void refreshItems()
	{
		itemsController.refresh();
	}

	/**
	 * 展示阴影 动画 edit 编辑按钮
	 */
	public final void show()
	{
		// Arrange mode fits the popup above the bottom bar; otherwise it spans the screen height
		// and hides the select button.
		if (AppPreferences.isArrangeBookshelfState())
		{
			// 管理态，依附底栏高度显示
			adjustHeight(bottomBar);
			selectButton.setVisibility(View.VISIBLE);
		}
		else
		{
			// 非管理态，全屏显示
			PackageUtils.getInstance();
			setHeight(PackageUtils.getScreenHeight(context));
			selectButton.setVisibility(View.GONE);
		}
		// With clipping off, the window may extend past the screen edges, so it is placed exactly
		// at 0,0.
		setClippingEnabled(false);
		View view = ((LocalMainActivity) context).contentHolder.getCurrentView();
		showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		Animation animation = AnimationUtils.loadAnimation(context,
				com.renvilia.reader.ui.R.anim.popupwindow_shadow_show);
		shadowTop.startAnimation(animation);
		
		animation = AnimationUtils.loadAnimation(context, com.renvilia.reader.ui.R.anim.popupwindow_list_show);
		listLayout.startAnimation(animation);

		// In arrange mode, PopupTouchListener forwards touches on the popup's container to the
		// activity, so the bottom bar under the popup stays usable. It goes on the parent when
		// that parent is a View, and on popupView otherwise.
		if (AppPreferences.isArrangeBookshelfState() && popupView != null && popupView.getParent() != null)
		{
			if (!(popupView.getParent() instanceof View))
			{
				popupView.setOnTouchListener(contentTouchListener);
			}
			else
			{
				((View) popupView.getParent()).setOnTouchListener(contentTouchListener);
			}
		}
	}

	/**
	 * 关闭弹窗 动画
	 */
	public final void dismissPopup()
	{
		if (!dismissing)
		{
			dismissing = true;
			// The name field is disabled at once so no edit starts during the exit animation.
			nameEdit.setEnabled(false);
			try
			{
				// 关闭书籍详情界面
				Animation animation = AnimationUtils.loadAnimation(context,
						com.renvilia.reader.ui.R.anim.popupwindow_shadow_dismiss);
				shadowTop.startAnimation(animation);
				
				animation = AnimationUtils.loadAnimation(context, com.renvilia.reader.ui.R.anim.popupwindow_list_dismiss);
				listLayout.startAnimation(animation);
				// Teardown happens in PopupDismissListener2 when the list animation ends, not
				// here.
				animation.setAnimationListener(new PopupDismissListener2(this));

			}
			catch (Exception e)
			{
				// Clearing the flag lets a later dismissPopup call try again.
				dismissing = false;
				new StringBuilder("[LocalFolderPopupWindow] closePopupWindow Exception = ").append(e.toString());
			}
		}
	}

	/**
	 * 发送 刷新广播
	 */
	final void sendRefreshBroadcast()
	{
		Intent refreshIntent = new Intent("refresh_bookshelf_broadcast");
		context.sendBroadcast(refreshIntent);
	}

	/**
	 * 隐藏软键盘
	 **/
	final void hideSoftInput()
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
	}

	/**
	 * Ends the editing of the folder name as the name row's click does: the typed name is checked
	 * and saved.
	 */
	static void exitEditing(FolderPopupWindow popup)
	{
		if (popup.editing)
		{
			popup.nameLayoutClickListener.onClick(popup.nameLayout);
		}
	}

	final void adjustHeight(View bottomBar)
	{
		if (context == null) 
		{
			return;
		}
		if (bottomBar != null)
		{
			Rect rect = new Rect();
			bottomBar.getGlobalVisibleRect(rect);
			// Since the popup is shown at y 0, the bar's top in screen coordinates becomes its
			// height: a bar top at 1800 px gives an 1800 px popup. A null bar or context leaves
			// the height unchanged.
			final int bottomBarTop = rect.top;
			setHeight(bottomBarTop);
		}
	}

	@Override
	public final void setHeight(int i)
	{
		// 这两款机型需减去状态栏高度
		if ("SM-G9500".equalsIgnoreCase(Build.MODEL) || "SM-N9508".equalsIgnoreCase(Build.MODEL))
		{
			// Every height set through this override, including from both layout listeners, is
			// reduced on the two matched models; 2000 becomes 1928 with a 72 px status bar.
			i -= StatusBarCompat.getStatusBarHeight(context);
		}
		
		super.setHeight(i);
	}
}
