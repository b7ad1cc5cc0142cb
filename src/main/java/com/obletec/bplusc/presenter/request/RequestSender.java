package com.obletec.bplusc.presenter.request;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.io.ByteArrayOutputStream;

/**
 *上传用户头像
 * */

public final class RequestSender extends XmlPresenter {

    private Bitmap bitmap;
    
    public RequestSender(RequestCallback callback, Class<?> cls) {
        super(158, callback, cls);
    }

    @Override
    public String getReqName() {
        return "uploadUserHeadIcon";
    }

    @Override
    public void setRequestParams(Bundle params) {
    	  // params must not be null, and "bitmap" must hold a Bitmap; otherwise compress below
    	  // throws NullPointerException.
    	  bitmap = (Bitmap) params.getParcelable("bitmap");
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public byte[] getPostByteArrayEntity() {
        ByteArrayOutputStream os = null;

        try {
            os = new ByteArrayOutputStream();
            // Encodes as JPEG at quality 75 on the 0 to 100 scale; a higher value gives larger
            // output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
            return os.toByteArray();
        } finally{
            // The bytes are copied out before close runs, so closing cannot change the result.
            // Errors from close are ignored.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public Object getParamsBody() {
        // The body is empty, and the payload is supplied only by getPostByteArrayEntity.
        return "";
    }

}
