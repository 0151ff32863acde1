/*
 * Keeps one activity. Installed as a thread's handler or as the default one, it logs each uncaught
 * throwable with the thread's name and finishes that activity, rethrowing nothing.
 */
package com.lanlera.neonphotoeditor.photoeffectsfree.backgroundchanger.effect.util;

import android.app.Activity;
import android.util.Log;

/** Logs an uncaught exception from any thread and closes the screen it was made for. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
  private final Activity activity;

  public CrashHandler(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    Log.e("CrashHandler", "Uncaught exception on thread " + thread.getName(), throwable);
    this.activity.finish();
  }
}
