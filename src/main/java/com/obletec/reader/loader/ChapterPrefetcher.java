package com.obletec.reader.loader;

/** Fetches the chapters around the current one ahead of the reader. */
public class ChapterPrefetcher {
}
