/*
 * A static holder for notice timing; NoticeService writes lastNoticeTime on each run.
 */
package com.zennolix.privacy.free.module.notice;

public class NoticeState {

  private static boolean notified;
  public static long lastNoticeTime;

}
