/*
 * Snapshot of one file or folder for the list, holding its name without extension, extension,
 * absolute path, child count and a readable size, all set at construction. A null or missing file
 * leaves every string empty, the count at 0 and directory false.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;
import java.text.DecimalFormat;

import com.obletec.utils.FileUtils;

public final class LocalFileItem {
    private String name = "";

    private int childCount;

    private String sizeText = "";

    private String type = "";
    
    private String path = "";
	private boolean directory;

    public LocalFileItem() {
    }

    public LocalFileItem(final File file) {
        if(file == null || !file.exists()) {
            return;
        }
        
        this.name = FileUtils.getFileNameWithoutExtension(file);
        // listFiles returns null for a plain file, so a plain file gets 0 children.
        this.childCount = (file == null || file.listFiles() == null)?0:file.listFiles().length;

        String sizeText = "0.00K";
        if(file != null && file.exists()) {
            DecimalFormat format = new DecimalFormat("0.00");
            long size = file.length();
            // The size is scaled to the largest unit below the next threshold and shown with two
            // decimals: 1536 bytes gives "1.50K", 3145728 bytes gives "3.00M" and 500 bytes gives
            // "0.49K".
            if(size < 1024L * 1024) {
            	sizeText = format.format(size / 1024.0) + "K";
            } else if(size < 1024L * 1024 * 1024) {
            	sizeText = format.format(size / 1024.0 / 1024) + "M";
            } else {
            	sizeText = format.format(size / 1024.0 / 1024 / 1024) + "G";
            }
        }
        this.sizeText = sizeText;
        this.type = FileUtils.getExtension(file);
        this.path = FileUtils.getAbsolutePath(file);
        this.directory = file.isDirectory();
    }

    public final String getName() {
        return name;
    }

    public final int getChildCount() {
        return childCount;
    }

    public final String getSizeText() {
        return sizeText;
    }

    public final String getType() {
        return type;
    }

    public final String getPath() {
        return path;
    }
    
    public final boolean isDirectory() {
    	return directory;
    }
}
