/*
 * Mutable model of one download item, carrying metadata, status and progress fields plus chapter,
 * picture and related-book lists. Several list fields are second names for the same list object,
 * set up by field initializers, so a change made through one name shows through the others.
 * compareTo orders items by sortKey length and then text. hashCode and equals use a fixed subset
 * of fields. The helper methods read freeFlag, statusIndex and versionCode.
 */
package com.obletec.utils.database.repository.model;

import android.text.TextUtils;

import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.framework.entity.BookChapter;
import com.obletec.utils.text.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载项模型
 */
public final class DownloadItem extends BaseEntity implements Serializable, Cloneable, Comparable {

    public long fileSize;

    public String bookNumber;

    public String author;

    public String title;

    public String coverUrl;

    public String subtitle;

    public String statusText;

    public String categoryId;

    public String categoryName;

    public String tagList;

    public String remark;

    public boolean isHot;

    public String rank;

    public String score;

    public String showType;

    public String resourceType;

    /**
     * Created here, before the alias fields further down, so those aliases copy a non-null
     * reference; Java runs field initializers in declaration order.
     */
    public List<ChapterInfo> chapters = new ArrayList<>();

    public List<BookChapter> pictures = new ArrayList<>();

    public String downloadUrl;

    public String downloadPath;

    public String cachePath;

    public DownloadTypes.DownloadAction downloadInfo;

    /**
     * An instance constant used as the -1 default for progress and errorCode below.
     */
    public final int unsetValue = -1;

    public final int statusOn = 1;

    public final int statusOff = 0;

    /** 下载状态，为 DownloadTypes.DownloadState 的序号 */
    public int statusIndex = DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal();

    public int fileStatus = 0;
    /** DRM type of the content; "2" downloads without the DRM error notice. */
    public String drmType;

    /**
     * -1 marks progress as not yet known. progress also enters hashCode and equals, so two items
     * that differ only in progress are unequal.
     */
    public int progress = unsetValue;

    public int errorCode = unsetValue;

    public String checksum;

    public String version;

    public String bookFormat;

    public String sourceId;

    public String updateText;

    public boolean isBought;

    public String vipLevel;

    public String priceText;

    public String priceCode;

    public String freeFlag;

    public String cachePath2;

    public String ownerId;

    public String hashKey;

    public int pageCount;

    public String name2;

    public String path;

    /**
     * Starts as "0" rather than null; equals compares it with TextUtils.equals, which also accepts
     * nulls.
     */
    public String sortOrder = "0";

    public String sortKey;

    public long startTime;

    public long endTime;

    public boolean isVisible = true;

    public String keyword;

    public String imageUrl;

    public String bookFormat_copy_vo;

    public long createdTime;

    public long lastModified;

    public String versionName;

    public String chapterId;

    public boolean isRead = false;

    public boolean isSelected = false;

    public boolean isLocked = false;

    public boolean isEnabled = true;

    public boolean isNotified = true;

    public boolean isDeleted = false;

    public boolean isSynced = false;

    public boolean isPaused = false;

    public boolean isAutoDownload = true;

    public boolean isDirty = false;

    public String extraInfo = "";

    /**
     * Defaults to the empty string, which Integer.valueOf cannot parse, so isNewerThan returns
     * false until both items hold a number.
     */
    public String versionCode = "";

    public boolean isPreview = false;

    public String tokenValue;

    public String lastChapter;

    public String downloadUrl2;

    public boolean isOffline;

    public boolean isDownloaded;

    public List<String> tagNames = new ArrayList<>();

    public List<BookChapter> relatedBooks = new ArrayList<>();

    public String extraData;

    public String signature;

    public String typeName;

    public String sourceUrl;

    public String localId;

    public String groupId;


