package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Asks for the user's reading-ticket information (getUserTicketInfo). The answer reaches the
 * handler as message 117, with the result code in arg1 and the answer's XML text in obj (null
 * when there is none), which UserTicketInfoParser reads.
 */
public class UserTicketInfoPresenter extends AbsPresenter {

    public UserTicketInfoPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendAnswer(117, resultCode, readCachedText());
    }

    @Override
    protected String getRequestClassName() {
        return "getUserTicketInfo";
    }

    /** The cached answer as text, read once (the file is deleted), or null. */
    private String readCachedText() {
        String path = getResponseCachePath();
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            new File(path).delete();
        }
    }
}
