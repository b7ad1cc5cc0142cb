/*
 * Handles the messages posted to a BookReaderLauncher's handler: message 1 picks a reader activity
 * from the launch Intent's CONTENT_TYPE_TAG and starts it, and message 2 tears the launcher down.
 * Every message sets the launcher's started flag first.
 */
package com.obletec.bplusc.appcore;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;

/**
 * 
 * 点击打开书籍启动的Handler
 */
final class LaunchHandler extends Handler {
	/** 
	 * BookReaderLauncher
	 */
	final BookReaderLauncher outer;

	LaunchHandler(final BookReaderLauncher book) {
		super();

		this.outer = book;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (this.outer.handler != null) {
			this.outer.started = true;

			if (msg.what == 1) {
				Intent finalIntent = null;
				Intent i = this.outer.intent;

				if (i != null) {
					int contentType = i.getIntExtra("CONTENT_TYPE_TAG",
							0);

					// Type 1 chooses LocalBookReader for txt, epub and umd and BookReader for
					// other formats; types 2 and 6 reuse the launch Intent; type 3 opens
					// MagazineReader; any other type, the default 0 included, starts nothing.
					switch (contentType) {
					case 1:
						if ("txt".equalsIgnoreCase(this.outer.bookFormat)
								|| "epub".equalsIgnoreCase(this.outer.bookFormat)
								|| "umd".equalsIgnoreCase(this.outer.bookFormat)) {
							Class<?> clazz = LocalBookReader.class;
							finalIntent = new Intent(this.outer.activity, clazz);
						} else {
							Class<?> clazz = BookReader.class;
							finalIntent = new Intent(this.outer.activity, clazz);
						}
						finalIntent.putExtras(i);
						break;
					case 2:
					case 6:
						// Types 2 and 6 send the original Intent itself, so whatever target it
						// already names is started.
						this.outer.intent.putExtra(
								"from_bookshelf", true);
						this.outer.intent.putExtra(
								"bookshelf_item_location",
								this.outer.location);
						finalIntent = this.outer.intent;
						break;
					case 3:
						Class<?> clazz = MagazineReader.class;
						finalIntent = new Intent(this.outer.activity, clazz);
						finalIntent.putExtras(i);
						break;
					}

					if (finalIntent != null) {
						finalIntent.putExtra("from_bookshelf",
								true);
						finalIntent.putExtra("bookshelf_item_location",
								this.outer.location);
					}
				}

				if (finalIntent == null) {
					return;
				}

				this.outer.activity.startActivity(finalIntent);
			}

			// Checked separately from message 1, so message 2 tears down regardless of whether a
			// reader was started.
			if (msg.what == 2)
				this.outer.onDestroy();
		}
	}
}
