package com.android.volley.cache;

import com.android.volley.Cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps cache entries as files in a folder, one file per key, and drops the least recently used
 * ones when the folder would grow past maxCacheSizeInBytes.
 */
public class DiskBasedCache implements Cache {
    private static final int DEFAULT_DISK_USAGE_BYTES = 5 * 1024 * 1024;
    private static final int CACHE_MAGIC = 0x20151228;

    /** Sizes of the files by key, in order of use. */
    private final Map<String, Long> entries = new LinkedHashMap<String, Long>(16, .75f, true);
    private long totalSize = 0;
    private final File rootDirectory;
    private final int maxCacheSizeInBytes;

    public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        this.rootDirectory = rootDirectory;
        this.maxCacheSizeInBytes = maxCacheSizeInBytes;
    }

    public DiskBasedCache(File rootDirectory) {
        this(rootDirectory, DEFAULT_DISK_USAGE_BYTES);
    }

    @Override
    public synchronized void clear() {
        File[] files = rootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        entries.clear();
        totalSize = 0;
    }

    @Override
    public synchronized EntryX get(String key) {
        File file = getFileForKey(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            if (in.readInt() != CACHE_MAGIC || !key.equals(in.readUTF())) {
                return null;
            }
            EntryX entry = new EntryX();
            String etag = in.readUTF();
            entry.etag = etag.length() == 0 ? null : etag;
            entry.serverDate = in.readLong();
            entry.localDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.responseHeaders = headers;
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            entry.data = data;
            entries.get(key);
            return entry;
        } catch (IOException e) {
            remove(key);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // closing a read-only stream
                }
            }
        }
    }

    @Override
    public synchronized void initialize() {
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
            return;
        }
        File[] files = rootDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            DataInputStream in = null;
            try {
                in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                if (in.readInt() == CACHE_MAGIC) {
                    putSize(in.readUTF(), file.length());
                } else {
                    file.delete();
                }
            } catch (IOException e) {
                file.delete();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // closing a read-only stream
                    }
                }
            }
        }
    }

    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        EntryX entry = get(key);
        if (entry != null) {
            entry.softTtl = 0;
            if (fullExpire) {
                entry.ttl = 0;
            }
            put(key, entry);
        }
    }

    @Override
    public synchronized void put(String key, EntryX entry) {
        long needed = entry.data == null ? 0 : entry.data.length;
        pruneIfNeeded(needed);
        File file = getFileForKey(key);
        DataOutputStream out = null;
        try {
            if (!rootDirectory.exists()) {
                rootDirectory.mkdirs();
            }
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(CACHE_MAGIC);
            out.writeUTF(key);
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.localDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            Map<String, String> headers = entry.responseHeaders;
            out.writeInt(headers == null ? 0 : headers.size());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    out.writeUTF(header.getKey());
                    out.writeUTF(header.getValue() == null ? "" : header.getValue());
                }
            }
            byte[] data = entry.data == null ? new byte[0] : entry.data;
            out.writeInt(data.length);
            out.write(data);
            out.close();
            out = null;
            putSize(key, file.length());
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public synchronized void remove(String key) {
        getFileForKey(key).delete();
        Long size = entries.remove(key);
        if (size != null) {
            totalSize -= size;
        }
    }

    /** The file of a key: the hashes of its two halves, so that long URLs give short names. */
    public File getFileForKey(String key) {
        int half = key.length() / 2;
        String name = String.valueOf(key.substring(0, half).hashCode())
                + String.valueOf(key.substring(half).hashCode());
        return new File(rootDirectory, name);
    }

    private void pruneIfNeeded(long neededSpace) {
        if (totalSize + neededSpace < maxCacheSizeInBytes) {
            return;
        }
        Iterator<Map.Entry<String, Long>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> oldest = iterator.next();
            getFileForKey(oldest.getKey()).delete();
            totalSize -= oldest.getValue();
            iterator.remove();
            if (totalSize + neededSpace < maxCacheSizeInBytes * 0.9f) {
                break;
            }
        }
    }

    private void putSize(String key, long size) {
        Long old = entries.put(key, size);
        totalSize += size - (old == null ? 0 : old);
    }
}
