/*
 * Shows a non-focusable dialog at the top centre of the screen when voice search fails. Its
 * message depends on the error text. For speech that was not recognised, it also lists up to four
 * recent keywords from the "history_strs" preferences that SearchHistoryUtil.saveHistory writes.
 * showError chooses the message and reloads the error strings and history only for type 1.
 * adjustHeight sizes the window parameters from the activity's root view, and release drops the
 * history and view references.
 */
package com.obletec.bplusc.websearch.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName VoiceSearchFailureDialog代表结果的界面
 * @Description 该类对应语音搜索错误的界面
 */
@NBSInstrumented
public final class VoiceSearchFailureDialog extends Dialog {
	/* 此为界面上下文 */
	private Context context = null;

	/* 此为对应界面的view */
	private View contentView = null;

	/* 加载错误文字及历史记录的错误类型 */
	private final int stateOne = 1;

	/* 另一种错误类型 */
	private final int stateTwo = 2;

	private int errorType = stateOne;

	/* 这个是保存的历史纪录 */
	private List<String> historyList = null;

	/* 错误的提示内容 */
	private TextView failureText = null;

	/* 推荐提示文字 */
	private TextView recommendText = null;

	/* 历史记录的内容 */
	private TextView historyText1 = null;
	private TextView historyText2 = null;
	private TextView historyText3 = null;
	private TextView historyText4 = null;

	/* History容器*/
	private TextView[] historyTexts = null;
	
	/* 窗口的参数 */
	private WindowManager.LayoutParams windowParams = null;

	/* 系统错误显示的文字 */
	private String systemErrorText = "";

	/* 识别错误 */
	private String recognitionErrorText = "";

	/* 网络错误 */
	private String networkErrorText = "";

	/* 录音错误 */
	private String recordErrorText = "";

	public VoiceSearchFailureDialog(Context context) {
		super(context, R.style.VoiceSearchPopup);
		this.context = context;
		Window win = getWindow();
		windowParams = win.getAttributes();
		win.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// Not focusable, so the window behind the dialog keeps input focus.
		win.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		// 布局
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(
				com.renvilia.reader.ui.R.layout.voice_recognize_failure_layout, null);
		super.setContentView(contentView);

		failureText = (TextView) contentView
				.findViewById(com.renvilia.reader.ui.R.id.recognize_failure_txt);
		recommendText = (TextView) contentView
				.findViewById(com.renvilia.reader.ui.R.id.recognize_recommend_txt);
		historyText1 = (TextView) contentView
				.findViewById(com.renvilia.reader.ui.R.id.recognize_history_1_txt);
		historyText2 = (TextView) contentView
				.findViewById(com.renvilia.reader.ui.R.id.recognize_history_2_txt);
		historyText3 = (TextView) contentView
				.findViewById(com.renvilia.reader.ui.R.id.recognize_history_3_txt);
		historyText4 = (TextView) contentView
				.findViewById(com.renvilia.reader.ui.R.id.recognize_history_4_txt);
		// showError fills these by history index, so this order is the display order.
		historyTexts = new TextView[] {historyText1, historyText2, historyText3, historyText4};
	}

