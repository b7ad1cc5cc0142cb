/*
 * Builds a lookup table from ReaderAction ordinals to the integers 1 to 7 for the seven listed
 * more-menu actions. The table is filled once, when the class loads.
 */
package com.obletec.reader.ui;

import com.obletec.config.action.ReaderAction;

final class MoreActionSwitchMap {

	/**
	 * Sized to the enum, so every action has a slot, and each slot is indexed by ordinal(). For
	 * example, DOWNLOAD's slot holds 2, and any action not listed keeps 0.
	 */
	static final int[] $SwitchMap$com$obletec$config$action$ReaderAction = new int[ReaderAction.values().length];

	static {
		// Each assignment has its own try block, so an enum constant missing at run time
		// (NoSuchFieldError) skips only that entry, which stays 0.
		try {
			$SwitchMap$com$obletec$config$action$ReaderAction[ReaderAction.ADDBOOKMARK
					.ordinal()] = 1;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
		try {
			$SwitchMap$com$obletec$config$action$ReaderAction[ReaderAction.DOWNLOAD
					.ordinal()] = 2;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
		try {
			$SwitchMap$com$obletec$config$action$ReaderAction[ReaderAction.TICKETBUTTON
					.ordinal()] = 3;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
		try {
			$SwitchMap$com$obletec$config$action$ReaderAction[ReaderAction.REWARD
					.ordinal()] = 4;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
		try {
			$SwitchMap$com$obletec$config$action$ReaderAction[ReaderAction.PRESENTBUTTON
					.ordinal()] = 5;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
		try {
			$SwitchMap$com$obletec$config$action$ReaderAction[ReaderAction.DETAILBUTTON
					.ordinal()] = 6;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
		try {
			$SwitchMap$com$obletec$config$action$ReaderAction[ReaderAction.COMMENTBUTTON
					.ordinal()] = 7;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
	}
}
