package com.dallavan.manager;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.dallavan.codes.ResultCodes;
import com.dallavan.helper.ResultCallback;

/** The sharing app's result broadcast reaches the caller's callback as success, warning or error. */
@RunWith(RobolectricTestRunner.class)
public class StatusReceiverTest {

    private final List<String> calls = new ArrayList<String>();

    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onSuccess(int statusCode) {
            calls.add("success " + statusCode);
        }

        @Override
        public void onWarning(int statusCode) {
            calls.add("warning " + statusCode);
        }

        @Override
        public void onError(int statusCode) {
            calls.add("error " + statusCode);
        }
    };

    private void receive(String action, String code) {
        Intent intent = new Intent(action);
        intent.putExtra("status_code", code);
        new StatusReceiver(callback).onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void eachStatusCodeReachesItsCallback() {
        receive("dallavan.intent.action.RECEIVE", String.valueOf(ResultCodes.RESULT_OK));
        receive("dallavan.intent.action.RECEIVE", " " + ResultCodes.WARNING_PARTIAL + " ");
        receive("dallavan.intent.action.RECEIVE", String.valueOf(ResultCodes.ERROR_FILE_MISSING));
        assertEquals("[success 40001, warning 44012, error 44007]", calls.toString());
    }

    @Test
    public void otherBroadcastsAndUnreadableCodesCallNothing() {
        receive("some.other.ACTION", String.valueOf(ResultCodes.RESULT_OK));
        receive("dallavan.intent.action.RECEIVE", "not a code");
        receive("dallavan.intent.action.RECEIVE", null);
        assertEquals(0, calls.size());
    }
}
