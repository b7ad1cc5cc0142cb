package com.obletec.bplusc.presenter.reading;

import android.os.Bundle;

import com.obletec.reader.presenter.UploadReadingTimePresenter;

/**
 * Reports how long the user read a book (uploadReadingTime: "contentId", "duration" in seconds);
 * nobody waits for the answer.
 */
public class ReadingTimeRequest extends UploadReadingTimePresenter {

    public ReadingTimeRequest() {
        super(53, null);
    }

    public void send(Bundle params) {
        sendRequest(params);
    }
}
