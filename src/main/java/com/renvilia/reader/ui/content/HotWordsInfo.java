/*
 * Holds one hot-words description string, filled by the hot-words parser.
 */
package com.renvilia.reader.ui.content;

public class HotWordsInfo {
		public String value;			//描述
}
