package com.obletec.bplusc.daoframework;

/**
 * A book added to the shelf from another user's shelf: a shelf bookmark (ShelfBookmark) with its
 * download address and state.
 */
public class BookmarkEntity extends ShelfBookmark {

    private static final long serialVersionUID = 1L;

    public void setLogoUrl(String logoUrl) {
        setBigLogo(logoUrl);
    }

    public void setDownloadUrl(String downloadUrl) {
        setText16(downloadUrl);
    }

    /** "1" for a book taken from another user's shelf. */
    public void setState(String state) {
        setStealFlag(state);
    }

    public void setAddTime(Long addTime) {
        setUpdateTime(addTime);
    }
}
