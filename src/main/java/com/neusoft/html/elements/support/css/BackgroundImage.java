/*
 * Parses a CSS background declaration into an image reference plus its repeat, position, size and
 * attachment. The constructor extracts the address from a url(...) value and reads the other
 * strings through CssValueParser helpers. The getters expose the results, setLocalPath records
 * where the image was stored, and width and height attributes are ignored.
 */
package com.neusoft.html.elements.support.css;

import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;
import com.neusoft.html.page.ImageElement;

public class BackgroundImage implements ImageElement {
    private String url;

    private String localPath;

    private CssLength width;
    private CssLength height;
    private BackgroundPosition position = null;
    private ScaleType scaleType = null;
    private BackgroundRepeat repeat = null;

    public boolean fixedAttachment = false;


    public BackgroundImage(String url, String repeatValue, String attachment, String positionValue, String sizeValue) {
        // A null url throws here; an empty one returns at once, leaving url, repeat, position and
        // scaleType all null.
        int len = url.length();

        if (len == 0) {
            return;
        }

        int startIndex = url.indexOf("(");

        int endIndex = url.lastIndexOf(")");
        if (endIndex < 0) {
            endIndex = len;
        }

        // Takes the text between the first "(" and the last ")": url(a.png) gives a.png. With no
        // "(" the text starts at index 0, and quotes inside the parentheses are kept.
        this.url = url.substring(startIndex + 1, endIndex);

        //repeat
        repeat = CssValueParser.parseBackgroundRepeat(repeatValue);
        position = CssValueParser.parseCenterAlign(positionValue);

        // CENTER is the default when parseCenterAlign yields nothing.
        if (position == null) {
            position = BackgroundPosition.CENTER;
        }

        if (sizeValue != null) {
            if ("cover".equals(sizeValue)) {
                scaleType = ScaleType.FILL;
            } else if ("contain".equals(sizeValue)) {
                scaleType = ScaleType.FIT;
            } else if ("auto".equals(sizeValue)) {
                scaleType = ScaleType.AUTO;
            } else {
                // Any other size is read as two lengths, e.g. "50px 20px"; scaleType then stays
                // null until the AUTO default below.
                String[] values = CssValueParser.splitOnSpaces(sizeValue, 2);
                if (values != null) {
                    width = CssValueParser.parseLength(values[0]);
                    height = CssValueParser.parseLength(values[1]);
                }
            }
        }

        if (scaleType == null) {
            scaleType = ScaleType.AUTO;
        }

        // Only the exact string "1" means fixed attachment; any other value, including null,
        // leaves it off.
        if ("1".equals(attachment)) {
            fixedAttachment = true;
        } else {
            fixedAttachment = false;
        }

    }

    @Override
    public void setWidthAttr(String width) {

    }

    @Override
    public void setHeightAttr(String height) {

    }

    @Override
    public String getWidthAtrr() {
        return null;
    }

    @Override
    public String getHeightAttr() {
        return null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setLocalPath(String path) {
        this.localPath = path;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setScaleType(ScaleType type) {
        scaleType = type;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public BackgroundPosition getPosition() {
        return position;
    }

    public BackgroundRepeat getRepeat() {
        return repeat;
    }

    public CssLength getWidth() {
        return width;
    }

    public CssLength getHeight() {
        return height;
    }
}
