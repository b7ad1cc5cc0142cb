/*
 * Carries one request between layers: a CM_MessageDef id or an internal command, the originating
 * activity, an optional parameter, page-cache options and a priority. Ordering compares priority
 * only, and smaller numbers sort first, so in a java.util.PriorityQueue a NORMAL message (3)
 * leaves before a PICTURE one (5). Constructors without a priority argument pick the priority from
 * the id.
 */
package com.renvilia.reader.midlayer;

import com.renvilia.reader.ui.NLog;

public class CM_Message implements Comparable<CM_Message>{

    /**
     * Lower values sort first; the other defaults add 1, 2 and 3 to this value, giving 4, 5 and 6.
     */
    public static final int DEFAULT_PRIORITY_NORMAL = 3;

    public static final int DEFAULT_PRIORITY_ABSTRACT_PICTURE = DEFAULT_PRIORITY_NORMAL + 1;
    
    public static final int DEFAULT_PRIORITY_PICTURE = DEFAULT_PRIORITY_NORMAL + 2;

    public static final int DEFAULT_PRIORITY_BACKGROUND_REQUEST = DEFAULT_PRIORITY_NORMAL + 3;

    
    /**
     * 消息指令
     */
    public int id;

    /**
     * 消息由哪个Activity发起
     */
    public CM_ActivityList activity;

    /**
     * 消息附加参数,默认为空
     */
    public String param;

    /**
     * 消息的内部指令
     */
    public CM_ConstDef.CM_CommandDef command;

    /**
     * whether cache text files.
     */
    public boolean isPageCache;
    
    public String catalogId;

    public int priority;

    public CM_Message(int msgid, CM_ActivityList activity) {
        // Delegates with NORMAL and then replaces it, because getDefaultPriority reads id, which
        // is set only after the delegation. Each constructor without a priority parameter uses the
        // same pattern.
        this(msgid, activity,DEFAULT_PRIORITY_NORMAL);
        priority = getDefaultPriority();
    }

    public CM_Message(int msgid, CM_ActivityList activity, int priority) {
        this.id = msgid;
        this.activity = activity;
        this.param = null;
        this.command = null;
        this.priority = priority;
    }
    
    public CM_Message(int msgid, String param, CM_ActivityList activity) {
        this(msgid,param,activity,DEFAULT_PRIORITY_NORMAL);
        priority = getDefaultPriority();
    }
    
    public CM_Message(int msgid, String param, CM_ActivityList activity,int priority) {
        this.id = msgid;
        this.param = param;
        this.activity = activity;
        this.command = null;
        this.priority = priority;
    }
    
    public CM_Message(int msgid, String param, CM_ActivityList activity, boolean isPageCache, String catalogId) {
        this(msgid,param,activity,isPageCache,catalogId,DEFAULT_PRIORITY_NORMAL);
        priority = getDefaultPriority();
    }
    
    public CM_Message(int msgid, String param, CM_ActivityList activity, boolean isPageCache, String catalogId, int priority) {
        this.id = msgid;
        this.param = param;
        this.activity = activity;
        this.command = null;
        this.isPageCache = isPageCache;
        this.catalogId = catalogId;
        this.priority = priority;
    }
    
    public CM_Message(CM_ConstDef.CM_CommandDef command, String param, CM_ActivityList activity) {
        this(command,param,activity,DEFAULT_PRIORITY_NORMAL);
        priority = getDefaultPriority();
    }
    
    public CM_Message(CM_ConstDef.CM_CommandDef command, String param, CM_ActivityList activity, int priority) {
        // The fixed id -100000 matches no CM_MessageDef value, all of which are positive, so
        // command messages get NORMAL priority by default.
        this.id = -100000;
        this.param = param;
        this.activity = activity;
        this.command = command;
        this.priority = priority;
    }
    
    /**
     * Only CM_GETREQUEST_GET_RESOURCES (30) is raised to PICTURE (5); every other id gets NORMAL
     * (3).
     */
    private int getDefaultPriority() {
        if (id == CM_MessageDef.CM_GETREQUEST_GET_RESOURCES) {
            return DEFAULT_PRIORITY_PICTURE;
        }
        return DEFAULT_PRIORITY_NORMAL;
    }

    @Override
    public int compareTo(CM_Message another) {
        // Logs both priorities at error level on every comparison, and a sort or heap operation
        // may make many comparisons.
        NLog.e("msgprio", "this compareTo:" + priority);
        NLog.e("msgprio", "another compareTo:" + another.priority);
        
        return priority > another.priority ? 1 :
               priority < another.priority ? -1 :
                 priority == another.priority  ? 0 : -1;
    }
    
    @Override
    public String toString() {
        // Returns param, which is null for messages built without one.
        return param;
    }
}
