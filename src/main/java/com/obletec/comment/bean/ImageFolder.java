package com.obletec.comment.bean;

/**
 * A folder of pictures on the device: its path, its name (the last part of the path), its first
 * picture (shown as its cover) and how many pictures it holds.
 */
public class ImageFolder {

    private String dir;
    private String name;
    private String firstImagePath;
    private int count;

    public String getPath() {
        return dir;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        int slash = dir == null ? -1 : dir.lastIndexOf('/');
        this.name = dir == null ? null : dir.substring(slash + 1);
    }

    public String getName() {
        return name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
