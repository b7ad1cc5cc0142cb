/*
 * Shows a scrolling registration agreement screen: onCreate joins twenty-three string resources
 * into one text, sets the title bar, and puts the text into the layout's TextView. The builder
 * holding the text is a field that lives from onCreate until onDestroy empties it, and releasing
 * the back key closes the screen.
 */
package com.obletec.bplusc.layout;

import com.neusoft.track.util.Logger;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obletec.uilib.activity.CMActivity;
import com.renvilia.reader.ui.R;

public class RegisterAgreePage extends CMActivity {
	private TextView agreeTextView;
	private StringBuilder agreementBuilder;
	// two ideographic spaces used as paragraph indent
	private String indent = "\u3000\u3000";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.register_argee_page);
        // 500 is only the starting capacity; the builder grows as the resource strings are
        // appended.
        agreementBuilder = new StringBuilder(500);
        // A blank line ("\n\n") and no indent come before strings 7, 12, 18 and 22, and string 1
        // opens the text, so these five start sections. Every other string follows a single
        // newline plus the two-space indent, so text_2 to text_6, for example, read as indented
        // paragraphs under text_1.
        agreementBuilder.append(getString(com.obletec.web.R.string.register_argee_text_1)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_2)).append("\n").append(indent)
                        
                        .append(getString(com.obletec.web.R.string.register_argee_text_3)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_4)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_5)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_6)).append("\n\n")
                        
                        .append(getString(com.obletec.web.R.string.register_argee_text_7)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_8)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_9)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_10)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_11)).append("\n\n")
                        
                        .append(getString(com.obletec.web.R.string.register_argee_text_12)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_13)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_14)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_15)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_16)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_17)).append("\n\n")
                        
                        .append(getString(com.obletec.web.R.string.register_argee_text_18)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_19)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_20)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_21)).append("\n\n")
                        
                        .append(getString(com.obletec.web.R.string.register_argee_text_22)).append("\n").append(indent)
                        .append(getString(com.obletec.web.R.string.register_argee_text_23));
        this.setTitleBarText(this.getString(com.obletec.web.R.string.register_agree_tittle));
        this.setTitleBarBookStoreVisibility(View.GONE);
        
        Logger.info("Orlen", "setTitle : " + String.valueOf(this.getClass()));
        agreeTextView = (TextView)findViewById(R.id.register_argee_textview);
        // A plain TextView does not scroll on its own, so without this movement method agreement
        // text taller than the view could not be read.
        agreeTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        agreeTextView.setText(agreementBuilder.toString());
    }
	
	@Override
	protected void onDestroy() {
	    // Empties the agreement text before teardown; each onCreate builds a new builder, so this
	    // one is not read again.
	    agreementBuilder.delete(0, agreementBuilder.length() );
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the release of the back key closes the page; the press (ACTION_DOWN) and every
		// other key go on to the normal dispatch. Returning true marks the release as handled, so
		// super never sees it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }
}
