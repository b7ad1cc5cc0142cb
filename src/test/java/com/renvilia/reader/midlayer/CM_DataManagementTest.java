package com.renvilia.reader.midlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** A database find runs on a worker that tells the state machine it is handled and frees the next call. */
@RunWith(RobolectricTestRunner.class)
public class CM_DataManagementTest {

    @Test
    public void aFindIsAnsweredAsHandledAndTheNextCallGoesOn() throws Exception {
        final List<Integer> heard = new ArrayList<Integer>();
        Object before = ReflectionHelpers.getStaticField(CM_Utility.class, "mHandler");
        ReflectionHelpers.setStaticField(CM_Utility.class, "mHandler", new CM_Utility.StateMachineHandler() {
            @Override
            public void handleMessage(Message msg) {
                heard.add(msg.arg2);
            }
        });
        try {
            final CM_DataManagement data = new CM_DataManagement();
            data.FindInDatabase(7, null);
            Thread next = new Thread(new Runnable() {
                @Override
                public void run() {
                    data.ReadFromDatabase(7, 0, null);
                }
            });
            next.setDaemon(true);
            next.start();
            next.join(5000);

            assertFalse(next.isAlive());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, heard.size());
            assertEquals(CM_ConstDef.CM_FeedBack.CM_DATABASE_HANDLED.ordinal(), (int) heard.get(0));
        } finally {
            ReflectionHelpers.setStaticField(CM_Utility.class, "mHandler", before);
        }
    }
}
