/*
 * Provides file-system helpers: deleting files and directory trees, copying bundled assets to
 * disk, reading and writing whole files, checking that a file's bytes form valid UTF-8, and
 * splitting names into base name and lowercased extension for matching against supported book
 * types. Most methods catch their own exceptions, print the stack trace and return an empty
 * string, false or nothing; readAll and isValidUtf8 throw instead.
 */
package com.obletec.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.obletec.config.ConfigFlags;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.apache.http.util.EncodingUtils;

@NBSInstrumented
public final class FileUtils {

    /**
     * clear js cache
     */
    public static void clearJsCache() {

        // Removes only regular files directly inside this fixed cache directory; subdirectories
        // stay, and a missing directory is a no-op.
        File dir = new File("/data/data/com.renvilia.reader.ui/cache/cache/vmag/js");
        if (dir.exists() && dir.isDirectory()) {
            File[] deleteFiles = dir.listFiles();
            if (deleteFiles != null && deleteFiles.length > 0) {
                for (int i = 0; i < deleteFiles.length; i++) {
                    if (deleteFiles[i] != null && deleteFiles[i].exists() && deleteFiles[i].isFile()) {
                        deleteFiles[i].delete();
                    }
                }
            }
        }
    }

    /**
     * delete file and its children file recursively.
     */
    public static void deleteRecursively(File file) {
        if (file == null) return;
        // Files and empty directories are deleted directly; a non-empty directory has its children
        // deleted first, because File.delete fails on a directory that still has entries. When
        // listFiles returns null, as for a path that does not exist, nothing is deleted.
        if (file.isFile() || (file.list() != null && file.list().length == 0)) {
            deleteFileIfExists(file);
        } else {
            File[] files = file.listFiles();
            if (files != null) {
                for (File oneFile : files) {
                    deleteRecursively(oneFile);
                }
                file.delete();
            }
        }
    }

