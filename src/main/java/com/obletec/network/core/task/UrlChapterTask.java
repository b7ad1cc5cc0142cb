package com.obletec.network.core.task;

/**
 * The download of one chapter whose address was found in the server's list by its URL.
 */
public class UrlChapterTask extends ChapterTask {
}
