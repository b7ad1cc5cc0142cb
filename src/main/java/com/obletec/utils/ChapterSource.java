/*
 * Names the sources a reading chapter can come from.
 */
package com.obletec.utils;

/** 读书章节源, 在线/下载/本地缓存 */
public enum ChapterSource
{
    meb, online, download_chapter, cache_chapter
}
