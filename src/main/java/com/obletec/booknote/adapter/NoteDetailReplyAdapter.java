/*
 * Binds NoteReplyInfo replies to rows of note_reply_item_layout and routes their clicks. getView
 * fills avatar, nickname, author flag, reply time and content. It then decides for each row
 * whether the delete button shows, using the isMineFlag set by setMineFlag or a match between the
 * reply's msisdn and the logged-in identity. All delete buttons share this adapter as their
 * listener and forward to the ReplyNoteCallback with the row position in the button's tag. Avatar
 * and nickname open the reply's home page through OpenUrlClickListener.
 */
package com.obletec.booknote.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.presenter.booknote.NoteReplyInfo;
import com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper;
import com.obletec.message.view.CircleImageView;
import com.obletec.utils.DateTimeUtils;
import com.obletec.utils.net.ImageLoader;
import com.obletec.utils.preferences.LoginPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

import java.util.List;

@NBSInstrumented
public class NoteDetailReplyAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Package-private so that OpenUrlClickListener can start activities from it.
	 */
	Context mContext;
	private LayoutInflater mInflater;
	List<NoteReplyInfo> mItems;
	/**
	 * False until setMineFlag is called; getView reads it while binding each row.
	 */
	private boolean isMineFlag;
	private ReplyNoteCallback mCallback;

	public NoteDetailReplyAdapter(Context mContext,
			List<NoteReplyInfo> mItems, ReplyNoteCallback callback) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
		this.mItems = mItems;
		this.mCallback = callback;
	}

	public void setListItems(List<NoteReplyInfo> list) {
		mItems = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public NoteReplyInfo getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.note_reply_item_layout,
					null);
			holder.userHead = (CircleImageView) convertView
					.findViewById(R.id.repley_note_user_head);
			holder.nickNameText = (TextView) convertView
					.findViewById(R.id.note_reply_nick_name);
			holder.replyTimeText = (TextView) convertView
					.findViewById(R.id.note_reply_time);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.note_reply_content);
			holder.deleteButton = (TextView)convertView.findViewById(R.id.note_reply_delete);
			holder.authorFlag = (ImageView)convertView.findViewById(R.id.comment_author_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row's avatar is reset to the default before downLoadNoteLogo runs, so it
			// does not keep the earlier reply's image.
			holder.userHead.setImageResource(R.drawable.slip_img_userhead);
		}
		
		holder.userHead.setBorderColor(mContext.getResources().getColor(R.color.book_note_color_00FFFFFF));
		// 根据Position取的model
		NoteReplyInfo model = mItems.get(position);
		downLoadNoteLogo(holder.userHead, model.getUserHead());
		holder.nickNameText.setText(model.getNickname());
		if("1".equals(model.getIsAuthorNote())){
			holder.authorFlag.setVisibility(View.VISIBLE);
		}else{
			holder.authorFlag.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(model.getReplyTime())) {
			String time = DateTimeUtils.formatSmartDate(model.getReplyTime());
			holder.replyTimeText
					.setText(time);
		} else {
			holder.replyTimeText.setText("");
		}
		MiguKeyboardHelper.spannableEmoticonFilter(holder.contentText, model.getContent());
		if(isMineFlag){//如果是默认就是自己添加的笔记，则回复的列表都具有删除的权限
			holder.deleteButton.setVisibility(View.VISIBLE);
		}else{
			// Otherwise only the logged-in user's own replies can be deleted, matched by msisdn
			// against LoginPreferences.getIdentityId(); an empty msisdn never matches.
			if(!TextUtils.isEmpty(model.getMsisdn()) && model.getMsisdn().equals(LoginPreferences.getIdentityId())){
				holder.deleteButton.setVisibility(View.VISIBLE);
			}else{
				holder.deleteButton.setVisibility(View.GONE);
			}
		}
		// One listener serves every row, so the position stored in the tag is how replyClick can
		// tell which reply's button was pressed.
		holder.deleteButton.setTag(position);
		holder.deleteButton.setOnClickListener(this);
		setCommonWebPage(holder.userHead, mItems.get(position).getHomePageUrl());
        setCommonWebPage(holder.nickNameText, mItems.get(position).getHomePageUrl());
		return convertView;
	}
	
	
	/**
	 * An empty url sets the default avatar directly; otherwise ImageLoader loads the url with that
	 * same drawable as the default and error image.
	 */
	private void downLoadNoteLogo(ImageView imageIv, String url) {
		if (TextUtils.isEmpty(url)) {
			imageIv.setImageResource(R.drawable.slip_img_userhead);
		}else{
			ImageLoader.Builder builder = new ImageLoader.Builder();
			builder.setImageView(imageIv);
			builder.setUrl(url);
			builder.setDefaultImageRes(R.drawable.slip_img_userhead);
			builder.setErrorImageRes(R.drawable.slip_img_userhead);
			ImageLoader loader = builder.build();
			loader.load();
		}
	}

	/**
	 * Does not call notifyDataSetChanged, so only rows bound afterwards reflect the new value.
	 */
	public void setMineFlag(boolean isMineFlag) {
		this.isMineFlag = isMineFlag;
	}

	

	final class ViewHolder {
		CircleImageView userHead;
		TextView nickNameText;
		TextView replyTimeText;
		TextView contentText;
		TextView deleteButton;
		ImageView authorFlag;
	}

	public interface ReplyNoteCallback {
		public void replyClick(View v);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// mCallback must be non-null by the time any delete button is clicked.
		mCallback.replyClick(v);
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * Installs or clears the click listener on every bind, so a recycled row whose new reply has
	 * no home page url loses the link of its earlier reply.
	 */
	private void setCommonWebPage(View view, final String url)
    {
        if (TextUtils.isEmpty(url))
        {
            view.setOnClickListener(null);
            return;
        }
        else
        {
            view.setOnClickListener(new OpenUrlClickListener(this, url));
        }
    }
}
