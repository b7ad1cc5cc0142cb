/*
 * Shortens a chapter name for on-screen display to about four narrow characters' width, treating
 * each character that is not an ASCII letter or digit as double width. The first four characters
 * are classified by isChineseCharacter, and the count of wide ones decides how many leading
 * characters to keep and whether "..." is appended. A null or empty name returns null, and names
 * of one or two characters are returned whole.
 */
package com.renvilia.reader.ui.common;

/**
 * Operation for Catalog name truncate
 */
public class CatalogNameTruncate {

    /**
     * Rebuilt at the start of each catalogNameSubString call, so nothing carries over between
     * calls.
     */
    private StringBuffer        sb;
    private String              mEndString = "...";
    
	/**
	 * 判断char的ASCII是否在0～9A～Z和a～z之间 按字符判断而不按照字节判断，因utf-8有些格式的字符一个字符多个字节
	 * 
	 */
    private boolean isChineseCharacter( char c ) {
        // Spaces and punctuation also return true, so they count as wide characters in the
        // truncation rules.
        if( (c>='a')&&(c<='z') )
        {
            return false;
        }
        else if( (c>='A')&&(c<='Z') )
        {
            return false;
        }
        else if( (c>='0')&&(c<='9') )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

	/**
	 * 根据目录名得到截断后用于屏幕显示的目录名，超出部分以“...”结尾
	 * @param catalogName	本章节的目录名
	 * @return String		处理后的目录名
	 */
    public String catalogNameSubString(String catalogName) {
        int iChineseCharacterCount = 0;
        String returnString;
        sb = new StringBuffer();
        if ((catalogName == null) || catalogName.equalsIgnoreCase("")) {
            returnString = null;
        } else {

            // Case 0 example: "Chapter" gives "Chap...", while "abcd" is returned whole. Case 1
            // example: "ab中c" keeps three characters and becomes "ab中...".
            if (catalogName.length() >= 4) {

                for (int i = 0; i < 4; i++) {
                    if (isChineseCharacter(catalogName.charAt(i))) {
                        iChineseCharacterCount++;
                    }
                }

                switch (iChineseCharacterCount) {
                    case 0: //全英文
                    {

                        if (catalogName.length() > 4) {
                            sb.append(catalogName.subSequence(0, 4));
                            sb.append(mEndString);
                        } else {
                            sb.append(catalogName.subSequence(0, 4));
                        }
                        break;
                    }
                    case 1: //1汉字
                    {
                        sb.append(catalogName.subSequence(0, 3));
                        sb.append(mEndString);
                        break;
                    }
                    case 2: //2汉字
                    {
                        // With two wide characters among the first four, the first two characters
                        // decide. Both wide keeps just those two with no ellipsis, and both narrow
                        // keeps three plus "...". A mixed start counts the wide characters in the
                        // first three. Example: "a中b中" has one and gives "a中b...", while "中a中b"
                        // has two and gives "中a...".
                        if (isChineseCharacter(catalogName.charAt(0))
                                && isChineseCharacter(catalogName.charAt(1))) {
                            sb.append(catalogName.subSequence(0, 2));
                        } else if ((!isChineseCharacter(catalogName.charAt(0)))
                                && (!isChineseCharacter(catalogName.charAt(1)))) {
                            sb.append(catalogName.subSequence(0, 3));
                            sb.append(mEndString);
                        } else {
                            int tmpChinese = 0;
                            for (int i = 0; i < 3; i++) {
                                if (isChineseCharacter(catalogName.charAt(i))) {
                                    tmpChinese++;
                                }
                            }
                            if (tmpChinese > 1) {
                                sb.append(catalogName.subSequence(0, 2));
                                sb.append(mEndString);
                            } else {
                                sb.append(catalogName.subSequence(0, 3));
                                sb.append(mEndString);
                            }
                        }
                        break;
                    }
                    case 3: //3汉字
                    {
                        // Three or four wide characters keep only the first two, with no ellipsis
                        // even though characters are dropped.
                        sb.append(catalogName.subSequence(0, 2));
                        break;
                    }
                    case 4: //4汉字
                    {
                        sb.append(catalogName.subSequence(0, 2));
                        break;
                    }
                    default:
                        break;
                }
            } else if (catalogName.length() == 3) {
                // For exactly three characters: "中文b" gives "中文", "a中b" gives "a中...", and "abc"
                // or "ab中" is kept whole.
                if (isChineseCharacter(catalogName.charAt(0))
                        && isChineseCharacter(catalogName.charAt(1))) {
                    sb.append(catalogName.subSequence(0, 2));
                } else if ((!isChineseCharacter(catalogName.charAt(0))) && (isChineseCharacter(catalogName.charAt(1)))
                        || (!isChineseCharacter(catalogName.charAt(1))) && (isChineseCharacter(catalogName.charAt(0)))) {
                    sb.append(catalogName.subSequence(0, 2));
                    sb.append(mEndString);
                } else {
                    sb.append(catalogName);
                }
            } else {
                sb.append(catalogName);
            }
            returnString = sb.toString();
        }
        return returnString;
    }

}
