package com.neusoft.html.markup.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.neusoft.html.dom.nodes.HtmlElement;
import com.neusoft.html.dom.nodes.TextContent;
import com.neusoft.html.elements.image.BoxElement;
import com.neusoft.html.elements.image.ImageNoteElement2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlParserTest {

    private static HtmlElement body(String html) {
        return HtmlParser.getInstance().parse(html, "").getRoot().getBody().getRoot().getElement();
    }

    private static String text(HtmlElement element) {
        StringBuilder out = new StringBuilder();
        for (Object child : element.childNodes) {
            if (child instanceof TextContent) {
                out.append(((TextContent) child).getText());
            } else if (child instanceof HtmlElement) {
                out.append(text((HtmlElement) child));
            }
        }
        return out.toString();
    }

    @Test
    public void repairsMarkupAndDecodesReferences() {
        HtmlElement body = body("<p class=\"a\">one<span>two</p></i><p>x &amp; y &#65;&#x42; &lt;&unknown;<style>p{}</style>");
        assertTrue(body instanceof BoxElement);
        assertEquals(2, body.childNodes.size());
        HtmlElement first = (HtmlElement) body.childNodes.get(0);
        assertTrue(first instanceof ImageNoteElement2);
        assertEquals("a", first.getAttribute("CLASS"));
        assertEquals("onetwo", text(first));
        assertEquals("x & y AB <&unknown;", text((HtmlElement) body.childNodes.get(1)));
    }

    @Test
    public void findsTheBodyOfAFullDocument() {
        HtmlElement body = body("<!DOCTYPE html><html><head><title>t</title></head><body id=b>text</body></html>");
        assertEquals("b", body.getAttribute("id"));
        assertEquals("text", text(body));
    }
}