    // ---- 其余调用方使用的字段 ----
    /** 内容 (书) ID */
    public String contentId;
    /** 书的 ID (书架条目) */
    public String bookId;
    public String bookKey;
    public String bookName;
    public String contentName;
    public String contentType;
    public String contentUrl;
    public String chapterName;
    /** 章节数 */
    public int chapterNum;
    /** 当前章节序号 */
    public int chapterIndex;
    public String uploader;
    public String remoteId;
    /**
     * This field hides BaseEntity.label. Code that holds the item as a BaseEntity reads and writes
     * the inherited field, while equals and hashCode here use this one.
     */
    public String label;
    /** 最近阅读时间 (文本) */
    public String lastReadTime;
    /** 到期时间 (文本) */
    public String expireTime;
    /** 记录写入时间 (毫秒), 0 表示未设置 */
    public long modifiedTime;
    public long updateTime;
    /** 书架排序用的操作时间 */
    public long operateTime;
    public long recordTime;
    /** 下载状态 (DownloadTypes.DownloadState 的序号) */
    public int downloadState = DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal();
    /**
     * A separate int from downloadState and statusIndex with the same DOWNLOAD_FAIL default;
     * setting one does not change the others.
     */
    public int downloadStatus = DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal();
    public boolean downloaded;
    public boolean addedToDownload;
    public boolean resumable = true;
    public boolean readable;
    public boolean notEnoughSpace;
    public String speed;
    public String size;
    public String totalSize;
    public long downloadedSize;
    public long fsize;
    public String filePath;
    public String fileType;
    public String fileSuffix;
    public String fileListUrl;
    public String coverPath;
    public String folderId;
    public String bookmarkId;
    public int recordId;
    public String chargeType;
    public String updateFlag;
    public String probationFlag;
    public String presentType;
    public String publishType;
    public String stealEndDate;
    public String extInfo;
    public String presetTag;
    public String keyWord;
    public String transactionId;
    public String lrcUrl;
    public String lrcFlag;
    public String mUrl;
    public String bookStatus;
    public String bookFlag;
    public String summaryCount;
    // 批量下载命令的开关
    public boolean isBackground;
    public boolean notifyEnabled = true;
    public boolean batchStart;
    public boolean refreshNotice;
    public boolean isSummary;
    /** 分册 */
    public List<FascicleInfo> fascicleList = new ArrayList<>();
    /**
     * The same list object as fascicleList, made by assignment, not a copy.
     */
    public List<FascicleInfo> fascicles = fascicleList;
    /** 章节列表 (与 chapters 同一个列表) */
    public List<ChapterInfo> chapterList = chapters;
    public List<ChapterInfo> chapterFileList = chapters;
    public List<ChapterInfo> chapterInfos = chapters;
    public List<ChapterInfo> chapterInfoList = chapters;
    /** 章节缓存 (与 pictures 同一个列表) */
    public List<BookChapter> chapterCacheList = pictures;
    public List<BookChapter> bookChapters = pictures;
    /** meb 文件 (与 relatedBooks 同一个列表) */
    public List<BookChapter> mebFileList = relatedBooks;
    /** 分段下载 */
    public List<DownloadPart> parts = new ArrayList<>();


    /**
     * All state comes from the field initializers above, including the list aliases.
     */
    public DownloadItem() {

    }

