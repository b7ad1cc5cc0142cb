/*
 * Builds DOM nodes for parsed HTML tags by looking up a reflective constructor keyed on the tag
 * name and calling it with the tag, name and context. A static block fills that table once, when
 * the class loads, and each registered class must have a public constructor taking (HtmlTag,
 * String, ElementContext). A tag with no entry uses the class registered under the key "null". Any
 * failure while building is printed and yields null. The class also holds one static listener,
 * which receives image elements and background images through the two fire methods.
 */
package com.neusoft.html.elements;

import com.neusoft.html.dom.nodes.BlockContent;
import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.nodes.Node;
import com.neusoft.html.dom.nodes.TextContent;
import com.neusoft.html.dom.tags.HtmlTag;
import com.neusoft.html.elements.image.AnnotationElement;
import com.neusoft.html.elements.image.BoxElement;
import com.neusoft.html.elements.image.HiddenElement;
import com.neusoft.html.elements.image.ImageElement;
import com.neusoft.html.elements.image.ImageElement2;
import com.neusoft.html.elements.image.ImageNoteElement;
import com.neusoft.html.elements.image.ImageNoteElement2;
import com.neusoft.html.elements.image.PageBreakElement;
import com.neusoft.html.elements.image.RowElement;
import com.neusoft.html.elements.image.SubscriptElement;
import com.neusoft.html.elements.image.SuperscriptElement;
import com.neusoft.html.elements.image.TextNode;
import com.neusoft.html.elements.image.VisibleEmptyElement;
import com.neusoft.html.elements.image.wrapper.WrapperElement;
import com.neusoft.html.elements.image.table.FloatElement;
import com.neusoft.html.elements.image.table.HorizontalImagesElement;
import com.neusoft.html.elements.image.table.MoreImageCell;
import com.neusoft.html.elements.image.table.TableBodyElement;
import com.neusoft.html.elements.image.table.TableFootElement;
import com.neusoft.html.elements.image.table.TableHeadElement;
import com.neusoft.html.elements.image.table.TableHeaderCell;
import com.neusoft.html.elements.nonvisual.AudioElement;
import com.neusoft.html.elements.nonvisual.BaseElement;
import com.neusoft.html.elements.nonvisual.BaseFontElement;
import com.neusoft.html.elements.nonvisual.BgSoundElement;
import com.neusoft.html.elements.nonvisual.LinkElement;
import com.neusoft.html.elements.nonvisual.MetaElement;
import com.neusoft.html.elements.nonvisual.NoFramesElement;
import com.neusoft.html.elements.nonvisual.ScriptElement;
import com.neusoft.html.elements.nonvisual.StyleElement;
import com.neusoft.html.elements.nonvisual.TitleElement;
import com.neusoft.html.elements.nonvisual.XmlElement;
import com.neusoft.html.elements.support.css.BackgroundImage;
import com.neusoft.html.elements.text.nodes.NamedNode;
import com.neusoft.html.elements.text.nodes.TextBlock;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ElementFactory{

    /**
     * One listener shared by the whole process; while it is null, both fire methods do nothing.
     */
    private static ElementListener listener;

    public static String factoryName = "HtmlElementFactory";

    // Tag name to element constructor; "null" is the fallback for unknown tags
    private final static Map elementConstructors = new HashMap();

    static{
        initialize();
        // The key is the four-letter string, not a null reference, so it only serves as the
        // fallback in createElement, and a tag literally named "null" also maps here.
        registerElement(UnknownElement.class, "null");
        // Keys are lowercase and HashMap lookup is case-sensitive, so a tag matches only if
        // getName() returns exactly this spelling; registering a name twice keeps the later class.
        registerElement(BoxElement.class, "body");
        registerElement(HiddenElement.class, "head");
        registerElement(VisibleEmptyElement.class, "html");
        registerElement(ImageNoteElement2.class, "p");
        registerElement(AnnotationElement.class, "span");
        registerElement(SuperscriptElement.class, "sup");
        registerElement(SubscriptElement.class, "sub");
        registerElement(ImageElement.class, "img");
        registerElement(ImageElement2.class, "video");
        registerElement(AudioElement.class, "audio");
        registerElement(ImageNoteElement.class, "div");
        registerElement(PageBreakElement.class, "hr");
        registerElement(RowElement.class, "br");
        registerElement(WrapperElement.class, "math");
        registerElement(FloatElement.class, "table");
        registerElement(MoreImageCell.class, "td");
        registerElement(HorizontalImagesElement.class, "tr");
        registerElement(TableHeaderCell.class, "th");
        registerElement(TableBodyElement.class, "tbody");
        registerElement(TableHeadElement.class, "thead");
        registerElement(TableFootElement.class, "tfoot");
        registerElement(BaseFontElement.class, "basefont");
        registerElement(BaseElement.class, "base");
        registerElement(BgSoundElement.class, "bgsound");
        registerElement(LinkElement.class, "link");
        registerElement(MetaElement.class, "meta");
        registerElement(NoFramesElement.class, "noframes");
        registerElement(StyleElement.class, "style");
        registerElement(TitleElement.class, "title");
        registerElement(ScriptElement.class, "script");
        registerElement(XmlElement.class, "xml");
    }

    /**
     * Returns null for a null tag. A tag named "blink" has no entry, so the "null" constructor
     * builds an UnknownElement. If that fallback was removed through unregisterElement, calling
     * the null constructor throws inside the try and the method returns null.
     */
    public static Node createElement(HtmlTag tag, String name, ElementContext context) {
        Node element = null;
        if(tag != null) {
            Constructor constructor = (Constructor)elementConstructors.get(tag.getName());
            if(constructor == null) {
                constructor = (Constructor)elementConstructors.get("null");
            }

            try {
                // Reflection wraps exceptions from the element's constructor in
                // InvocationTargetException; every exception is caught here, its stack trace
                // printed, and element stays null.
                element = (Node)constructor.newInstance(new Object[]{tag, name, context});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return element;
    }

    /**
     * TextNode takes the text before the name, the reverse of this method's parameter order and of
     * the order TextBlock's constructor receives.
     */
    public static TextContent createTextNode(String name, String text) {
        return new TextNode(text, name);
    }

    public static BlockContent createTextBlock(String name, String text) {
        return new TextBlock(name, text);
    }

    static void initialize() {
    }

    /**
     * The listener is called synchronously on the caller's thread.
     */
    public static void fireElementEvent(ImageElement element) {
        if(listener != null) {
            listener.onElement(element);
        }

    }

    /**
     * Replaces any previous listener; passing null turns event delivery off.
     */
    public static void setListener(ElementListener elementListener) {
        listener = elementListener;
    }

    public static void fireBackgroundEvent(BackgroundImage backgroundImage) {
        if(listener != null) {
            listener.onBackgroundImage(backgroundImage);
        }

    }

    /**
     * getConstructor finds only public constructors with exactly this parameter list. If none
     * exists, the exception is printed and the tag stays unmapped, so createElement uses the
     * "null" entry for it.
     */
    private static void registerElement(Class elementClass, String tagName) {
        try {
            Constructor constructor = elementClass.getConstructor(new Class[]{HtmlTag.class, String.class, ElementContext.class});
            elementConstructors.put(tagName, constructor);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Afterwards the tag is handled as unknown; removing "null" itself makes every unmapped tag
     * produce null.
     */
    public static void unregisterElement(String tagName) {
        try {
            elementConstructors.remove(tagName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static NamedNode createNamedNode(String name, String text) {
        return new NamedNode(name, text);
    }

}
