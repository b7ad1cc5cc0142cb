package com.obletec.bplusc.web;

import android.os.Bundle;

/**
 * The payment page a reader opens for a book: a monthly web page that stacks on the others and
 * that the reader closes when it starts again.
 */
public class SpecialWebPage extends MonthlyWebPage {

    /** The extra that tells where the payment was started from. */
    public static final String FROME_WHERE = "from_Where";

    private static SpecialWebPage sInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSingle = false;
        super.onCreate(savedInstanceState);
        sInstance = this;
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    /** The open payment page, null when there is none. */
    public static SpecialWebPage getInstance() {
        return sInstance;
    }
}
