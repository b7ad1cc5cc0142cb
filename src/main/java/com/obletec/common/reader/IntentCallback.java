/*
 * Single-method callback through which an Intent is handed on.
 */
package com.obletec.common.reader;

import android.content.Intent;

public interface IntentCallback {

    void onIntent(Intent intent);

}
