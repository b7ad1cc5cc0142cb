/*
 * Accepts names ending, case-insensitively, in txt, epub or umd. The check has no dot, so a name
 * such as "notetxt" matches too.
 */
package com.obletec.bookshelf.wifi;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 显示WIFI导入的文件类型(图书)过滤器
 *
 */
final class ImportFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String filename) {
        boolean txtMatch = filename.toLowerCase().endsWith("txt");
        boolean epubMatch = filename.toLowerCase().endsWith("epub");
        boolean umdMatch = filename.toLowerCase().endsWith("umd");

        return txtMatch || epubMatch || umdMatch;
    }
}
