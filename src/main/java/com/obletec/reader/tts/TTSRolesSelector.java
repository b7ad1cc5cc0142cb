/*
 * Shows a category label, a timer label and a horizontally scrolling row of voice items built from
 * RoleInfo entries. setRoles rebuilds the items, and selectItem highlights the item whose voice
 * type matches and scrolls it into view. showText, updateText and clearText send timer text either
 * to the shared timer label (mode 2) or to the selected item (mode 3); in other modes, or with no
 * item selected, they change nothing on screen. After release, setRoles returns early because the
 * item container is null.
 */
package com.obletec.reader.tts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.reader.R;
import com.obletec.utils.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class TTSRolesSelector extends RelativeLayout {

	private Context context;
	private List<TtsVoiceItemView> items = null;
	private TextView typeText;
	private TextView timerText;
	/**
	 * Text last shown. updateText compares against it to skip text that has not changed.
	 */
	private String selectedText;
	/**
	 * 2 puts timer text in the shared label, 3 puts it on the selected item, and any other value
	 * shows no timer text.
	 */
	private int mode = 1;
	HorizontalScrollView scrollView;
	private LinearLayout voiceTypeLayout;
	private TtsVoiceItemView selectedItem;
	private OnClickListener itemClickListener = new VoiceItemClickListener(this);

	public TTSRolesSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public TTSRolesSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public TTSRolesSelector(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tts_roles_selector, this);
		voiceTypeLayout = (LinearLayout) findViewById(R.id.reader_layout_voice_type);
		scrollView = (HorizontalScrollView) findViewById(R.id.reader_scroll_voice_type);
		typeText = (TextView) findViewById(R.id.tts_roles_selector_type_tv);
		timerText = (TextView) findViewById(R.id.tts_roles_selector_timer_tv);
	}

	RoleModeListener listener;

	public interface RoleModeListener {
		public void onModeChanged(int mode);
	}

	public final void setListener(RoleModeListener listener) {
		this.listener = listener;
	}

	/**
	 * Text already shown under the old mode stays where it is.
	 */
	public final void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * In unsupported modes this returns before recording the text, so selectedText keeps its old
	 * value.
	 */
	public final void showText(String text) {
		if (selectedItem != null) {
			switch (mode) {
			case 2:
				if (timerText != null) {
					timerText.setText(text);
					timerText.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				selectedItem.showTimer(text);
				break;
			default:
				return;
			}
			selectedText = text;
		}
	}

	/**
	 * A null text changes nothing on screen but resets selectedText to null, so the next non-null
	 * text is always written.
	 */
	public final void updateText(String text) {
		if (selectedItem != null) {
			switch (mode) {
			case 2:
				if (text != null && !text.equals(selectedText)) {
					timerText.setText(text);
				}
				selectedText = text;
				break;
			case 3:
				if (text != null && !text.equals(selectedText)) {
					selectedItem.updateTimerText(text);
				}
				selectedText = text;
				break;
			default:
				return;
			}
		}
	}

	public final void clearText() {
		selectedText = null;
		if (selectedItem != null) {
			switch (mode) {
			case 2:
				if (timerText != null) {
					timerText.setText(null);
					timerText.setVisibility(View.GONE);
				}
				break;
			case 3:
				selectedItem.hideTimer();
			default:
				return;
			}
		}
	}

	/**
	 * When the item list is null or empty, the old selection and its highlight stay, but
	 * selectedText is still cleared.
	 */
	public final void selectItem(int type) {
		selectedText = null;
		boolean selected = false;
		if (items != null && items.size() > 0) {
			for (TtsVoiceItemView item : items) {
				if (item.getVoiceType() == type) {
					selectedItem = item;
					item.updateSelected(true);
					selected = true;
					// scroll so that the selected item sits at the third position
					int pos = items.indexOf(item);
					// Example: with the item at index 5 and a size plus margin of 100 px, the
					// offset is 300, which places the item in the third slot. Items at index 0 or
					// 1 give a negative offset.
					int itemSize = (int) (context.getResources().getDimension(R.dimen.tts_voice_type_item_size) + context.getResources().getDimension(R.dimen.tts_voice_type_item_margin));
					int offset = (pos - 2) * itemSize;
					final int originOffset = scrollView.getScrollX();
					final int finalOffset = offset;
					// The target offset and the current scroll position are both handed to the
					// runnable, which runs 200 ms later.
					scrollView.postDelayed(new VoiceTypeScrollRunnable(this, finalOffset, originOffset), 200);
				} else {
					item.updateSelected(false);
				}
			}
			// When no item matches, the earlier selection and its timer text are dropped, and a
			// scrolled strip is returned to its start.
			if (!selected && selectedItem != null) {
				clearText();
				selectedItem = null;
			}
			if (!selected && scrollView != null && scrollView.getScrollX() > 0) {
				scrollView.postDelayed(new ScrollToTopRunnable(this), 200);
			}
		}
	}

	public final void stopPlayback() {
		if (items != null && items.size() > 0) {
			for (TtsVoiceItemView item : items) {
				// Only voice types 10 and 11 get their upgrade icon refreshed. resumePlayback
				// refreshes the download state of the same two types.
				if (item.getVoiceType() == 11 || item.getVoiceType() == 10) {
					item.refreshUpgradeIcon();
				} else {
					continue;
				}
			}
		}
	}

	/**
	 * A null or empty role list leaves the current items in place. Otherwise the old items are
	 * released before the new ones are built, and each new item takes its name from a string
	 * resource and shares the one click listener.
	 */
	public final void setRoles(String categoryName, RoleInfo[] roleList) {
		if (voiceTypeLayout == null || roleList == null || roleList.length == 0 || context == null) {
			return;
		}
		voiceTypeLayout.removeAllViews();
		if (items != null && items.size() > 0) {
			for (TtsVoiceItemView item : items) {
				item.release();
			}
			items.clear();
			items = null;
		}
		items = new ArrayList<TtsVoiceItemView>();
		typeText.setText(categoryName);
		for (RoleInfo tts : roleList) {
			TtsVoiceItemView item =
					new TtsVoiceItemView(context, context.getString(tts.nameResId),
											tts.voiceType, tts.iconResId, tts.requiresAuth());
			item.setOnClickListener(itemClickListener);
			voiceTypeLayout.addView(item);
			items.add(item);
		}
	}

	public final void resumePlayback() {
		if (items != null && items.size() > 0) {
			for (TtsVoiceItemView item : items) {
				if (item.getVoiceType() == 10 || item.getVoiceType() == 11) {
					item.refreshDownloadState();
				} else {
					continue;
				}
			}
		}
	}

	/**
	 * Items are released before the references are dropped, and the listener is cleared.
	 */
	public final void release() {
		if (voiceTypeLayout != null) {
			voiceTypeLayout.removeAllViews();
			voiceTypeLayout = null;
		}
		if (items != null && items.size() > 0) {
			for (TtsVoiceItemView item : items) {
				item.release();
			}
			items.clear();
			items = null;
		}
		listener = null;
	}

	/**
	 * The night-theme preference is read on every call, so call this again after the theme
	 * changes.
	 */
	public final void applyTheme() {
		if (AppPreferences.isNightTheme()) {
			typeText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_night_font_color));
			timerText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_night_font_color));
		} else {
			typeText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_dark_color));
			timerText.setTextColor(this.context.getResources().getColor(R.color.reader_menu_dark_color));
		}
	}
}
