package com.obletec.bookshelf.task;

/**
 * The "recommended books" action of the app's router (RecBookAction): the same work as after an
 * interest choice, the shelf reloading with what the recommendation brought.
 */
public class RecBookTask extends InterestSelectTask {
}
