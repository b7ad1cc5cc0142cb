/*
 * Global flag checked before events are queued or flushed; on by default.
 */
package com.obletec.monitor;

public final class BiSwitch {
  /** 系统统计数据日志开关 */
  public static boolean enabled = true;
}
