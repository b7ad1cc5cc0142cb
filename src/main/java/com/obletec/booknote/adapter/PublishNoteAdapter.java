/*
 * Binds PublishNoteModel books to rows of publish_note_item_layout with a cover, name, author and
 * up to three note counts. getView first shows the default cover, then a cover already cached on
 * storage, and downloads through ImageLoader only when no cached bitmap is decoded. Each count
 * passes through numberCover, which caps what is displayed and hides the view when the value is
 * empty or invalid.
 */
package com.obletec.booknote.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.booknote.notesmanager.UserNotesCacheManager;
import com.obletec.bplusc.presenter.booknote.PublishNoteModel;
import com.obletec.utils.net.ImageLoader;
import com.obletec.utils.storage.StorageManager;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

@NBSInstrumented
public class PublishNoteAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * MINI_COUNT and MAX_COUNT bound the counts shown as given: 0 through 99.
	 */
	private static final int MINI_COUNT = 0;
	private static final int MAX_COUNT = 100;
	ArrayList<PublishNoteModel> mItems;
	public PublishNoteAdapter(Context mContext, ArrayList<PublishNoteModel> list) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
		this.mItems = list;
	}

	public void setListItems(ArrayList<PublishNoteModel> list) {
		this.mItems = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null, since getCount calls size on it.
		return mItems.size();
	}

	@Override
	public PublishNoteModel getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not tied to an entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.publish_note_item_layout,
					null);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.publish_note_logo_iv);
			holder.logo.setImageResource(R.drawable.myspace_defaultbook);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.publish_note_name);

			holder.authorNameText = (TextView) convertView
					.findViewById(R.id.pulish_note_author_text);
			
			holder.publicCountText = (TextView) convertView
					.findViewById(R.id.publish_note_count);
			holder.privateCountText = (TextView) convertView
					.findViewById(R.id.private_note_count);
			holder.underlineCountText = (TextView) convertView
					.findViewById(R.id.underline_note_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row is reset to the default cover; if the new entry has no bigLogo, that
			// default stays.
			holder.logo.setImageResource(R.drawable.myspace_defaultbook);
		}
		// 根据Position取的model
		PublishNoteModel model = mItems.get(position);
		// The cached file path is CACHE_BODY_SECOND_IMAGES plus StorageManager.hashedFileName of
		// the logo url, and it is decoded on the calling thread. A null bitmap triggers the
		// download.
		if (!TextUtils.isEmpty(model.getBigLogo())) {
			Bitmap bit = NBSBitmapFactoryInstrumentation.decodeFile(UserNotesCacheManager.CACHE_BODY_SECOND_IMAGES
					+ StorageManager.hashedFileName(model.getBigLogo()));
			if (bit != null) {
				holder.logo.setImageBitmap(bit);
			} else {
				downLoadNoteLogo(holder.logo, model.getBigLogo());
			}
		}
		holder.nameText.setText(model.getContentName());
		holder.authorNameText.setText(model.getAuthorName());
		// An empty numberCover result hides the count view; otherwise the text is the value, a
		// space and the label string, for example 42 followed by the publish_note_item_style1_text
		// text.
		String publicNoteCount = numberCover(model.getPublicNoteNum());
		if(TextUtils.isEmpty(publicNoteCount)){
			holder.publicCountText.setVisibility(View.GONE);
		}else{
			holder.publicCountText.setVisibility(View.VISIBLE);
			holder.publicCountText.setText(publicNoteCount + " " + mContext.getResources().getString(R.string.publish_note_item_style1_text));
		}
		
		String privateNoteCount = numberCover(model.getPrivateNoteNum());
		if(TextUtils.isEmpty(privateNoteCount)){
			holder.privateCountText.setVisibility(View.GONE);
		}else{
			holder.privateCountText.setVisibility(View.VISIBLE);
			holder.privateCountText.setText(privateNoteCount + " " + mContext.getResources().getString(R.string.publish_note_item_style2_text));
		}
		
		String underlineCount = numberCover(model.getUnderlineNum());
		if(TextUtils.isEmpty(underlineCount)){
			holder.underlineCountText.setVisibility(View.GONE);
		}else{
			holder.underlineCountText.setVisibility(View.VISIBLE);
			holder.underlineCountText.setText(underlineCount + " " + mContext.getResources().getString(R.string.publish_note_item_style3_text));
		}
		return convertView;
	}

	/**
	 * Always starts a load; the default cover is shown while loading and on error.
	 */
	private void downLoadNoteLogo(ImageView imageIv, String url) {
		
		ImageLoader.Builder builder = new ImageLoader.Builder();
		builder.setImageView(imageIv);
		builder.setUrl(url);
		builder.setDefaultImageRes(R.drawable.myspace_defaultbook);
		builder.setErrorImageRes(R.drawable.myspace_defaultbook);

		// CacheImageLoadListener receives this adapter and the url for successful loads; getView
		// looks for the cached cover by the same url.
		builder.setLoadSuccessListener(new CacheImageLoadListener(this, url));
		ImageLoader loader = builder.build();
		loader.load();
	}

	/**
	 * 对数量做覆盖，0到99原样显示，100及以上显示publish_note_number，无效则返回空串
	 */
	private String numberCover(String number){
		// Examples: "42" returns "42", "007" returns "007" unchanged, "250" returns the
		// publish_note_number string, "-3" falls below MINI_COUNT and returns "", and "abc" throws
		// NumberFormatException inside the try and also returns "".
		String result ="";
		if(!TextUtils.isEmpty(number)){
			try{
				int value = Integer.valueOf(number);
				if(value>=MINI_COUNT && value<MAX_COUNT){
					result = number;
				}else if(value>=MAX_COUNT){
					result = mContext.getResources().getString(R.string.publish_note_number);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	
	}
	final class ViewHolder {
		ImageView logo;
		TextView nameText;
		TextView authorNameText;
		TextView publicCountText;
		TextView privateCountText;
		TextView underlineCountText;
	}
}
