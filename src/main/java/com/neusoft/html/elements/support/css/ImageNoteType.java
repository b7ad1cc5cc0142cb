package com.neusoft.html.elements.support.css;

/**
 * Classifies how an image is laid out, normally or as part of an image note.
 */
public enum ImageNoteType {
    /* normal image */
    NORMAL,
    /* image_note image */
    OLD_IMAGE_NOTE,
    NEW_IMAGE_NOTE,
    /* image note's content */
    IMAGE_NOTE_CONTENT,
    HorizontalImages
}
