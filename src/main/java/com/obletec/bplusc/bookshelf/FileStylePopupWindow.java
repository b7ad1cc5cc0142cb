/*
 * Popup menu that lets the user filter the activity's file list by type. The constructor inflates
 * the layout, colours the four entries and passes each one to bindStyleItem. That method gives the
 * "all" entry a ShowAllClickListener and gives each other entry a FilterByTypeClickListener
 * holding a lowercase extension. Those listeners read files, filteredFiles and activity from this
 * window, push the chosen list into the activity and dismiss the window. A tap on the root layout
 * only dismisses it.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletec.utils.ResourceHelper;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

public final class FileStylePopupWindow extends PopupWindow {

    Context context;

    /**
     * The full, unfiltered list supplied by the caller; the show-all entry puts it back in the
     * activity and the type filters read from it.
     */
    List<LocalFileItem> files;
    
    LocalFileActivity activity;

    /**
     * PopupWindow中过滤后的文档
     */
    List<LocalFileItem> filteredFiles;

    /**
     * 构造弹出的窗口
     * 
     * @param contexts
     *            Context对象
     * @param activity
     *            所属的{@link LocalFileActivity}
     * @param files
     *            文档列表
     */
    public FileStylePopupWindow(final Context contexts, LocalFileActivity activity, final List<LocalFileItem> files) {
    	super(contexts);
    	this.context = contexts;
    	this.files = files;
    	this.activity = activity;
    	this.filteredFiles = new ArrayList<LocalFileItem>();

		this.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// A non-null background lets the popup close on outside touches and the back key on older
		// platform versions; an empty BitmapDrawable draws nothing.
		Drawable drawable = new BitmapDrawable(context.getResources());
		this.setBackgroundDrawable(drawable);

		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(
				R.layout.localbookshelf_popwindow_file_style, null);

		// The dismiss handler goes on the root layout, so a tap that lands outside the four
		// entries simply closes the window.
		View.OnClickListener dismiss = new PopupDismissListener(this);
		LinearLayout layout = (LinearLayout) contentView
				.findViewById(R.id.local_file_style_layout);
		layout.setOnClickListener(dismiss);

		TextView all = (TextView) contentView
				.findViewById(R.id.local_file_style_all_text);
		TextView txt = (TextView) contentView
				.findViewById(R.id.local_file_style_txt_text);
		TextView epub = (TextView) contentView
				.findViewById(R.id.local_file_style_epub_text);
		TextView umd = (TextView) contentView
				.findViewById(R.id.local_file_style_umd_text);

		all.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.white));
		txt.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.white));
		epub.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.white));
		umd.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.white));

		bindStyleItem(R.id.local_file_style_all_text, all);
		bindStyleItem(R.id.local_file_style_txt_text, txt);
		bindStyleItem(R.id.local_file_style_epub_text, epub);
		bindStyleItem(R.id.local_file_style_umd_text, umd);
		setContentView(contentView);
		// Focusable so the window receives key events such as back while it is shown.
		setFocusable(true);
    }

    /**
     * Maps a layout id to its click handler; any id not listed here gets no listener.
     */
    private void bindStyleItem(final int id, final TextView view) {
        switch (id) {
        case R.id.local_file_style_all_text:
            view.setOnClickListener(new ShowAllClickListener(this));
            break;
        case R.id.local_file_style_txt_text:
            bindTypeFilter("txt", view);
            break;
        case R.id.local_file_style_epub_text:
            bindTypeFilter("epub", view);
            break;
        case R.id.local_file_style_umd_text:
            bindTypeFilter("umd", view);
            break;
        default:
            break;
        }
    }

	private void bindTypeFilter(final String type, final TextView view) {
		// Each type entry gets its own listener instance that holds the extension it matches.
		View.OnClickListener showFiltered = new FilterByTypeClickListener(this, type);
		view.setOnClickListener(showFiltered);
		filteredFiles.clear();
	}
}
