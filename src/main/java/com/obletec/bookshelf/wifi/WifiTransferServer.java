/*
 * Serves the Wi-Fi import page and receives uploaded books. A non-GET request copies each uploaded
 * temporary file into Reader/WifiImport under the storage root. It rejects name clashes and
 * unsupported formats, notifies the optional Handler of each saved book, and answers with a JSON
 * result code built by WifiResponses. A GET request is passed to WifiResponses for a static asset
 * or an API answer. setHandler and stop set and clear the Handler that receives import messages.
 */
package com.obletec.bookshelf.wifi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bookshelf.wifi.http.WifiResponses;
import com.obletec.utils.storage.StorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class WifiTransferServer extends HttpServer {

    /**
     * Receives one what=1 message per saved book; while null, imports happen without notification.
     */
    private Handler handler;

    @Override
    public final Response serve(String uri, Method method, Map<String, String> header,
            Map<String, String> parms, Map<String, String> files) {
        WifiTransferServer.class.getName();
        WifiTransferServer.class.getName();
        new StringBuilder("[serve] method: ").append(method);
        WifiTransferServer.class.getName();
        new StringBuilder("[serve] header: ").append(header);
        WifiTransferServer.class.getName();
        new StringBuilder("[serve] parms: ").append(parms);
        WifiTransferServer.class.getName();
        new StringBuilder("[serve] files: ").append(files);

        // Any method other than GET is treated as an upload; files maps each upload key to the
        // path of its received temporary file.
        if (!Method.GET.equals(method)) {
            StringBuilder builder = new StringBuilder();
            // Stays 0 when every file is copied. Each failure overwrites it (101 exists, 102
            // unsupported, 103 create failed, 201 exception), and a later success does not reset
            // it.
            int resultCode = 0;
            for (String key : files.keySet()) {
                String fileName = null;
                FileInputStream fis = null;
                FileOutputStream fos = null;
                File outputFile = null;
                boolean copied = false;
                try {
                    fis = new FileInputStream(files.get(key));
                    // Every entry in files takes its name from the same "Filename" parameter, so a
                    // second entry in one request meets the existing-file check.
                    fileName = parms.get("Filename");

                    String path = StorageManager.getStorageRoot() + "Reader/WifiImport/";
                    File destDir = new File(path);
                    if (!destDir.exists()) {
                        destDir.mkdir();
                    }
                    // 只保留文件名部分，防止写到导入目录之外
                    String safeName = fileName == null ? null : new File(fileName).getName();
                    StringBuilder fileSb = new StringBuilder();
                    fileSb.append(path).append(safeName);
                    String file = fileSb.toString();

                    boolean isExist = new File(file).exists();
                    WifiTransferServer.class.getName();
                    // 确认服务端Wifi Import目录下是否已有同名文件
                    if (isExist) {
                        builder.append("Failed: ").append(fileName).append(" already exists!");
                        resultCode = 101;
                        break;
                    }
                    // 创建目标文件
                    outputFile = FileUtils.createFile(file);
                    if (outputFile == null) {
                        builder.append("Failed: ").append(fileName).append(
                                " creating file failed!");
                        resultCode = 103;
                        break;
                    }
                    // 确认文件格式是否支持
                    String suffix = com.obletec.utils.FileUtils.getSuffix(fileName);
                    if (com.obletec.utils.FileUtils.isSupportedBookType(suffix)) {
                        fos = new FileOutputStream(outputFile);
                        byte[] buffer = new byte[1024];
                        int byteread = 0;
                        while ((byteread = fis.read(buffer)) != -1) {
                            fos.write(buffer, 0, byteread);
                        }
                        // Closing here flushes the copy before outputFile.length() is read for the
                        // message; the later close in finally does nothing more.
                        fos.close();
                        copied = true;
                        builder.append(fileName).append(" has been transmitted successfully!");

                        if (handler != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("fileName",
                                    com.obletec.utils.FileUtils
                                            .getFileNameWithoutExtension(
                                                    outputFile));
                            bundle.putString("fileSize",
                                    String.valueOf(outputFile.length()));
                            bundle.putString("filePath",
                                    com.obletec.utils.FileUtils
                                            .getAbsolutePath(outputFile));
                            bundle.putString("fileType",
                                    com.obletec.utils.FileUtils
                                            .getExtension(outputFile));

                            // The bundle carries the name without extension, the size in bytes,
                            // the absolute path and the extension; what=1 marks a finished import.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    } else {
                        builder.append("Failed: ").append(fileName).append(
                                " file format is not supported!");
                        resultCode = 102;
                        break;
                    }
                } catch (FileNotFoundException e) {
                    builder.append("Failed: ").append(fileName)
                            .append(" File Not Found Exception!");
                    // A missing temporary file stops the loop, like the other named failures.
                    resultCode = 201;
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    builder.append("Failed: ").append(fileName).append(" Exception!");
                    // Other exceptions and OutOfMemoryError record 201 but do not break, so the
                    // remaining files are still tried.
                    resultCode = 201;
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    builder.append("Failed: ").append(fileName).append(" OutOfMemoryError!");
                    resultCode = 201;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Any failure after the file was created removes the empty or partly written
                    // file.
                    if (!copied && outputFile != null) {
                        outputFile.delete();
                    }
                }
            }
            WifiTransferServer.class.getName();
            new StringBuilder().append(resultCode).append(", ")
                    .append(builder.toString());
            // Only the code reaches the client; the text gathered in builder is not sent.
            return WifiResponses.buildResultResponse(resultCode);
        }

        Response response = null;
        try {
            // Static assets take priority; only a URI that matches none of them falls through to
            // the action parameter.
            response = WifiResponses.loadStaticFile(uri);
            if (response == null) {
                response = WifiResponses.handleApiRequest(parms);
            }
        } catch (IOException e) {
            WifiTransferServer.class.getName();
            new StringBuilder("[serve] Get IOException e: ").append(e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            WifiTransferServer.class.getName();
            new StringBuilder("[serve] Get Exception e: ").append(e.getMessage());
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            WifiTransferServer.class.getName();
            new StringBuilder("[serve] Get OutOfMemoryError e: ").append(e.getMessage());
            e.printStackTrace();
        }
        // Null when nothing matched or an error was caught.
        return response;
    }

    /**
     * Set Handler
     */
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Stops the server.
     */
    @Override
    public final void stop() {
        super.stop();
        // With the Handler cleared, a stopped server sends no import messages until setHandler is
        // called again.
        this.handler = null;
    }
}
