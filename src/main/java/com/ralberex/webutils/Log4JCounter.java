/*
 * A log4j appender that counts logging events into Java Simon counters instead of writing them
 * anywhere. Each event adds to an overall counter, adds to an exception counter when it carries a
 * throwable, and adds to the counter for its standard level. All counters are fetched by name from
 * the global SimonManager, so separate instances add to the same counts.
 */
package com.ralberex.webutils;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.javasimon.Counter;
import org.javasimon.SimonManager;

public class Log4JCounter extends AppenderSkeleton {

  private Counter all = SimonManager.getCounter("log4j.all");
  private Counter exceptions = SimonManager.getCounter("log4j.with.exceptions");
  private Counter trace = SimonManager.getCounter("log4j.trace");
  private Counter debug = SimonManager.getCounter("log4j.debug");
  private Counter info = SimonManager.getCounter("log4j.info");
  private Counter warn = SimonManager.getCounter("log4j.warn");
  private Counter error = SimonManager.getCounter("log4j.error");
  private Counter fatal = SimonManager.getCounter("log4j.fatal");

  public Log4JCounter() {
    super();
  }
  public Log4JCounter(boolean isActive) {
    super(isActive);
  }

  @Override
  protected void append(LoggingEvent event) {
    all.increase();
    if (event.getThrowableInformation() != null) {
      exceptions.increase();
    }
    switch (event.getLevel().toInt()) {
      case Level.TRACE_INT:
        trace.increase();
        break;

      case Level.DEBUG_INT:
        debug.increase();
        break;

      case Level.INFO_INT:
        info.increase();
        break;

      case Level.WARN_INT:
        warn.increase();
        break;

      case Level.ERROR_INT:
        error.increase();
        break;

      case Level.FATAL_INT:
        fatal.increase();
        break;

      // Levels other than the six listed, such as custom levels, only reach the overall and
      // exception counters.
      default:
        break;
    }
  }

  public void close() {
  }

  /**
   * Events are counted and never formatted, so no layout is needed.
   */
  public boolean requiresLayout() {
    return false;
  }
}
