/*
 * Builds and shows the dialog offered when listening-book playback ends, and only when the context
 * is a ListeningBookActivity; with any other context, showDialog does nothing. For type 1 it reads
 * the activity's current BookInfo and fills a custom view with the chapter title and optional
 * previous and next chapter entries. It sizes those entries by which of them exist, adds a free
 * icon where the fee type is "0", wires click listeners and shows the view through CommonDialogs.
 * Type 2 shows a plain question dialog instead.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.listenbook.BookInfo;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.renvilia.reader.ui.R;

/**
 * 
 * 听书播放结束时的提示对话框
 * 
 */
public final class ListeningBookAlertDialog
{
	private final String tag = "AlertDialogForListeningBook";

	/**
	 * Only a ListeningBookActivity here makes showDialog act; it supplies the BookInfo, the
	 * strings and the resources, and every listener is handed it.
	 */
	private Context context = null;
	
	private BookInfo bookInfo;

	/**
	 * Chooses what showDialog builds: 1 the chapter view, 2 the question dialog, any other value
	 * nothing; the constructor sets 1.
	 */
	private int type = 0;

	/**
	 * Holds the dialog returned for type 1; type 2 leaves it unassigned.
	 */
	CommonReaderDialog dialog;

	public ListeningBookAlertDialog( Context context )
	{
		this.context = context;
		this.type = 1;
	}
	
	public static ListeningBookAlertDialog instance = null;

