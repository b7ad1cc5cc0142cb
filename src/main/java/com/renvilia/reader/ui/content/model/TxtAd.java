package com.renvilia.reader.ui.content.model;

/** A text advert of the welcome answer: its text and the book it opens, if any. */
public class TxtAd {
    public String txtAdContent;
    public String txtBookId;
}