	/**
	 * 根据传入的字符串显示文字
	 */
	public final void showError(int errType, String text) {
		errorType = errType;

		// The error strings load only for type 1. For any other type they keep earlier values,
		// which start empty, so a first call with another type and a non-empty text falls through
		// to the recognition message with no history.
		if (errorType == stateOne) {
			systemErrorText = context.getResources().getString(
					R.string.system_error);
			recognitionErrorText = context.getResources().getString(
					R.string.recognition_error);
			networkErrorText = context.getResources().getString(
					R.string.network_error_hint);
			recordErrorText = context.getResources().getString(
					R.string.voice_record_error);
			historyList = loadHistory();
		} else {
			historyList = null;
		}
		// Every row is hidden first so rows from an earlier call with more history do not stay
		// visible.
		for (TextView historyText : historyTexts) {
			historyText.setVisibility(View.GONE);
		}

		// Empty text or the system error string shows the system error; the network text is shown
		// as given, the record text shows the loaded record string, and any other text counts as a
		// recognition failure.
		if (TextUtils.isEmpty(text) || systemErrorText.equals(text)) {
			failureText.setText(systemErrorText);
			recommendText.setVisibility(View.GONE);
		} else if (networkErrorText.equals(text)) {
			recommendText.setVisibility(View.GONE);
			failureText.setText(text);
		} else if (recordErrorText.equals(text)) {
			recommendText.setVisibility(View.GONE);
			failureText.setText(recordErrorText);
		} else {
			failureText.setText(R.string.voice_recognition_error);
			if (historyList != null && !historyList.isEmpty()) {
				/* 显示历史记录 */
				recommendText.setVisibility(View.VISIBLE);
				// Caps the rows at four; e.g. with 6 history entries only the 4 last-appended
				// keywords show, since loadHistory returns them newest first.
				int max = historyList.size() >= 4 ? 4 : historyList.size();
				for (int i = 0; i < max; i++) {
					new StringBuilder("history list").append(historyList.get(i));
					historyTexts[i].setText(historyList.get(i));
					historyTexts[i].setVisibility(View.VISIBLE);
				}
			} else {
				/* 没有搜索记录，那么不显示 */
				recommendText.setVisibility(View.GONE);
				historyText1.setVisibility(View.GONE);
				historyText2.setVisibility(View.GONE);
				historyText3.setVisibility(View.GONE);
				historyText4.setVisibility(View.GONE);
			}
		}

		CommonDialogs.collectViewText(contentView);
	}

	/**
	 * 获取历史记录
	 */
	private List<String> loadHistory() {
		// Returns null when nothing is stored or parsing fails, and showError treats null like an
		// empty history.
		List<String> history = null;
		SharedPreferences preferences = context.getSharedPreferences(
				"history_strs", Context.MODE_PRIVATE);
		String historyString = preferences.getString("history", "");
		if (!StringUtils2.isEmpty(historyString)) {
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(historyString);
				JSONArray jsonArray = jsonObject
						.getJSONArray("commonSearchHistory");

				int count = jsonArray.length();
				List<String> loaded = new ArrayList<String>();
				JSONObject object = null;
				// Walks the stored array from its end, so keywords come out reversed; e.g. stored
				// [a, b, c] gives [c, b, a].
				int position = count - 1;
				while (count > 0) {
					object = jsonArray.getJSONObject(position);
					String keyword = object.getString("keyword");
					loaded.add(keyword);
					position--;
					count--;
				}
				history = loaded;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return history;
	}

	public final void adjustHeight(int softKeyboardHeight) {
		Rect frame = new Rect();
		// Casts the dialog's context to Activity, so this call needs the dialog to have been built
		// with an Activity context.
		View decorView = ((Activity) context).getWindow().getDecorView();

		decorView.getWindowVisibleDisplayFrame(frame);

		int width = decorView.getRootView().getWidth(); // 屏幕的宽度
		int height = decorView.getRootView().getHeight(); // 获取屏幕的高度
		windowParams.width = width;
		int voiceInputLayoutHeight = context.getResources()
				.getDimensionPixelOffset(R.dimen.voice_input_layout_height);
		// -1 means no keyboard height is known, and the search layout height is subtracted
		// instead. E.g. root height 1920, keyboard 800 and voice layout 300 give 820.
		if (softKeyboardHeight != -1) {
			windowParams.height = height - softKeyboardHeight
					- voiceInputLayoutHeight;
		} else {
			windowParams.height = height
							- voiceInputLayoutHeight
							- context
									.getResources()
									.getDimensionPixelSize(
											R.dimen.search_layout_height);
		}
	}

	public final void release() {
		// The list comes from loadHistory's own ArrayList, so clearing it affects nothing outside
		// this dialog.
		if (historyList != null) {
			historyList.clear();
			historyList = null;
		}
		
		if (contentView != null) {
			contentView = null;
		}
		
		recommendText  = null;
		historyText1 = null;
		historyText2 = null;
		historyText3 = null;
		historyText4 = null;
	}
}
