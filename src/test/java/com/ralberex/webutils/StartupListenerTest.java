/*
 * Checks that StartupListener, once a context starts, counts root-logger events in log4j.all and
 * adds two Simon callbacks, a proxy then a CallTreeCallback, and that contextDestroyed removes
 * both and stops the counting.
 */
package com.ralberex.webutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;

import javax.servlet.ServletContextEvent;

import org.apache.log4j.Logger;
import org.javasimon.SimonManager;
import org.javasimon.callback.Callback;
import org.javasimon.callback.calltree.CallTreeCallback;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;

public class StartupListenerTest {

  /** The test application.properties turns all three metrics flags on. */
  @Test
  public void attachesCounterAndRegistersFlaggedCallbacksUntilDestroyed() {
    // Callbacks registered globally by earlier tests are counted first so only this listener's
    // additions are compared.
    int before = SimonManager.callback().callbacks().size();
    StartupListener listener = new StartupListener();
    listener.contextInitialized(new ServletContextEvent(new MockServletContext()));

    long all = SimonManager.getCounter("log4j.all").getCounter();
    Logger.getRootLogger().info("counted");
    assertEquals(all + 1, SimonManager.getCounter("log4j.all").getCounter());

    List<Callback> callbacks = SimonManager.callback().callbacks();
    List<Callback> added = callbacks.subList(before, callbacks.size());
    assertEquals(2, added.size());
    assertTrue(Proxy.isProxyClass(added.get(0).getClass()));
    assertTrue(added.get(1) instanceof CallTreeCallback);

    listener.contextDestroyed(null);
    // The list fetched before destroying is read again, so its size must drop back to the starting
    // count.
    assertEquals(before, callbacks.size());
    Logger.getRootLogger().info("not counted");
    // The event logged after destroying must leave log4j.all where it was.
    assertEquals(all + 1, SimonManager.getCounter("log4j.all").getCounter());
  }
}
