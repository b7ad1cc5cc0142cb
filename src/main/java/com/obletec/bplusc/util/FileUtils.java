package com.obletec.bplusc.util;

/**
 * File checks (FileUtil) under the name these callers use.
 */
public class FileUtils extends FileUtil {
}
