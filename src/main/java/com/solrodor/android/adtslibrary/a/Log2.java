/*
 * Static logging front end: every method passes a module tag, a message and an optional throwable
 * to LogHelper at the same level, and the shorter overloads pass null for the throwable. LogHelper
 * chooses its logger from the frame that called it, so messages sent through here are logged under
 * this class's logger.
 */
package com.solrodor.android.adtslibrary.a;

import com.solrodor.android.adtslibrary.a.a.LogHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Log2 {
  private static BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

  private static Thread thread = null;

  private static int count = 0;

  private static Message2 lastMessage = null;

  public static void debug(String module, String message) {
    debug(module, message, null);
  }

  public static void debug(String module, String message, Throwable e) {
    LogHelper.debug(module, message, e);
  }

  public static void info(String module, String message) {
    info(module, message, null);
  }

  public static void info(String module, String message, Throwable e) {
    LogHelper.info(module, message, e);
  }

  public static void warn(String module, String message, Throwable e) {
    LogHelper.warn(module, message, e);
  }

  public static void error(String module, String message) {
    error(module, message, null);
  }

  public static void error(String module, String message, Throwable e) {
    LogHelper.error(module, message, e);
  }

}
