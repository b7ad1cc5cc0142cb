/*
 * Holds a single private name field set to "PinyinLibrary".
 */
package com.obletec.utils.text;

public final class LibraryInfo
{
    private String libraryName = "PinyinLibrary";
}
