package com.obletec.reader.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.obletec.reader.R;
import com.obletec.uilib.activity.CMActivity;

/**
 * Free-text part of an error report on the book being read. The reader starts it for result
 * (request code 40) after "other" is chosen among the error types; Submit returns the text with
 * result code 301 under "readErrorContent", back returns nothing.
 */
public class ReaderErrorEditor extends CMActivity {

    EditText inputText;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_error_editor);
        inputText = (EditText) findViewById(R.id.reader_error_input);
        submitButton = (Button) findViewById(R.id.reader_error_submit);
        // Submit stays disabled until something is typed.
        submitButton.setEnabled(false);
        inputText.addTextChangedListener(new ErrorInputWatcher(this));
        submitButton.setOnClickListener(new ErrorSubmitClickListener(this));
        findViewById(R.id.reader_error_back).setOnClickListener(new ChapterClickListener(this));
    }
}
