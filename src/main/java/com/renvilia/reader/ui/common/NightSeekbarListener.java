/*
 * Lets NightSeekbar switch reading mode and reach the Activity whose brightness it sets.
 */
package com.renvilia.reader.ui.common;

import android.app.Activity;

public interface NightSeekbarListener {

    void setReadMode(boolean isRead);

    Activity getNightActivity();

}