	/**
	 * 显示对话框
	 */
	public final void showDialog(){
		// Read again on every call so the dialog matches the current track; a null result is
		// replaced by an empty BookInfo further down, so the getters below can still be called.
		if(context != null && context instanceof ListeningBookActivity){
			bookInfo = ((ListeningBookActivity)context).getCurrentBookInfo();
		}
		if(context != null && context instanceof ListeningBookActivity){
			final ListeningBookActivity listeningbookActivity= ((ListeningBookActivity)context);
			new StringBuilder("type:").append(type);
			switch(type){
			case 1:
				// 应用程序推荐显示界面
				LayoutInflater inflater = LayoutInflater.from(listeningbookActivity);
				View v = inflater.inflate(R.layout.alert_dialog_no_title_comic, null);
				TextView itemTitle = (TextView) v.findViewById(com.obletec.meb.R.id.title);
				TextView endWithoutTitle = (TextView) v.findViewById(R.id.end_without_title);
				TextView titleInMiddle = (TextView) v.findViewById(R.id.title_in_middle);
				TextView itemDescPrv = (TextView) v.findViewById(R.id.alert_text_content_prv);
				TextView itemDescNext = (TextView) v.findViewById(R.id.alert_text_content_next);
				LinearLayout preAndNext = (LinearLayout) v.findViewById(R.id.pre_and_next);
				RelativeLayout endWithTitle = (RelativeLayout) v.findViewById(R.id.end_with_title_layout);
				//前后具有脚注和图片时，后脚注不能获得焦点
				itemDescPrv.setFocusable(false);
				itemDescNext.setFocusable(false);

				// These flags drive the visibility, heights and icon placement below; a name
				// counts only when it is non-null and not the literal text "null".
				boolean hasPrv = false;
				boolean hasNext = false;
				final String end_dialog_prev_start = "       ";
				final String HTML_START_TAG = "<html><body>";
				final String HTML_END_TAG = "</body></html>";
				String contentHtml = "";

				if(bookInfo == null){
					bookInfo = new BookInfo();
				}
				if (bookInfo.getPrevChapterName() != null && !bookInfo.getPrevChapterName().equals("null")) {	
					hasPrv = true;
					// Entry text is the localized prefix, seven spaces, then the chapter name,
					// wrapped in html and body tags and parsed by Html.fromHtml; contentHtml is
					// rebuilt the same way for the next entry.
					contentHtml = end_dialog_prev_start + bookInfo.getPrevChapterName() ;
					contentHtml = context.getString(com.obletec.web.R.string.comic_recommend_prev)+ contentHtml;
					itemDescPrv.setText(Html.fromHtml(HTML_START_TAG + contentHtml + HTML_END_TAG));
				}
				if (bookInfo.getNextChapterName() != null && !bookInfo.getNextChapterName().equals("null")) {
					hasNext = true;
					contentHtml = end_dialog_prev_start + bookInfo.getNextChapterName();
					contentHtml = context.getString(com.obletec.web.R.string.comic_recommend_next)+ contentHtml;
					itemDescNext.setText(Html.fromHtml(HTML_START_TAG + contentHtml + HTML_END_TAG));
				}
				
				// Both title views get the title because the layout chosen below shows only one of
				// them; a null title leaves the layout's own text.
				if(bookInfo.getChapterTitle() != null){
					itemTitle.setText(bookInfo.getChapterTitle());
					titleInMiddle.setText(bookInfo.getChapterTitle());
				}
				// With no neighbour chapter, the titled header and the entry block are hidden and
				// the title is shown centred instead; otherwise it is the reverse.
				if(!hasPrv&&!hasNext){
					endWithTitle.setVisibility(View.GONE);
					preAndNext.setVisibility(View.GONE);
					endWithoutTitle.setVisibility(View.VISIBLE);
					titleInMiddle.setVisibility(View.VISIBLE);
				}else {
					endWithTitle.setVisibility(View.VISIBLE);
					preAndNext.setVisibility(View.VISIBLE);
					endWithoutTitle.setVisibility(View.GONE);
					titleInMiddle.setVisibility(View.GONE);
				}
					
				int dialogContentHeight = (int)context.getResources().getDimension(com.obletec.web.R.dimen.end_dialog_content_height);
				int dialogChapterMargin = (int)context.getResources().getDimension(com.obletec.web.R.dimen.end_dialog_chapter_item_margin);
				//脚注同时显示
				if(hasPrv && hasNext){
					// With both entries, each gets half the content height; the previous one sits
					// at the bottom with bottom padding and the next one at the top with top
					// padding, so they meet at the middle. A height of 200 and a margin of 10 give
					// two entries 100 high, each with 10 of padding on the shared side.
					ViewGroup.LayoutParams parallelParams = itemDescPrv.getLayoutParams();
					
					parallelParams.height = dialogContentHeight / 2 ;
					itemDescPrv.setPadding(0, 0, 0, dialogChapterMargin);
					itemDescPrv.setGravity(Gravity.BOTTOM );
					itemDescPrv.setLayoutParams(parallelParams);
					
					parallelParams = itemDescNext.getLayoutParams();
					parallelParams.height = dialogContentHeight / 2 ;
					itemDescNext.setPadding(0, dialogChapterMargin, 0, 0);
					itemDescNext.setGravity(Gravity.TOP );
					itemDescNext.setLayoutParams(parallelParams);
			
				}else if(hasPrv && !hasNext){//只显示上一章
					// Only a previous entry: it takes the full height, centred vertically, and the
					// next entry is hidden; the branch below mirrors this.
					ViewGroup.LayoutParams parallelParams = itemDescPrv.getLayoutParams();
					parallelParams.height = dialogContentHeight;
					itemDescPrv.setGravity(Gravity.CENTER_VERTICAL);
					itemDescPrv.setLayoutParams(parallelParams);
				
					itemDescNext.setVisibility(View.GONE);
				}else if(!hasPrv && hasNext){//只显示下一章
					ViewGroup.LayoutParams parallelParams = itemDescNext.getLayoutParams();
					parallelParams.height = dialogContentHeight;
					itemDescNext.setGravity(Gravity.CENTER_VERTICAL );
					
					itemDescNext.setLayoutParams(parallelParams);
					itemDescPrv.setVisibility(View.GONE);
				}

				//图标规格
				int iconWidth = (int)context.getResources().getDimension(com.obletec.web.R.dimen.end_dialog_free_icon_width);
				int iconHeight = (int)context.getResources().getDimension(com.obletec.web.R.dimen.end_dialog_free_icon_height);
				int iconMarginLeft = (int)context.getResources().getDimension(com.obletec.web.R.dimen.end_dialog_free_icon_margin_left);
				//免费公益标签
				if(bookInfo.getPrevChapterFeeType() != null && bookInfo.getPrevChapterFeeType().equals("0")){
					
					// Fee type "0" puts the free icon to the right of the text; when a next entry
					// shares the space, the icon bounds start one chapter margin lower.
					Drawable d = context.getResources().getDrawable(R.drawable.cmcc_reader_icon_free);
					if(hasNext){
						d.setBounds(0, dialogChapterMargin, iconWidth, iconHeight + dialogChapterMargin);
					}else{
						d.setBounds(0, 0, iconWidth, iconHeight);
					}
					itemDescPrv.setCompoundDrawablePadding(iconMarginLeft);
					itemDescPrv.setCompoundDrawables(null, null, d, null);
				}
				if(bookInfo.getNextChapterFeeType() != null && bookInfo.getNextChapterFeeType().equals("0")){
					// The icon bounds are derived from the height set in the layout params above,
					// since the view has not been laid out yet.
					int h = itemDescNext.getLayoutParams().height;
					Drawable d = context.getResources().getDrawable(R.drawable.cmcc_reader_icon_free);
					if(hasPrv){
						// For a content height of 200, h is 100 here, so with an icon height of 30
						// and a margin of 10 the icon spans 80 to 110; without a previous entry h
						// is 200 and the icon spans 100 to 130.
						d.setBounds(0, h - iconHeight + dialogChapterMargin,iconWidth,  h  + dialogChapterMargin);
					}else{
						d.setBounds(0, h / 2, iconWidth, h / 2 + iconHeight);
					}
					itemDescNext.setCompoundDrawablePadding(iconMarginLeft);
					itemDescNext.setCompoundDrawables(null, null, d, null);
				}
				
				//监听
				if (bookInfo.getPrevChapterName() != null) {
					// Listeners are attached whenever the name is non-null, without the "null"
					// text check used above; the two entries use different listener classes.
					itemDescPrv.setOnClickListener(new ListeningDialogDismissClickListener(this,listeningbookActivity));
				}
				if (bookInfo.getNextChapterName() != null) {
					itemDescNext.setOnClickListener(new DialogDismissClickListener(this,listeningbookActivity));
				}
				
				 // Shows the custom view with the yes and no labels, two click listeners and a
				 // created listener; the returned dialog is kept in the field.
				 dialog = CommonDialogs.showTwoButtonViewDialog(context, 
						v, context.getString(com.obletec.web.R.string.listen_read_again_button_yes), context.getString(com.obletec.web.R.string.listen_read_again_button_no),
						new ExitDialogListener(this,listeningbookActivity), 
						new DialogDismissClickListener2(this,listeningbookActivity),
						new NonCancelableDialogCreatedListener(this));
				break;
				
			case 2:
				// No custom view here; the no label comes before the yes label, and the result is
				// not stored.
				CommonDialogs.showFullDialog(context, 
						context.getString(com.obletec.web.R.string.listen_read_again_question),null,
						context.getString(com.obletec.web.R.string.listen_read_again_button_no), context.getString(com.obletec.web.R.string.listen_read_again_button_yes),
						new ListeningDialogConfirmListener(this,listeningbookActivity),
						new ListeningDialogCancelListener(this,listeningbookActivity),
						new NonCancelableDialogListener(this));
				break;
			default:
				break;
			}
		}
	}
	
}
