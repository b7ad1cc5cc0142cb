/*
 * Builds a lookup table from ReaderAction ordinals, filled at class load, where NEXTBUTTON maps to
 * 1, PREBUTTON to 2 and all other actions to 0.
 */
package com.obletec.reader.ui;

import com.obletec.config.action.ReaderAction;

final class PageButtonSwitchMap {

	static final int[] $SwitchMap$com$obletec$config$action$ReaderAction = new int[ReaderAction.values().length];

	static {
		try {
			$SwitchMap$com$obletec$config$action$ReaderAction[ReaderAction.NEXTBUTTON
					.ordinal()] = 1;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
		try {
			$SwitchMap$com$obletec$config$action$ReaderAction[ReaderAction.PREBUTTON
					.ordinal()] = 2;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
	}
}
