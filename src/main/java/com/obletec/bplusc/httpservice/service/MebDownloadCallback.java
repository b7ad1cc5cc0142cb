/*
 * Saves an HTTP response to a local file and reports the outcome with toasts. onFailure and a
 * non-success status both give the fail toast, a full copy gives the complete toast, and any
 * exception while reading or writing gives the save-fail toast. The controller and content id are
 * fixed at construction, the body is copied in 2048-byte chunks, and both streams are closed in
 * finally.
 */
package com.obletec.bplusc.httpservice.service;

import com.renvilia.reader.ui.R;
import com.obletec.utils.storage.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback that saves a response body to "<contentId>.meb" under the Reader/Test_Meb/
 * storage directory. Each outcome is reported through DownloadContentController.showToast with a toast string resource.
 */
final class MebDownloadCallback implements Callback {
    final DownloadContentController controller;
    final String contentId;

    MebDownloadCallback(DownloadContentController controller, String contentId) {
        this.controller = controller;
        this.contentId = contentId;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        DownloadContentController.showToast(this.controller, R.string.toast_meb_download_fail);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        byte[] buf = new byte[2048];
        try {
            inputStream = response.body().byteStream();
            // The body stream is opened before the status check, so an unsuccessful response never
            // creates a file and still has its stream closed in finally.
            if (!response.isSuccessful()) {
                DownloadContentController.showToast(this.controller, R.string.toast_meb_download_fail);
                return;
            }
            File f = new File(StorageManager.getStorageDir("Reader/Test_Meb/"), this.contentId + ".meb");
            // FileOutputStream truncates an existing file of the same name, so a repeat download
            // replaces it.
            fos = new FileOutputStream(f);
            while (true) {
                int bytesRead = inputStream.read(buf);
                if (bytesRead == -1) {
                    break;
                }
                fos.write(buf, 0, bytesRead);
            }
            fos.flush();
            DownloadContentController.showToast(this.controller, R.string.toast_meb_download_complete);
        } catch (Exception e) {
            DownloadContentController.showToast(this.controller, R.string.toast_meb_save_fail);
            e.printStackTrace();
        } finally {
            // Close errors are ignored so that one stream failing to close does not stop the other
            // from closing.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
