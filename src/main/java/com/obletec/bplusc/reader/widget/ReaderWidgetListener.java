package com.obletec.bplusc.reader.widget;

/**
 * The screen behind a reader's page widget (the page navigator of a list, the page indicator of a
 * reader). Each widget reports only the events it has; a screen overrides those it handles.
 */
public interface ReaderWidgetListener
{
    /** The page navigator's previous-page button. */
    public default void onPrevPage()
    {
    }

    /** The page navigator's next-page button. */
    public default void onNextPage()
    {
    }

    /** The page navigator moved to page (one-based) of last pages. */
    public default void onSeekToPage(int page, int last)
    {
    }

    /** The user started dragging the page indicator. */
    public default void onTrackingStart()
    {
    }

    /** The user let go of the page indicator. */
    public default void onTrackingStop()
    {
    }

    /** The page indicator settled on page (one-based) of total pages. */
    public default void onPageSelected(int page, int total)
    {
    }

    /** The widget's next-chapter entry (the comic reader's display widget). */
    public default void showNextChapter()
    {
    }

    /** The widget asks the screen to draw its page again. */
    public default void refreshDisplay()
    {
    }

    /** The display widget was closed; the two indexes are the widget's own. */
    public default void onDisplayClosed(int index1, int index2)
    {
    }
}
