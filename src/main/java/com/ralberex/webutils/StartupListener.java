package com.ralberex.webutils;

import com.ralberex.utils.ReloadableProperties;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.LogManager;
import org.javasimon.SimonManager;
import org.javasimon.callback.Callback;
import org.javasimon.callback.CompositeCallback;
import org.javasimon.callback.CompositeCallbackImpl;
import org.javasimon.callback.async.AsyncCallbackProxyFactory;
import org.javasimon.callback.async.Executors;
import org.javasimon.callback.calltree.CallTreeCallback;
import org.javasimon.callback.quantiles.AutoQuantilesCallback;
import org.javasimon.callback.timeline.TimelineCallback;

public class StartupListener implements ServletContextListener {

  private final Log4JCounter counter = new Log4JCounter();
  private final List<Callback> callbacks = new ArrayList<>();

  @Override
  public void contextInitialized(ServletContextEvent sce) {
    initialize();
  }

  private void initialize() {
    // Attached to the root logger, so every logger that inherits root appenders is counted.
    LogManager.getRootLogger().addAppender(counter);

    // CompositeCallback supports having multiple callbacks to fire at once
    // We can use this to determine which callbacks we want to register based on properties
    CompositeCallback compositeCallback = new CompositeCallbackImpl();

    // Get the singleton properties, used for getting the metrics flags
    ReloadableProperties prop = ReloadableProperties.getInstance();

    // This callback will automatically record quantiles for every stopwatch
    if (prop.getProperty("metrics.quantiles","false").equalsIgnoreCase("true")){
      // Flags are read once at startup; later property reloads do not change which callbacks are
      // registered.
      compositeCallback.addCallback(new AutoQuantilesCallback());
    }
    // This callback will record the timeline in 5-minute ranges (retaining the last 12 of them)
    if (prop.getProperty("metrics.timeline","false").equalsIgnoreCase("true")){
      compositeCallback.addCallback(new TimelineCallback(12, 300000));
    }

    // The composite callback is registered through an asynchronous proxy
    if (compositeCallback.callbacks().size() > 0){
      // Fires these callbacks off the measuring thread, keeping their work out of timed code.
      Callback asyncCallback = new AsyncCallbackProxyFactory(compositeCallback).newProxy();
      SimonManager.callback().addCallback(asyncCallback);
      callbacks.add(asyncCallback);
    }

    // This callback will record all of the simons, with timings, within a stopwatch measurement
    if (prop.getProperty("metrics.calltree","false").equalsIgnoreCase("true")){
      // Registered directly, not through the async proxy, so it runs on the measuring thread.
      Callback callTree = new CallTreeCallback(1000);
      SimonManager.callback().addCallback(callTree);
      callbacks.add(callTree);
    }
  }

  @Override
  public void contextDestroyed(ServletContextEvent sce) {
    LogManager.getRootLogger().removeAppender(counter);
    for (Callback callback : callbacks) {
      // By identity: the async proxy's equals runs off-thread and returns null.
      SimonManager.callback().callbacks().removeIf(registered -> registered == callback);
      callback.cleanup();
    }
    // Ends the async proxy's thread once the cleanup queued above has run.
    Executors.shutdownAsync();
  }
}
