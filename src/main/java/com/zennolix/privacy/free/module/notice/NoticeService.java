/*
 * A JobScheduler job drives a repeating broadcast with the action com.zennolix.privacy.free.notice
 * while RemoteConfigUtils.isNoticeJobEnabled is on. scheduleJob caches the JobScheduler and the
 * JobInfo in static fields. Below Android N the job is periodic; from N on it is one-shot and
 * reschedules itself in onStartJob. onStartJob creates a HandlerThread and NoticeHandler on first
 * use and posts message 11. The handler sends the broadcast and reposts itself every 2 minutes,
 * updating lastRunTime and NoticeState.lastNoticeTime at each step.
 */
package com.zennolix.privacy.free.module.notice;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zennolix.privacy.free.common.config.RemoteConfigUtils;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

/**
 * Discription:
 * JobService to be scheduled by the JobScheduler.
 * Periodically sends the notice broadcast from a worker thread.
 */
@TargetApi(21)
public class NoticeService extends JobService {

  /**
   * Created on the first run and kept in a static field, so later jobs reuse the same thread and
   * looper.
   */
  private static HandlerThread workerThread;
  private static NoticeHandler handler;
  /**
   * Volatile because NoticeHandler writes it on the worker thread and onStartJob reads it on the
   * main thread.
   */
  private static volatile long lastRunTime;
  private static JobInfo jobInfo;
  private static JobScheduler jobScheduler;

  /**
   * Returns silently when the remote flag is off or any step throws.
   */
  public static void scheduleJob(Context context) {
    try {
      if (!RemoteConfigUtils.isNoticeJobEnabled()) {
        return;
      }
      if (jobScheduler == null) {
        jobScheduler = (JobScheduler) context
            .getSystemService(Context.JOB_SCHEDULER_SERVICE);
      }
      if (jobInfo == null) {
        // Built once with the first context passed in; later calls schedule the same JobInfo
        // again.
        jobInfo = buildJobInfo(context);
      }
      if (jobScheduler != null) {
        jobScheduler.schedule(jobInfo);
      }
    } catch (Exception e) {

    }
  }

  private static JobInfo buildJobInfo(Context context) {
    // Job id 11: scheduling again with the same id replaces the pending job rather than adding a
    // second one.
    JobInfo.Builder builder = new JobInfo.Builder(11,
        new ComponentName(context.getPackageName(), NoticeService.class.getName()));
    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        // Below N the job repeats every 2 minutes; from N on it is a single run delayed by at
        // least 2 minutes.
        builder.setPeriodic(2 * 60 * 1000);
      } else {
        builder.setMinimumLatency(2 * 60 * 1000);
      }
    } catch (Exception e) {

    }
    JobInfo jobInfo = builder.build();
    return jobInfo;
  }

  @Override
  public void onCreate() {
    super.onCreate();

  }

  @Override
  public boolean onStartJob(final JobParameters params) {
    try {
      if (!RemoteConfigUtils.isNoticeJobEnabled()) {
        return false;
      }
      // On N and above the job is one-shot, so it reschedules itself
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        scheduleJob(this);
      }
      // While the handler chain runs, lastRunTime is refreshed every 2 minutes, so a new chain
      // starts only after more than 3 minutes with no broadcast.
      if (System.currentTimeMillis() - lastRunTime > 3 * 60 * 1000) {
        lastRunTime = System.currentTimeMillis();
        NoticeState.lastNoticeTime = lastRunTime;
        if (workerThread == null) {
          workerThread = new HandlerThread("NoticeService");
          workerThread.start();
        }
        if (handler == null) {
          Looper mailLooper = workerThread.getLooper();
          handler = new NoticeHandler(mailLooper);
        }
        // A delayed message still pending (its uptime stops while the device sleeps) would start
        // a second chain.
        handler.removeMessages(11);
        handler.sendEmptyMessage(11);
      }
    } catch (Exception e) {
    }
    // Returns false because the job holds no ongoing work; the broadcasts continue on the handler
    // thread.
    return false;
  }

  @Override
  public boolean onStopJob(final JobParameters params) {
    // Returns false, so a stopped job is not rescheduled here.
    return false;
  }

  static class NoticeHandler extends Handler {

    NoticeHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      try {
        // When the flag is off, no further message is posted, which ends the chain.
        if (!RemoteConfigUtils.isNoticeJobEnabled()) {
          return;
        }
        lastRunTime = System.currentTimeMillis();
        NoticeState.lastNoticeTime = System.currentTimeMillis();
        Intent i = new Intent();
        i.setAction("com.zennolix.privacy.free.notice");
        AppContextHolder.getContext().sendBroadcast(i);
        // Reposting message 11 keeps the 2-minute chain going.
        sendEmptyMessageDelayed(11, 2 * 60 * 1000);
      } catch (Exception e) {

      }
    }
  }
}
