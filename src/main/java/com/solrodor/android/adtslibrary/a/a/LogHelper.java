/*
 * Writes log4j messages that start with a bracketed module tag, choosing the logger by the class
 * that called the level method. Each level method finds that class name from the current stack,
 * fetches or creates its logger through a cache keyed by name, and then logs. Debug and info skip
 * building the message when their level is off.
 */
package com.solrodor.android.adtslibrary.a.a;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class LogHelper {

  private static Map<String, Logger> loggers = new HashMap<String, Logger>();

  public static void debug(String module, Object message, Throwable e) {
    Logger log = getLogger(callerClassName());
    if (log.isDebugEnabled()) {
      // For module "Sender" and message "connect()", the logged text is 【Sender】connect(), with e
      // attached.
      log.debug("【" + module + "】" + message, e);
    }
  }

  public static void info(String module, Object message, Throwable e) {
    Logger log = getLogger(callerClassName());
    if (log.isInfoEnabled()) {
      log.info("【" + module + "】" + message, e);
    }
  }

  public static void warn(String module, Object message, Throwable e) {
    Logger log = getLogger(callerClassName());
    log.warn("【" + module + "】" + message, e);
  }

  public static void error(String module, Object message, Throwable e) {
    Logger log = getLogger(callerClassName());
    log.error("【" + module + "】" + message, e);
  }

  public static String callerClassName() {
    StackTraceElement[] stElement = new Throwable().getStackTrace(); // 当前线程的堆栈信息
    // Index 0 is this method and index 1 is the level method that called it, so index 2 is the
    // class that called debug, info, warn or error.
    return stElement[2].getClassName();
  }

  private static Logger getLogger(String callClassName) {
    Logger log = null;
    if (loggers.containsKey(callClassName)) {
      log = loggers.get(callClassName);
    } else {
      try {
        log = Logger.getLogger(Class.forName(callClassName));
        // Only loggers that were found are cached. After a ClassNotFoundException, the stack trace
        // is printed, null is returned, and the next call tries the lookup again.
        loggers.put(callClassName, log);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    }
    return log;
  }
}
