package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.utils.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Fetches a verify code image (getVerifyImage: "type", "accountName"). The answer reaches the
 * handler as message 123 with the result code in arg1 and, in obj, a Bundle whose "filename" is
 * the file the image was saved to.
 */
public class VerifyImagePresenter extends AbsPresenter {

    public VerifyImagePresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        Bundle image = new Bundle();
        byte[] bytes = result == null ? null : result.getByteArray("bytes");
        if (bytes != null && bytes.length > 0) {
            File file = new File(AppConfig.getContext().getCacheDir(), "verify_image_" + requestTime);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(bytes);
                image.putString("filename", file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        sendAnswer(123, resultCode, image);
    }

    @Override
    protected String getRequestClassName() {
        return "getVerifyImage";
    }
}
