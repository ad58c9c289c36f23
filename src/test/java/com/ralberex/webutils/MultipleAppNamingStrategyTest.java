/*
 * Checks how MultipleAppNamingStrategy puts the web app's name and version into a Spring key-based
 * object name, both by exporting a bean through MBeanExporter into a fresh MBeanServer and by
 * calling it directly with mock servlet contexts.
 */
package com.ralberex.webutils;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.javasimon.SimonManager;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jmx.export.MBeanExporter;
import org.springframework.jmx.export.naming.KeyNamingStrategy;
import org.springframework.mock.web.MockServletContext;

public class MultipleAppNamingStrategyTest {

  private static final String KEY = "metrics:type=Simon";

  /** The strategy in a web app whose root is a folder of this project. */
  private static MultipleAppNamingStrategy strategy(String root, String displayName, String path) {
    // The root is a folder relative to the working directory; in the expected names, "example"
    // yields version 1.0 and "src" yields none.
    MockServletContext context = new MockServletContext(root, new FileSystemResourceLoader());
    context.setServletContextName(displayName);
    context.setContextPath(path);
    MultipleAppNamingStrategy strategy = new MultipleAppNamingStrategy(new KeyNamingStrategy());
    strategy.setServletContext(context);
    return strategy;
  }

  @Test
  public void exportsTheSimonManagerUnderTheAppsNameAndVersion() throws Exception {
    SimonManager.getCounter("test.exported").set(7);
    MBeanServer server = MBeanServerFactory.newMBeanServer();
    MBeanExporter exporter = new MBeanExporter();
    exporter.setServer(server);
    exporter.setNamingStrategy(strategy("example", "example", ""));
    exporter.setBeans(Collections.<String, Object>singletonMap(KEY, new MetricsMXBean()));
    // Outside a Spring context this callback has to be made by hand, since it is what registers
    // the beans with the server.
    exporter.afterSingletonsInstantiated();

    // The expected name is the key's domain "metrics" prefixed with com.ralberex, the app name and
    // v plus the version, here "example" and 1.0.
    CompositeData sample = (CompositeData) server.invoke(
        new ObjectName("com.ralberex.examplev1.0.metrics:type=Simon"), "getCounterSample",
        new Object[] {"test.exported"}, new String[] {"java.lang.String"});
    // The counter of 7 set before export comes back as a long through JMX, proving the bean reads
    // the global SimonManager.
    assertEquals(7L, sample.get("counter"));
  }

  @Test
  public void namesFromContextPathWithoutVersionOrWithoutContext() throws Exception {
    // With an empty display name the name comes from the context path with the slash and dash
    // gone, so "/sh-op" becomes "shop".
    assertEquals("com.ralberex.shopv1.0.metrics:type=Simon",
        strategy("example", "", "/sh-op").getObjectName(null, KEY).toString());
    assertEquals("com.ralberex.shopv.metrics:type=Simon",
        strategy("src", null, "/shop").getObjectName(null, KEY).toString());
    // Without a servlet context only the com.ralberex prefix is added to the key's domain.
    assertEquals("com.ralberex.metrics:type=Simon",
        new MultipleAppNamingStrategy(new KeyNamingStrategy()).getObjectName(null, KEY).toString());
  }
}