    /**
     * Orders by sortKey length first, then by text, which for digit keys without leading zeros
     * matches numeric order. For example, "9" against "10" gives -1 since 1 < 2, and "12" against
     * "10" gives 2 from String.compareTo. When the other item's sortKey is empty, the result is -1
     * whatever this key is. this.sortKey must be non-null whenever the other key is non-empty,
     * because its length is read.
     */
    @Override
    public final int compareTo(Object another) {
        DownloadItem item = (DownloadItem)another;
        if (!StringUtils2.isEmpty(item.sortKey)) {
            if (this.sortKey.length() == item.sortKey.length()) {
                return this.sortKey.compareTo(item.sortKey);
            }

            if (this.sortKey.length() > item.sortKey.length()) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Hashes the fields that equals compares, except downloadPath, cachePath and checksum, using
     * the 31-multiplier scheme. Fields such as contentId, bookId and downloadState take no part in
     * either method, so items that differ only there hash and compare alike.
     */
    @Override
    public final int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + (this.sourceUrl == null ? 0 : this.sourceUrl.hashCode());
        result = prime * result + (this.ownerId == null ? 0 : this.ownerId.hashCode());
        result = prime * result + (this.keyword == null ? 0 : this.keyword.hashCode());
        result = prime * result + (this.sortKey == null ? 0 : this.sortKey.hashCode());
        result = prime * result + this.progress;
        // name is the field inherited from BaseEntity.
        result = prime * result + (this.name == null ? 0 : this.name.hashCode());
        result = prime * result + (this.localId == null ? 0 : this.localId.hashCode());
        result = prime * result + (this.groupId == null ? 0 : this.groupId.hashCode());
        result = prime * result + (this.subtitle == null ? 0 : this.subtitle.hashCode());
        result = prime * result + this.fileStatus;
        // Folds the long into an int the way Long.hashCode does. For startTime 0x100000001 this
        // gives 0x100000001 ^ 0x1 = 0x100000000, whose low 32 bits are 0. >>> binds tighter than
        // ^, so the shift happens first.
        result = prime * result + (int)(this.startTime ^ this.startTime >>> 32);
        // chapters is hashed through List.hashCode, which depends on each ChapterInfo element's
        // hashCode.
        result = prime * result + (this.chapters == null ? 0 : this.chapters.hashCode());
        result = prime * result + this.pageCount;
        result = prime * result + (this.bookNumber == null ? 0 : this.bookNumber.hashCode());
        result = prime * result + (this.coverUrl == null ? 0 : this.coverUrl.hashCode());
        // Booleans contribute 1231 or 1237, the values Boolean.hashCode uses.
        result = prime * result + (this.isHot ? 1231 : 1237);
        result = prime * result + (this.sortOrder == null ? 0 : this.sortOrder.hashCode());
        result = prime * result + (this.typeName == null ? 0 : this.typeName.hashCode());
        result = prime * result + (this.signature == null ? 0 : this.signature.hashCode());
        result = prime * result + (this.lastChapter == null ? 0 : this.lastChapter.hashCode());
        result = prime * result + (this.versionName == null ? 0 : this.versionName.hashCode());
        result = prime * result + this.errorCode;
        result = prime * result + (this.categoryId == null ? 0 : this.categoryId.hashCode());
        result = prime * result + (this.title == null ? 0 : this.title.hashCode());
        result = prime * result + (this.isBought ? 1231 : 1237);
        result = prime * result + (this.statusText == null ? 0 : this.statusText.hashCode());
        result = prime * result + (this.label == null ? 0 : this.label.hashCode());
        result = prime * result + this.statusIndex;
        result = prime * result + (this.author == null ? 0 : this.author.hashCode());
        result = prime * result + (this.chapterId == null ? 0 : this.chapterId.hashCode());
        result = prime * result + (int)(this.fileSize ^ this.fileSize >>> 32);
        result = prime * result + (this.cachePath2 == null ? 0 : this.cachePath2.hashCode());
        return prime * result + (this.name2 == null ? 0 : this.name2.hashCode());
    }

    /**
     * Same identity, null and exact-class checks as in BookBean, then field by field in hashCode
     * order, returning false at the first mismatch. Nullable Strings match null-to-null or by
     * String.equals.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        }
        // The cast cannot fail, as the classes were checked equal above.
        DownloadItem other = (DownloadItem)obj;
        if (this.sourceUrl == null) {
            if (other.sourceUrl != null) {
                return false;
            }
        } else if (!this.sourceUrl.equals(other.sourceUrl)) {
            return false;
        }

        if (this.ownerId == null) {
            if (other.ownerId != null) {
                return false;
            }
        } else if (!this.ownerId.equals(other.ownerId)) {
            return false;
        }

        if (this.keyword == null) {
            if (other.keyword != null) {
                return false;
            }
        } else if (!this.keyword.equals(other.keyword)) {
            return false;
        }

        if (this.sortKey == null) {
            if (other.sortKey != null) {
                return false;
            }
        } else if (!this.sortKey.equals(other.sortKey)) {
            return false;
        }

        // progress is an int, so the -1 unset value matches only another unset item.
        if (this.progress != other.progress) {
            return false;
        }

        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }

        if (this.localId == null) {
            if (other.localId != null) {
                return false;
            }
        } else if (!this.localId.equals(other.localId)) {
            return false;
        }

        if (this.groupId == null) {
            if (other.groupId != null) {
                return false;
            }
        } else if (!this.groupId.equals(other.groupId)) {
            return false;
        }

        if (this.subtitle == null) {
            if (other.subtitle != null) {
                return false;
            }
        } else if (!this.subtitle.equals(other.subtitle)) {
            return false;
        }

        // startTime is compared here as a whole long, while hashCode folds it to 32 bits.
        if (this.fileStatus != other.fileStatus) {
            return false;
        } else if (this.startTime != other.startTime) {
            return false;
        }

        if (this.chapters == null) {
            if (other.chapters != null) {
                return false;
            }
        } else if (!this.chapters.equals(other.chapters)) {
            return false;
        }

        if (this.pageCount != other.pageCount) {
            return false;
        }

        if (this.bookNumber == null) {
            if (other.bookNumber != null) {
                return false;
            }
        } else if (!this.bookNumber.equals(other.bookNumber)) {
            return false;
        }

        if (this.coverUrl == null) {
            if (other.coverUrl != null) {
                return false;
            }
        } else if (!this.coverUrl.equals(other.coverUrl)) {
            return false;
        }

        // After isHot, sortOrder is compared with TextUtils.equals, where two nulls match, which
        // keeps equals in step with its null-guarded hash.
        if (this.isHot != other.isHot) {
            return false;
        } else if (!TextUtils.equals(this.sortOrder, other.sortOrder)) {
            return false;
        }

        if (this.typeName == null) {
            if (other.typeName != null) {
                return false;
            }
        } else if (!this.typeName.equals(other.typeName)) {
            return false;
        }

        if (this.signature == null) {
            if (other.signature != null) {
                return false;
            }
        } else if (!this.signature.equals(other.signature)) {
            return false;
        }

        if (this.lastChapter == null) {
            if (other.lastChapter != null) {
                return false;
            }
        } else if (!this.lastChapter.equals(other.lastChapter)) {
            return false;
        }

        if (this.versionName == null) {
            if (other.versionName != null) {
                return false;
            }
        } else if (!this.versionName.equals(other.versionName)) {
            return false;
        }

        if (this.errorCode != other.errorCode) {
            return false;
        }

        if (this.categoryId == null) {
            if (other.categoryId != null) {
                return false;
            }
        } else if (!this.categoryId.equals(other.categoryId)) {
            return false;
        }

        if (this.title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!this.title.equals(other.title)) {
            return false;
        }

        if (this.isBought != other.isBought) {
            return false;
        }

        if (this.statusText == null) {
            if (other.statusText != null) {
                return false;
            }
        } else if (!this.statusText.equals(other.statusText)) {
            return false;
        }

        if (this.label == null) {
            if (other.label != null) {
                return false;
            }
        } else if (!this.label.equals(other.label)) {
            return false;
        }

        // statusIndex is compared, but the downloadState and downloadStatus fields are not.
        if (this.statusIndex != other.statusIndex) {
            return false;
        }

        if (this.author == null) {
            if (other.author != null) {
                return false;
            }
        } else if (!this.author.equals(other.author)) {
            return false;
        }

        if (this.chapterId == null) {
            if (other.chapterId != null) {
                return false;
            }
        } else if (!this.chapterId.equals(other.chapterId)) {
            return false;
        }

        // 以下字符串字段按内容比较
        if (this.fileSize != other.fileSize) {
            return false;
        } else if (!TextUtils.equals(this.cachePath2, other.cachePath2)) {
            // cachePath2 and name2 are hashed and compared by content.
            return false;
        } else if (!TextUtils.equals(this.name2, other.name2)) {
            return false;
        } else if (!TextUtils.equals(this.downloadPath, other.downloadPath)) {
            return false;
        } else if (!TextUtils.equals(this.cachePath, other.cachePath)) {
            return false;
        } else {
            return TextUtils.equals(this.checksum, other.checksum);
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares every list with the original,
        // including the aliased ones; adding a chapter to one item's list adds it to the other's.
        return super.clone();
    }

    /**
     * 是否免费
     */
    public final boolean isFree() {
        // Only the exact string "1" counts as free; null or any other value, such as "01", gives
        // false.
        return "1".equals(this.freeFlag);
    }

    /**
     * 返回下载状态的名称。
     */
    public final String getStatusName() {
        // statusIndex must be a valid DownloadState ordinal; a value outside 0 to values().length
        // - 1 throws ArrayIndexOutOfBoundsException. With the default value this returns the
        // toString of DOWNLOAD_FAIL.
        return DownloadTypes.DownloadState.values()[statusIndex].toString();
    }

    /**
     * 传入项的 versionCode 是否大于当前项；版本号无法解析时返回 false。
     */
    public final boolean isNewerThan(DownloadItem downloadItem) {
        try {
            // Both versionCode strings must parse as ints: "3" against "5" gives true, and "5"
            // against "5" gives false. A null or empty value throws NumberFormatException, which
            // is caught below as false. A null downloadItem short-circuits to false before any
            // parsing.
            if (downloadItem != null && Integer.valueOf(this.versionCode).intValue() < Integer.valueOf(downloadItem.versionCode).intValue()) {
                return true;
            }
        } catch (NumberFormatException e) {
        }
        return false;
    }

}
