package com.obletec.reader.ui;

/** Told when text is selected on a page. */
public interface TextSelectListener {
}
