/*
 * Exposes the global Java Simon manager through the library's JMX MXBean implementation.
 */
package com.ralberex.webutils;

import org.javasimon.SimonManager;
import org.javasimon.jmx.SimonManagerMXBeanImpl;

public class MetricsMXBean extends SimonManagerMXBeanImpl {

  public MetricsMXBean() {
    super(SimonManager.manager());
  }
}
