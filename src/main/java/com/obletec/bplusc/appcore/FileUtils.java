/*
 * Static file helpers for recursive and selective deletion, reading a Reader into a string,
 * checking a file's MD5 against the stored client hash, and Java-serialization reads and writes.
 * saveSerializable chains createFile and writeSerializable into a temporary sibling file and then
 * moves it over the target. Most failures are logged and returned as false or null rather than
 * thrown.
 */
package com.obletec.bplusc.appcore;

import android.text.TextUtils;

import com.obletec.file.FileDigest;
import com.obletec.meb.drm.DrmCodec;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;

@NBSInstrumented
public final class FileUtils {
    public static void deleteRecursively(String fullPath) {
        // Null or empty paths are ignored.
        if(!TextUtils.isEmpty(fullPath)) {
            deleteRecursively(new File(fullPath));
        }

    }

    public static void deleteRecursively(File file) {
        if(file != null) {
            // list() is null for non-directories, so this branch takes regular files and
            // directories with no entries, and both are removed through renameAndDelete.
            if(file.isFile() || file.list() != null && file.list().length == 0) {
                renameAndDelete(file);
            } else {
                // A non-empty directory only has its children visited; the directory itself is
                // removed only if a later call finds it empty.
                File[] files = file.listFiles();
                if(files != null) {
                    File[] children = files;
                    int count = files.length;

                    for(int index = 0; index < count; ++index) {
                        File f = children[index];
                        deleteRecursively(f);
                    }
                }
            }
        }

    }

    public static synchronized boolean renameAndDelete(File file) {
        boolean ret = false;
        if(file != null) {
            // The entry is renamed to the current millisecond count in the same parent before
            // deleting. The result is that of the delete, so if the rename fails, the renamed path
            // does not exist, false comes back and the original stays.
            String dest = file.getParent() + File.separator + System.currentTimeMillis();
            File renameFile = new File(dest);
            file.renameTo(renameFile);
            ret = renameFile.delete();
        }

        return ret;
    }

    private static File createFile(String path) {
        File file = new File(path);

        try {
            // Creates missing parent directories and replaces any existing file with a new empty
            // one; returns null if any step throws.
            if(file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if(file.exists()) {
                file.delete();
            }

            file.createNewFile();
        } catch (Exception ex) {
            ex.printStackTrace();
            file = null;
        }

        return file;
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if(file.exists()) {
            file.delete();
        }

    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static void deleteFilesExcept(String dir, String exceptFile) {
        File directory = new File(dir);
        File[] files = directory.listFiles();
        if(files != null) {
            File[] entries = files;
            int count = files.length;

            for(int index = 0; index < count; ++index) {
                File file = entries[index];
                // Matching is by name only; File.delete does not remove non-empty subdirectories.
                if(!exceptFile.equals(file.getName())) {
                    file.delete();
                }
            }
        }

    }

    public static String readAllText(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] tmp = new char[4096];

        // Reads 4096-char chunks until read returns -1; the reader is not closed here.
        for(int len = reader.read(tmp); len >= 0; len = reader.read(tmp)) {
            builder.append(tmp, 0, len);
        }

        return builder.toString();
    }

    public static boolean deleteRegularFile(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        // Directories and missing paths return false untouched.
        if(file.isFile() && file.exists()) {
            flag = file.delete();
        }

        return flag;
    }

    public static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        String path = filePath;
        // A trailing separator is added first; a path that is missing or not a directory returns
        // false.
        if(!filePath.endsWith(File.separator)) {
            path = filePath + File.separator;
        }

        File dirFile = new File(path);
        if(!dirFile.exists() || !dirFile.isDirectory()) {
            return flag;
        }

        flag = true;
        File[] files = dirFile.listFiles();

        // Depth-first: entries are removed in turn, and the first failure stops the loop and
        // leaves this directory in place.
        for(int i = 0; i < files.length; ++i) {
            if(files[i].isFile()) {
                flag = deleteRegularFile(files[i].getAbsolutePath());
                if(!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if(!flag) {
                    break;
                }
            }
        }

        if(!flag) {
            return false;
        } else {
            // The directory is deleted only after all its entries were, and its own delete result
            // is returned.
            flag = dirFile.delete();
            return flag;
        }
    }

    public static boolean verifyFileMd5(String filePath) {
        if(TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            String nativeMd5Code;
            try {
                // The raw digest goes through DrmCodec.decode and becomes a string, which is what
                // gets compared with the stored client hash; a null digest compares as an empty
                // string.
                byte[] digest = FileDigest.fileMd5(filePath);
                if(digest == null) {
                    nativeMd5Code = "";
                } else {
                    nativeMd5Code = new String(DrmCodec.decode(digest));
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }

            String clientHash = AppPreferences.getClientHash();
            String message = "clientHash =" + clientHash + " nativeMd5Code:" + nativeMd5Code;
            // An empty stored hash returns false without deleting. A hash that does not match
            // deletes the file through NetworkConfig before returning false.
            if(!TextUtils.isEmpty(clientHash)) {
                if(clientHash.equals(nativeMd5Code)) {
                    return true;
                }

                NetworkConfig.deleteFile(filePath);
            }

            return false;
        }
    }

    public static Object readSerializable(File file) {
        Object object = null;
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);
            ObjectInputStream stream = new ObjectInputStream(in);
            // Returns null on any exception, including a missing file or class; the underlying
            // stream is closed again in finally.
            object = stream.readObject();
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(in);
        }

        return object;
    }

    private static void closeQuietly(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private static boolean writeSerializable(File file, Serializable obj) {
        boolean ret = false;
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            ObjectOutputStream stream = new ObjectOutputStream(out);
            // True only when both writeObject and close succeed.
            stream.writeObject(obj);
            stream.close();
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(out);
        }

        return ret;
    }

    /**
     * Writes to a sibling "_temp" file, then deletes the target and renames the temp file over it.
     * Returns false when the path is a directory, the write fails or a step throws; the rename
     * result is not checked.
     */
    public static boolean saveSerializable(String path, Serializable obj) {
        boolean result = false;

        try {
            File target = new File(path);
            if(!target.isDirectory()) {
                // If createFile returns null, the FileOutputStream constructor throws inside
                // writeSerializable, which catches it and returns false.
                File tempFile = createFile(path + "_temp");
                if(!writeSerializable(tempFile, obj)) {
                    return false;
                }
                if(target.exists()) {
                    target.delete();
                }

                tempFile.renameTo(target);
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
