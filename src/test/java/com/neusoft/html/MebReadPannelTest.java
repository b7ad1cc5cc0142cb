package com.neusoft.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.nodes.CharNode;
import com.neusoft.html.layout.nodes.LineBox;
import com.neusoft.html.page.PageContent;
import com.neusoft.html.page.PageView;
import com.neusoft.html.page.ParseMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a chapter of HTML into pages the way the reader does, through the LayoutView facade.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // lines are as high as the font measures, as on a phone
public class MebReadPannelTest {

    private static final String SENTENCE = " holds some words that wrap over the width of the page and keep going";

    private MebReadPannel panel;
    private String text;
    private PageContent chapter;

    @Before
    public void setUp() {
        panel = new MebReadPannel(RuntimeEnvironment.getApplication());
        panel.setLayoutScale(480, 800, 20, 20, 20, 20);
        StringBuilder html = new StringBuilder("<html><head><title>t</title></head><body>");
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            StringBuilder p = new StringBuilder("Paragraph " + i);
            for (int k = 0; k < 6; k++) {
                p.append(SENTENCE);
            }
            p.append('.');
            html.append("<p>").append(p).append("</p>");
            plain.append(p);
        }
        html.append("</body></html>");
        text = plain.toString();
        chapter = panel.parseHtmlDocument(html.toString(), ParseMode.PARSE_MEB_BOOK, true, 0, "", false);
    }

    @Test
    public void chapterIsPaginatedIntoPagesOfLinesThatFit() {
        assertEquals(text.length(), chapter.getContentLength());
        List<PageView> pages = new ArrayList<PageView>();
        PageView page = panel.seekToPageByOffset(chapter, 0, true, false);
        StringBuilder shown = new StringBuilder();
        while (true) {
            pages.add(page);
            shown.append(page.getPageCharacterContent());
            for (LineBox line : lines((LayoutNode) page)) {
                LayoutBox box = line.getBox();
                for (Object c : line.getChildren()) {
                    LayoutBox charBox = ((LayoutNode) c).getBox();
                    if (c instanceof CharNode && ((CharNode) c).release().trim().isEmpty()) {
                        continue; // a space at the end of a line may hang past its edge
                    }
                    assertTrue(charBox.left + charBox.getWidth() <= box.left + box.descent + 0.01f);
                }
                assertTrue(box.top + box.getHeight() <= 800);
            }
            if (page.getEndInData() >= chapter.getContentLength()) {
                break;
            }
            PageView next = panel.nextPage(chapter, page.getEndInData(), false);
            assertEquals(page.getEndInData(), next.getStartInData());
            page = next;
        }
        assertTrue(pages.size() > 1);
        assertEquals(text, shown.toString());

        PageView second = pages.get(1);
        PageView back = panel.prePage(chapter, second.getStartInData(), false);
        assertEquals(0, back.getStartInData());
        assertEquals(second.getStartInData(), back.getEndInData());
        PageView seek = panel.seekToPageByOffset(chapter, second.getStartInData() + 5, true, false);
        assertEquals(second.getStartInData(), seek.getStartInData());
    }

    @Test
    public void textSelectedOnAPageIsTheChapterTextThere() {
        PageView page = panel.seekToPageByOffset(chapter, 0, true, false);
        panel.setPageContent(page);
        panel.selectTextBetween(12, 40);
        assertEquals(text.substring(12, 41), panel.getSelectText());
        assertEquals(12, panel.getSelectedContent().getStartOffset());
        // a new page drops the selection
        panel.setPageContent(panel.nextPage(chapter, page.getEndInData(), false));
        assertEquals("", panel.getSelectText());
    }

    @Test
    public void theWordCountIsThatOfTheCurrentPage() {
        PageView page = panel.seekToPageByOffset(chapter, 0, true, false);
        panel.setPageContent(page);
        assertEquals(page.getEndInData(), panel.getCurPageWordCount());
    }

    @Test
    public void theVoiceMarksTheWholeSentenceItReads() {
        panel.setPageContent(panel.seekToPageByOffset(chapter, 0, true, false));
        int paragraph = ("Paragraph 0" + SENTENCE + SENTENCE + SENTENCE + SENTENCE + SENTENCE + SENTENCE + ".").length();
        // any reading position inside a sentence gives the same end: the sentence's last character
        int end = panel.calculateVoiceArea(0, 0, 0, true);
        assertEquals(end, panel.calculateVoiceArea(paragraph - 5, 0, 0, true));
        // the next sentence ends one paragraph (its characters and its start mark) further on
        assertEquals(end + paragraph + 1, panel.calculateVoiceArea(end + 1, 0, 0, true));
    }

    private static List<LineBox> lines(LayoutNode node) {
        List<LineBox> out = new ArrayList<LineBox>();
        if (node instanceof LineBox) {
            out.add((LineBox) node);
        } else if (node.getChildren() != null) {
            for (Object child : node.getChildren()) {
                out.addAll(lines((LayoutNode) child));
            }
        }
        return out;
    }
}
