package com.obletec.reader.chapter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A packaged chapter may hold several html documents in one text; each becomes a page of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlPageSplitterTest {

    @Test
    public void twoDocumentsGiveTwoSeparatePages() {
        assertEquals(Arrays.asList("<html><body>一</body></html>", "<html><body>二</body></html>"),
                HtmlPageSplitter.splitHtmlPages(
                        "<html><body>一</body></html><html><body>二</body></html>"));
    }
}
