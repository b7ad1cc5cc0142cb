package com.neusoft.html.elements.text.nodes;

import com.neusoft.html.dom.nodes.BlockContent;

/**
 * A comment, or the body of a script or style element, kept in the tree without being laid out.
 */
public class TextBlock extends BlockContent {

    public TextBlock(String name, String text) {
        super(name, text);
    }
}
