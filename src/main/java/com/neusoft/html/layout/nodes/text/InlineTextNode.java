package com.neusoft.html.layout.nodes.text;

/** Node that answers every index query with the inherited flag. */
public final class InlineTextNode extends com.neusoft.html.layout.nodes.BlockNode {

	public InlineTextNode(com.neusoft.html.layout.nodes.BlockNode parent,
			com.neusoft.html.layout.LayoutBox box) {
		super(parent, box);
	}

	/**
	 * Ignores the index and returns the inherited flag.
	 */
	@Override
	public final boolean isAtOrBefore(int node) {
		// Answers the same for every index; only the inherited wrapEnabled field decides.
		return wrapEnabled;
	}
}
