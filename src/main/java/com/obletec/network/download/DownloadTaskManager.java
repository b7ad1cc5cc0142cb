/*
 * Process-wide registry of download tasks held in one list and guarded by locking on that list.
 * getOrCreateTask builds a task through DownloadTaskFactory only when no task has the same content
 * and chapter Ids. The find methods scan in insertion order and match on the Ids the tasks report,
 * which are empty strings for tasks without data. Removal by item or Id first dispatches the
 * matched task's delete action and then drops it, whereas removeTaskInstance and removeTasks only
 * drop tasks without dispatching.
 */
package com.obletec.network.download;

import android.text.TextUtils;

import com.obletec.network.download.task.DownloadTaskFactory;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.ArrayList;

/**
 * Task管理器
 * 管理下载任务列表
 */
public final class DownloadTaskManager {
    /**
     * instance.
     */
    private static DownloadTaskManager instance;
    /** 下载任务队列. */
    private final ArrayList<DownloadTask> taskList =
            new ArrayList<DownloadTask>();

    /**
     * 遵循单例模式的构造函数.
     */
    private DownloadTaskManager() {
    }

    /** Load instance  Singleton.
     *  @return DownloadTaskManager
     *  功能描述 : 加载单例 */
    public static synchronized DownloadTaskManager getInstance() {
        // The instance is created lazily on first call, under the class lock.
        if (instance == null) {
            instance = new DownloadTaskManager();
        }

        return instance;
    }

    /** 添加下载任务.
     *  @param task 下载任务
     *  功能描述 :把下载任务加入队列中*/
    public void addTask(final DownloadTask task) {
        // Adds without a duplicate check, so direct callers can register two tasks for the same
        // Ids; only getOrCreateTask checks first.
        synchronized (taskList) {
            taskList.add(task);
        }
    }

    /** 按照子类型创建TASK.
     *  @param item 创建DownloadItem实例是使用
     *  @return DownloadTask对象，已存在对应Task时返回null
     *  功能描述 : 按照子类型创建Task*/
    public DownloadTask getOrCreateTask(final DownloadItem item) {
        // The check and the add run under a single hold of the list lock, so two threads passing
        // the same item cannot both create a task. The locks nested inside containsTask and
        // addTask are re-entered by the same thread.
        synchronized (taskList) {
            if (!containsTask(item)) {
                DownloadTaskFactory factory = new DownloadTaskFactory();
                DownloadTask task = factory.create(item);
                addTask(task);
                return task;
            }
        }

        // Null means a matching task already exists, and callers that need it must look it up with
        // findTaskByIds or findTaskForDbEntry.
        return null;
    }

    /** 判断是否包含Task定义.
     *  @param item 创建DownloadItem实例是使用
     *  @return 已包含返回true，否则返回false*/
    private boolean containsTask(final DownloadItem item) {
        synchronized (taskList) {
            for (DownloadTask task : taskList) {
                // A task with no data reports empty Ids, so it matches only an item whose name and
                // keyword are both empty.
                if (task.getContentId().equals(item.name)
                        && task.getChapterId().equals(item.keyword)) {
                    return true;
                }
            }
        }

        return false;
    }

    /** 获取最近创建的TASK.
     *  @return 最后创建的下载TASK
     *  功能描述 : 获取最后加入队列的Task*/
    public DownloadTask getLastTask() {
        DownloadTask task = null;
        synchronized (taskList) {
            // Because addTask appends, this is the most recently added task; an empty list gives
            // null.
            if (taskList.size() > 0) {
                task = taskList.get(taskList.size() - 1);
            }
        }

        return task;
    }

    /** 通过Id号寻找Task实例.
     *  @param contentId 参数:Content Id
     *  @return task 下载Task实例
     *  功能描述 : 通过Content Id寻找DownloadTask 实例*/
    public DownloadTask findTaskByContentId(final String contentId) {
        // An empty or null Id returns null without scanning; the first match in insertion order
        // wins.
        if (!TextUtils.isEmpty(contentId)) {
            synchronized (taskList) {
                for (DownloadTask task : taskList) {
                    if (contentId.equals(task.getContentId())) {
                        return task;
                    }
                }
            }
        }

        return null;
    }

    /** 通过contentId和chapterId查找DownloadTask实例.
     *  @param contentId Content Id
     *  @param chapterId Chapter Id
     *  @return Task实例
     *  功能描述 : 通过contentId和chapterId查找DownloadTask实例*/
    public DownloadTask findTaskByIds(final String contentId,
            final String chapterId) {
        // Both Ids must be non-empty, otherwise null is returned without scanning.
        if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(chapterId)) {
            synchronized (taskList) {
                for (DownloadTask task : taskList) {
                    if (contentId.equals(task.getContentId())
                            && chapterId.equals(task.getChapterId())) {
                        return task;
                    }
                }
            }
        }

