package com.renvilia.reader.drm;

import android.content.Context;

import com.renvilia.reader.drm.model.Request;
import com.renvilia.reader.drm.model.Response;
import com.renvilia.reader.meb.observer.HttpObserver;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.NLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The device's registration code with the DRM server, which the login's client hash and the
 * tickets rest on. The code is kept in a file once the server has granted it; until then every
 * request asks the server again, and a refusal reaches the observer as its result code.
 */
public final class RegCodeService implements HttpObserver {

    private static final String TAG = "RegCodeService";
    private static final String REGCODE_FILE = "/data/data/com.renvilia.reader.ui/obletec/regcode";

    private static RegCodeService instance;
    private Context mContext;
    private MebObserver mObserver;
    private String mRegCode;

    private RegCodeService() {
    }

    public static synchronized RegCodeService getInstance(Context context) {
        if (instance == null) {
            instance = new RegCodeService();
        }
        instance.mContext = context == null ? null : context.getApplicationContext();
        return instance;
    }

    /** Drops the observer of the last request. */
    public static void clear() {
        if (instance != null) {
            instance.mObserver = null;
        }
    }

    /**
     * The registration code: the one kept, else the server's answer to a new request; null when
     * the server did not grant one (the observer has heard the error then).
     */
    public String getRegCode(MebObserver observer) {
        mObserver = observer;
        mRegCode = readRegCodeFile();
        if (mRegCode == null) {
            String[] head = {"requesttype", "1",
                    "Nonce", CM_Utility.getNonce(),
                    "ReqDigest", new String(getRegReqDigest())};
            Request request = new Request(CM_Utility.getDrmServiceAddress() + "/drmc/regcode", head, this);
            request.sign = 1;
            NetworkService.getInstance().sendRequest(request);
        }
        return mRegCode;
    }

    /** The digest that identifies this client to the servers (its client hash). */
    public byte[] getRegReqDigest() {
        StringBuilder source = new StringBuilder();
        source.append(CM_Utility.getClientVersion());
        String regCode = readRegCodeFile();
        if (regCode != null) {
            source.append(regCode);
        }
        source.append(CM_Utility.getPassword());
        return Algorithm.getInstance().encode(source.toString().getBytes());
    }

    /** Forgets the kept code, so that the next request asks the server again. */
    public void deleteRegCodeFile() {
        mRegCode = null;
        File file = new File(REGCODE_FILE);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void response(Response response) throws Exception {
        int result;
        if (response.status == HttpObserver.OK) {
            result = response.resultcode == null ? 0 : Integer.parseInt(response.resultcode);
            if (result == 0 && response.data != null && response.data.length > 0) {
                mRegCode = new String(response.data).trim();
                writeRegCodeFile(mRegCode);
            } else if (result == 0) {
                result = 1;
            }
        } else if (response.status == HttpObserver.TIMEOUT) {
            result = 104;
        } else {
            result = 90;
        }
        NLog.d(TAG, "regcode result " + result);
        if (result != 0 && mObserver != null) {
            mObserver.errorHandler(result);
        }
    }

    private static String readRegCodeFile() {
        File file = new File(REGCODE_FILE);
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        try {
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            int n = in.read(buffer);
            in.close();
            return new String(buffer, 0, Math.max(n, 0)).trim();
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeRegCodeFile(String regCode) {
        try {
            File file = new File(REGCODE_FILE);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file, false);
            out.write(regCode.getBytes());
            out.close();
        } catch (Exception e) {
            NLog.e(TAG, "cannot keep the registration code: " + e);
        }
    }
}
