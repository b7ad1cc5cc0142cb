package com.obletec.network.core.task.factory;

/** The factory of UrlChapterTask; the controller builds the task itself. */
public class UrlChapterTaskFactory {
}