        return null;
    }

    /** 寻找TASK按照数据库项目.
     *  @param item 创建项目
     *  @return DownloadTask实例
     *  整本类型按内容Id匹配，其他类型按内容Id和章节Id匹配，取最后一个匹配项*/
    public DownloadTask findTaskForDbEntry(final DownloadItem item) {
        DownloadTask downloadTask = null;

        if (item != null) {
            try {
                synchronized (taskList) {
                    // The loop does not stop at a match, so the last matching task in the list is
                    // returned. For groupId "1" only the content Id is compared, while any other
                    // groupId also needs the chapter Id. An exception during the scan is
                    // swallowed, and whatever was found before it is returned.
                    for (DownloadTask task : taskList) {
                        if ("1"
                                .equals(item.groupId)) {
                            if (item.name.equals(task.getContentId())) {
                                downloadTask = task;
                            }
                        } else {
                            if (item.name.equals(task.getContentId())
                                    && item.keyword.equals(task.getChapterId())) {
                                downloadTask = task;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("pauseDownload, ");
                        sb.append(e.getMessage());
            }
        }

        return downloadTask;
    }

    /** 寻找TASK按照Content ID.
     *  @param contentId Content Id
     *  @return ArrayList<DownloadTask> TASK列表
     *  功能描述 :通过Content Id寻找DownloadTask任务*/
    public ArrayList<DownloadTask>
            findTasksByContentId(final String contentId) {
        ArrayList<DownloadTask> queriedTasks = new ArrayList<DownloadTask>();

        // Returns a new list, empty when nothing matches or the Id is empty, so changing the
        // result does not change the registry.
        if (taskList.size() > 0 && !TextUtils.isEmpty(contentId)) {
            synchronized (taskList) {
                for (DownloadTask task : taskList) {
                    if (contentId.equals(task.getContentId())) {
                        queriedTasks.add(task);
                    }
                }
            }
        }

        return queriedTasks;
    }

    /**
     * 按照chapters的id寻找Task.
     * @param chapterIds 章节Id，以列表的方式查找
     * @return DownloadTask列表
     * 功能描述 : 按照chapters的id寻找Task
     */
    public ArrayList<DownloadTask> findTasksByChapterIds(
            final ArrayList<String> chapterIds) {
        ArrayList<DownloadTask> targetTaskList = new ArrayList<DownloadTask>();

        if (taskList.size() > 0 && chapterIds != null
                && chapterIds.size() > 0) {
            synchronized (taskList) {
                for (DownloadTask task : taskList) {
                    // Matches on chapter Id alone, so tasks from different content that share a
                    // chapter Id are all returned.
                    if (chapterIds.contains(task.getChapterId())) {
                        targetTaskList.add(task);
                    }
                }
            }
        }

        return targetTaskList;
    }

    /** 寻找指定内容中处于待定状态的Task.
     *  @param keyword 内容Id
     *  @return DownloadTask Task列表
     *  功能描述 : 通过内容Id查找待定状态的Task*/
    public ArrayList<DownloadTask> findActiveTasks(final String keyword) {
        ArrayList<DownloadTask> foundTaskList = new ArrayList<DownloadTask>();

        if (taskList.size() > 0 && !TextUtils.isEmpty(keyword)) {
            synchronized (taskList) {
                for (DownloadTask task : taskList) {
                    // Only tasks whose pending flag is set, e.g. by
                    // ChapterDownloadTask.markPending, are collected.
                    if (keyword.equals(task.getContentId())
                            && task.isPending()) {
                        foundTaskList.add(task);
                    }
                }
            }
        }

        return foundTaskList;
    }

    /**
     * 删除TASK.
     * @param item 参数DownloadItem实例
     * 功能描述 : 移除Task中与Item类似的Task
     */
    public void removeTaskFor(final DownloadItem item) {
        if (item != null) {
            StringBuilder sb = new StringBuilder();
                sb.append("removeTask, ");
                sb.append("name is ");
                sb.append(item.localId);
                sb.append(", chapter is ");
                sb.append(item.sortKey);

            // Uses the same groupId rule as findTaskForDbEntry: "1" removes by content Id alone,
            // and anything else removes by both Ids.
            if ("1".equals(item.groupId)) {
                removeTaskByContentId(item.name);
            } else {
                removeTaskByIds(item.name, item.keyword);
            }
        }
    }

    /**
     * 删除指定Task通过内容Id.
     * @param contentId Content Id
     */
    public void removeTaskByContentId(final String contentId) {
        if (!TextUtils.isEmpty(contentId)) {
            DownloadTask task = null;
            synchronized (taskList) {
                // Only the first task with this content Id is deleted and removed; other tasks for
                // the same content stay in the list.
                for (DownloadTask tmpTask : taskList) {
                    if (contentId.equals(tmpTask.getContentId())) {
                        // delete dispatches the delete action while the list is still locked and
                        // before the task is dropped.
                        tmpTask.delete();
                        task = tmpTask;
                        break;
                    }
                }
            }

            if (task != null) {
                removeTaskInstance(task);
            }
        }
    }

    /**
     * 按照Ids删除指定Task.
     * @param contentId Content Id.
     * @param chapterId Chapter Id.
     */
    private void removeTaskByIds(final String contentId,
            final String chapterId) {
        if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(chapterId)) {
            DownloadTask task = null;
            synchronized (taskList) {
                for (DownloadTask tmpTask : taskList) {
                    if (contentId.equals(tmpTask.getContentId())
                            && chapterId.equals(tmpTask.getChapterId())) {
                        tmpTask.delete();
                        task = tmpTask;
                        break;
                    }
                }

                if (task != null) {
                    // Here the removal happens while the lock is still held; the lock is
                    // re-entrant, so removeTaskInstance does not block.
                    removeTaskInstance(task);
                }
            }
        }
    }

    /** 删除指定TASK.
     *  @param task 下载Task
     *  功能描述 : 删除指定TASK*/
    public void removeTaskInstance(final DownloadTask task) {
        synchronized (taskList) {
            taskList.remove(task);
        }
    }

    /** 删除TASK.
     *  @param tasks DownloadTask 列表
     *  功能描述 : 删除TASK列表中Task*/
    public void removeTasks(final ArrayList<DownloadTask> tasks) {
        synchronized (taskList) {
            for (DownloadTask task : tasks) {
                // Clears each task's preview flag before dropping it; no delete action is
                // dispatched.
                task.clearNotified();
                taskList.remove(task);
            }
        }
    }
}
