package com.obletec.network.core.task.factory;

/** The factory of BatchChapterTask; the controller builds the task itself. */
public class BatchChapterTaskFactory {
}
