package com.obletec.bplusc.helper;

import com.obletec.bplusc.util.FileUtil;

/**
 * File checks (FileUtil) under the name these callers use.
 */
public class FileHelper extends FileUtil {
}
