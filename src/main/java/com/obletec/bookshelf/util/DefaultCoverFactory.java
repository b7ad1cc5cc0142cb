/*
 * Builds a placeholder cover by drawing the title onto a drawable chosen from the type string. The
 * type is compared case-insensitively against three literal types and then against six configured
 * document extensions taken in pairs. Every branch uses the same title text size, and only the
 * fallback cover uses a resource color instead of white.
 */
package com.obletec.bookshelf.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.obletec.bookshelf.R;
import com.obletec.config.ConfigFlags;
import com.obletec.utils.ResourceHelper;

/**
 * 书籍默认封面工厂
 * 
 */
public final class DefaultCoverFactory {

	/**
	 * 创建一个默认封面
	 * 
	 * @param type 书的类型
	 * @param title 书名
	 * @return 图片
	 */
	public static Drawable createDefaultCover(String type, String title) {
		// The literal is the receiver, so a null type matches nothing here and falls through to
		// the default cover.
		if ("txt".equalsIgnoreCase(type)) {
			return ResourceHelper.createTextBitmapDrawable(R.drawable.bookshelf_defaultbook_txt,
					title,
					Color.WHITE,
					R.dimen.default_bookicon_bookname_textsize);
		}
		else if ("epub".equalsIgnoreCase(type)) {
			return ResourceHelper.createTextBitmapDrawable(R.drawable.bookshelf_defaultbook_epub,
					title,
					Color.WHITE,
					R.dimen.default_bookicon_bookname_textsize);
		}
		else if ("umd".equalsIgnoreCase(type)) {
			return ResourceHelper.createTextBitmapDrawable(R.drawable.bookshelf_defaultbook_umd,
					title,
					Color.WHITE,
					R.dimen.default_bookicon_bookname_textsize);
		}
		else if (ConfigFlags.DocumentTypes.documentExtensions[0].equalsIgnoreCase(type)
				|| ConfigFlags.DocumentTypes.documentExtensions[1].equalsIgnoreCase(type)) {
			// Extensions 0 and 1 share this cover; 2 and 3 share the ppt cover and 4 and 5 the
			// excel cover. Each extension is the receiver, so a null type does not match.
			return ResourceHelper.createTextBitmapDrawable(R.drawable.bookshelf_defaultbook_word,
					title,
					Color.WHITE,
					R.dimen.default_bookicon_bookname_textsize);
		}
		else if (ConfigFlags.DocumentTypes.documentExtensions[2].equalsIgnoreCase(type)
				|| ConfigFlags.DocumentTypes.documentExtensions[3].equalsIgnoreCase(type)) {
			return ResourceHelper.createTextBitmapDrawable(R.drawable.bookshelf_defaultbook_ppt,
					title,
					Color.WHITE,
					R.dimen.default_bookicon_bookname_textsize);
		}
		else if (ConfigFlags.DocumentTypes.documentExtensions[4].equalsIgnoreCase(type)
				|| ConfigFlags.DocumentTypes.documentExtensions[5].equalsIgnoreCase(type)) {
			return ResourceHelper.createTextBitmapDrawable(R.drawable.bookshelf_defaultbook_excel,
					title,
					Color.WHITE,
					R.dimen.default_bookicon_bookname_textsize);
		}
		else {
			// Any unmatched type, including an empty string, lands here and draws the name in the
			// bookshelf default name color.
			return ResourceHelper.createTextBitmapDrawable(R.drawable.bookshelf_defaultbook,
					title,
					ResourceHelper.getResourceColor(R.color.bookshelf_default_book_name_color),
					R.dimen.default_bookicon_bookname_textsize);
		}
	}

}
