/*
 * Comment list block built on ListWithOneTextBlock. Tapping a row opens CommentDetail with every
 * field of the matching comment. The more action opens CommentMain for the content.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.ui.CommentDetail;
import com.renvilia.reader.ui.CommentMain;
import com.renvilia.reader.ui.content.ContentInfo_Comment;

import java.util.ArrayList;

public class CommentListOneTextImplBlock extends ListWithOneTextBlock {

	private String mContentID;
	private Context mContext;
	private ArrayList<ContentInfo_Comment> mCommentIDList;
	
	
	/**
	 * Clears the caller's list itself, since it is held by reference, then drops every field.
	 * Clicks after this would fail.
	 */
	public void clearDump()
	{
		super.clearDump();
		mContentID = null;
		mContext = null;
		if(mCommentIDList != null)
		{
			mCommentIDList.clear();
		}
		mCommentIDList = null;
	}
	
	public CommentListOneTextImplBlock(Context context, String blockName,
			ArrayList<String> entrys, boolean more, String contentID,ArrayList<ContentInfo_Comment> commentIDList) {
		
		super(context, blockName, entrys, more,contentID,true);
		mContext = context;
		mContentID = contentID;
		mCommentIDList = commentIDList;
		
		// The base constructor may leave the list view null.
		if(mListView != null){
			mListView.setVerticalScrollBarEnabled(false);
		}
	}
	
	@Override
	protected void listViewItemClickEvent(AdapterView<?> parent, View view,
			int position, long id) {
		
		Intent intent = new Intent(mContext,CommentDetail.class);
		// The row id, cast to int, indexes the comment list, so that list must follow the same
		// order as the text entries.
		intent.putExtra("COMMENTID", mCommentIDList.get((int)id).getCommentID());
		intent.putExtra("FLOWER", mCommentIDList.get((int)id).getFlowerValue());
		intent.putExtra("EGG", mCommentIDList.get((int)id).getEggValue());
		intent.putExtra("CONTENT", mCommentIDList.get((int)id).getContent());
		intent.putExtra("FROMUSER", mCommentIDList.get((int)id).getFromUser());
		intent.putExtra("TIME", mCommentIDList.get((int)id).getTime());
		intent.putExtra("ORDER", mCommentIDList.get((int)id).getOrder());
		intent.putExtra("ISREPLYALLOWED", mCommentIDList.get((int)id).getIsReplyAllowed());
		intent.putExtra("AUTHORID", mCommentIDList.get((int)id).getCommentAuthorID());
		intent.putExtra("AUTHORNAME", mCommentIDList.get((int)id).getCommentAuthorName());
		intent.putExtra("CONTENTID", mContentID);
		mContext.startActivity(intent);
	}

	@Override
	public void moreAction() {
		
		// Only the content id is passed. CommentMain shows the full list for it.
		Intent intent = new Intent(mContext,CommentMain.class);
		intent.putExtra("CONTENTID", mContentID);
		mContext.startActivity(intent);
	}

}
