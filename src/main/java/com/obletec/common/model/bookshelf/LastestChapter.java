package com.obletec.common.model.bookshelf;

import org.simpleframework.xml.Root;

/** The newest chapter of a shelf book: com.obletec.common.model.reader.LastestChapter. */
@Root(name = "LastestChapter", strict = false)
public class LastestChapter extends com.obletec.common.model.reader.LastestChapter {
}
