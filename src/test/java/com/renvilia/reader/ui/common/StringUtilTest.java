package com.renvilia.reader.ui.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The helpers the old screens format prices, build search patterns and group names with. */
public class StringUtilTest {

    @Test
    public void priceInFenShowsInYuan() {
        assertEquals("12.34", StringUtil.unitConversion("1234"));
        assertEquals("0.05", StringUtil.unitConversion("5"));
        assertEquals("free", StringUtil.unitConversion("free"));
    }

    @Test
    public void likePatternEscapesWildcardsAndDoublesQuotes() {
        String key = StringUtil.InsertEscChar(StringUtil.InsertEscChar(StringUtil.InsertEscChar("50%_o'k", '%'), '_'), '\'');
        assertEquals("50\n%\n_o''k", key);
    }

    @Test
    public void numbersFallBackToDefaults() {
        assertEquals(7, StringUtil.parseInt(" 7 ", 0));
        assertEquals(-1, StringUtil.parseInt("x"));
        assertEquals(1.5, StringUtil.parseDouble("x", 1.5), 0.0);
    }

    @Test
    public void namesGroupByInitial() {
        assertEquals("B", PinyinUtil.stringToAlpha("book"));
        assertEquals("Z", PinyinUtil.stringToAlpha("\u4e2d\u6587"));
        assertEquals("S", PinyinUtil.stringToAlpha("\u4e66"));
        assertEquals("#", PinyinUtil.stringToAlpha("1984"));
    }
}
