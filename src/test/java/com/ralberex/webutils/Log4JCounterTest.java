/*
 * Checks that Log4JCounter, fed events straight through doAppend, adds one per event to the Simon
 * counter log4j.all, one to log4j.with.exceptions when a throwable is attached, and one to the
 * counter named after the level.
 */
package com.ralberex.webutils;

import static org.junit.Assert.assertEquals;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.javasimon.SimonManager;
import org.junit.Test;

public class Log4JCounterTest {

  private static long count(String name) {
    return SimonManager.getCounter("log4j." + name).getCounter();
  }

  @Test
  public void countsEachEventByLevelAndThrowable() {
    Logger logger = Logger.getLogger(Log4JCounterTest.class);
    // Simon counters are global, so each check compares against a reading taken before the events
    // rather than zero.
    long all = count("all"), exceptions = count("with.exceptions"), info = count("info");
    long warn = count("warn"), error = count("error");

    Log4JCounter counter = new Log4JCounter();
    counter.doAppend(new LoggingEvent("test", logger, Level.INFO, "one", null));
    counter.doAppend(new LoggingEvent("test", logger, Level.WARN, "two", new RuntimeException()));
    // Among the counters checked, the ALL event adds only to log4j.all, so all rises by three but
    // info and warn by one.
    counter.doAppend(new LoggingEvent("test", logger, Level.ALL, "three", null));

    assertEquals(all + 3, count("all"));
    assertEquals(exceptions + 1, count("with.exceptions"));
    assertEquals(info + 1, count("info"));
    assertEquals(warn + 1, count("warn"));
    assertEquals(error, count("error"));
  }
}