    public static String readAssetAsString(Context context, String assetName) {
        String readBuilder = "";
        try {
            InputStream inputStream = context.getAssets().open(assetName);
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8; any failure returns an empty string.
            int length = inputStream.available();
            byte[] readBytes = new byte[length];
            inputStream.read(readBytes);
            inputStream.close();
            readBuilder = EncodingUtils.getString(readBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readBuilder;
    }

    public static void copyAssetAsJpeg(Context context, String assetName, String destinationPath) {
        try (InputStream inputStream = context.getAssets().open(assetName)) {
            // The asset is decoded to a Bitmap and re-encoded as JPEG at quality 100, replacing
            // any file at destinationPath.
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream);
            try (FileOutputStream fileOutputStream = new FileOutputStream(destinationPath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyAsset(Context context, String assetName, String destinationPath) {
        try {
            File file = new File(destinationPath);
            // An existing destination is kept, so the asset is never copied over it.
            if (file.exists()) {
                return;
            }
            File parentFile = file.getParentFile();
            if (parentFile.exists() || (parentFile.mkdirs())) {
                file.createNewFile();
                if (file.exists()) {
                    try (InputStream inputStream = context.getAssets().open(assetName);
                         FileOutputStream fileOutputStream = new FileOutputStream(destinationPath)) {

                        int byteCount = 0;
                        byte[] buffer = new byte[1024 * 1];
                        while ((byteCount = inputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, byteCount);
                        }
                    } catch (Exception e) {
                        // A failed copy removes the partly written file before rethrowing, so a
                        // later call does not find it and skip the copy.
                        file.delete();
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        deleteFileIfExists(file);
    }

    /**
     * A directory is removed only if it is empty.
     */
    private static void deleteFileIfExists(File file) {
        if (isExistingFile(file)) {
            file.delete();
        }
    }

    /**
     * Also true for directories, since only existence is checked.
     */
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return isExistingFile(file);
    }

    private static boolean isExistingFile(File file) {
        return file != null && file.exists();
    }

    /**
     * delete files that contain name string in a dir path.
     */
    public static void deleteFilesContaining(String dirPath, String name) {
        // Deletes entries whose name contains the given text anywhere, without descending into
        // subdirectories; a missing directory gives a null listing and nothing happens.
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.contains(name)) {
                    file.delete();
                }
            }
        }
    }


    /**
     * @return content
     */
    public static String readAll(Reader reader) throws Exception {
        // Appends 4096-char chunks until read returns -1; the reader stays open for the caller to
        // close.
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[1024 * 4];
        int len = reader.read(buffer);
        while (len >= 0) {
            sb.append(buffer, 0, len);
            len = reader.read(buffer);
        }
        return sb.toString();
    }

    public static boolean writeBytes(String filePath, byte[] contents) {
        // Creates missing parent directories and the file, then replaces any existing contents;
        // returns true once the bytes are written and false on any exception, closing the stream
        // either way.
        File file = new File(filePath);
        FileOutputStream out = null;
        try {
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            out.write(contents);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }

    public static boolean isValidUtf8(File file) throws IOException {
        // bytes of the current sequence still to check; 1 means a lead byte is expected
        int count = 1;
        FileInputStream fis = new FileInputStream(file);
        BufferedInputStream bit = new BufferedInputStream(fis);
        int fileLength = (int) file.length();
        byte data = 0;
        for (int i = 0; i < fileLength; i++) {
            data = (byte) bit.read();

            if (count == 1) {
                // A lead byte sets count to its number of leading one bits: 110xxxxx gives 2,
                // meaning one continuation byte follows, and 1110xxxx gives 3. A 10xxxxxx byte
                // where a lead is expected leaves count at 1, and seven or more leading ones
                // exceed 6; both mean invalid.
                if ((data & 0x80) == 0x80) {
                    while (true) {
                        data = (byte) (data << 1);
                        if ((data & 0x80) == 0) {
                            break;
                        }
                        count++;
                    }
                    if (count == 1 || count > 6) {
                        bit.close();
                        fis.close();
                        return false;
                    }
                }
            } else {
                // Each continuation must match 10xxxxxx and lowers count; back at 1, the next byte
                // must be a new lead, so a 2-byte sequence runs 1, 2, 1.
                if ((data & 0xC0) != 0x80) {
                    bit.close();
                    fis.close();
                    return false;
                }

                count -= 1;
                if (count <= 0) {
                    bit.close();
                    fis.close();
                    return false;
                }
            }
        }
        bit.close();
        fis.close();
        // A file ending mid-sequence leaves count above 1 and fails; an empty file passes.
        return count == 1;
    }

    /**
     * Null or missing files give an empty string and directories keep their full name; otherwise
     * the name is cut at the last dot, so a.tar.gz gives a.tar.
     */
    public static String getFileNameWithoutExtension(File file) {
        String name = "";
        if (file != null && file.exists()) {
            name = file.getName().toString();
            int i = name.lastIndexOf(".");
            if (!file.isDirectory() && i != -1) {
                try {
                    name = name.substring(0, i);
                } catch (Exception e) {
                }
            }
        }
        return name;
    }

    public static String getAbsolutePath(File file) {
        String path = "";
        if (file != null && file.exists()) {
            path = file.getAbsolutePath();
        }
        return path;
    }

    /**
     * Lowercased text after the last dot, so Book.EPUB gives epub; directories, missing files and
     * names without a dot give an empty string.
     */
    public static String getExtension(File file) {
        String extension = "";
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                return extension;
            }
            String fullName = file.getName();
            int i = fullName.lastIndexOf(".");
            if (i != -1) {
                extension = fullName.substring(i + 1, fullName.length()).toLowerCase();
            }
        }
        return extension;
    }

    /**
     * Same rule as getExtension but on the path text alone; the last dot may lie in a directory
     * name, so dir.v2/book gives v2/book.
     */
    public static String getSuffix(String bookPath) {
        String suffixName = "";

        if (StringUtils2.isEmpty(bookPath)) {
            return suffixName;
        }

        int i = bookPath.lastIndexOf(".");
        if (i != -1) {
            suffixName = bookPath.substring(i + 1, bookPath.length()).toLowerCase();
        }
        return suffixName;
    }

    /**
     * Matching is case-sensitive, so pass the lowercased result of getSuffix or getExtension.
     */
    public static boolean isSupportedBookType(String fileSuffix) {
        return "txt".equals(fileSuffix) || "epub".equals(fileSuffix)
                || "umd".equals(fileSuffix);
    }

    /**
     * Exact match against ConfigFlags.DocumentTypes.documentExtensions; the scan continues after a
     * hit.
     */
    public static boolean isListedSuffix(String mFileSuffix) {
        boolean isListed = false;
        for (int index = 0; index < ConfigFlags.DocumentTypes.documentExtensions.length; index++) {
            if (ConfigFlags.DocumentTypes.documentExtensions[index].equals(mFileSuffix)) {
                isListed = true;
            }
        }
        return isListed;
    }
}
