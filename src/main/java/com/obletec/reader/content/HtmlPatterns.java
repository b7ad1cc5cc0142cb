/*
 * Holds regular-expression source strings for finding HTML in chapter text: image tags, emphasis
 * spans, general tag openings, block-level tags, line-breaking closers and an image's src
 * attribute; callers compile them.
 */
package com.obletec.reader.content;

public final class HtmlPatterns {
	/**
	 * The reluctant match stops at the first "/>", so an img tag not closed with "/>" is not
	 * matched on its own.
	 */
	public static String imgTagPattern = "(<img.*?/>)";
	public static String emphasisTagPattern = "(<strong>.*?</strong>)|(<span.*?>.*?</span>)";		
	public static String htmlTagPattern = "(<img)|(<p)|(</p>)|(<div)|(</div>)|(<!--)|(-->)|(<h1)|(</h1>)|(<h2)|(</h2>)|(<h3)|(</h3>)|(<h4)|(</h4>)|(<h5)|(</h5>)|(<h6)|(</h6>)|(<li>)|(</li>)|(<dt>)|(<dd>)|(<br)|(<br */>)|<b|</b>|<a|</a>";
	public static String blockTagPattern = "(<p></p>)|(<p>)|(<p\\s+?.*?>)|(<!--.*?-->)|(<br\\s*?/>)|((<b>)|(</b>))|(<div>)|(<div\\s+?.*?>)|(<h\\d>)|(<h\\d\\s+?.*?>)|(<li>)|(<li\\s+?.*?>)|(<dt>)|(<dt\\s+?.*?>)|(<dd>)|(<dd\\s+?.*?>)|(<span>)|(<span\\s+?.*?>)|(</span>)|(<strong>)|(<strong\\s+?.*?>)|(</strong>)|(<small>)|(<small\\s+?.*?>)|(</small>)|(<blockquote>)|(<blockquote\\s+?.*?>)|(</blockquote>)";
	/**
	 * Each closer also consumes one following newline when present, since the longer alternative
	 * is tried first.
	 */
	public static String lineBreakPattern = "(</p>\n|</p>)|(<br>)|(<br */>)|(</div>\n|</div>)|(</h\\d>\n|</h\\d>)|(</li>\n|</li>)|(</dt>\n|</dt>)|(</dd>\n|</dd>)";
    /**
     * Group 1 captures the src value; the opening and closing quote are matched independently, so
     * either quote style is accepted.
     */
    public static String imgSrcPattern = "<img.*?src\\s*?=\\s*?[\"'](.*?)[\"'](.*?)>";
}
