package com.mitemex.comicplayer.page.data;

import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.utils.ComicException;

import java.util.List;

/**
 * 提供章数据
 */
public interface ChapterData {

    /** 获取章名称 */
    String getChapterName();

    /** 获取头标记 */
    VolumeMarker getHeadMarker();

    /** 获取尾标记 */
    VolumeMarker getTailMarker();

    /** 获取章节标签, kept on the built chapter (Chapter.getTag) */
    Object getTag();

    /** 获取调用者 */
    Object getSource();

    /** 获取关联的其他数据 */
    Object getExtra();

    /** 获取章节附属信息 */
    VolumeMarker getCoverMarker();

    /** 是否已展开 */
    boolean isExpanded();

    /** 是否准备好 */
    boolean isReady();

    /** 获取图片数据 */
    List<ImagePage> getImages();

    /** 获取章序号 */
    int getIndex();

    /** 获取可跳过的页数 */
    int getSkipCount();

    /** 获取加载错误信息 */
    ComicException getLoadError();
}
