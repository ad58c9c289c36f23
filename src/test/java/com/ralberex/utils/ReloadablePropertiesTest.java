/*
 * Checks that the shared ReloadableProperties reads the test classpath's application.properties,
 * returns the caller's default for an absent key, and serves the new value after the file is
 * rewritten.
 */
package com.ralberex.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ReloadablePropertiesTest {

  @Test
  public void readsTheFileAgainWhenItChanges() throws Exception {
    ReloadableProperties properties = ReloadableProperties.getInstance();
    File file = new File(ReloadablePropertiesTest.class.getResource("/application.properties").toURI());
    byte[] original = Files.readAllBytes(file.toPath());
    assertEquals("before", properties.getProperty("test.reload", "default"));
    assertEquals("default", properties.getProperty("test.missing", "default"));
    try {
      Files.write(file.toPath(), new String(original, "UTF-8").replace("before", "after").getBytes("UTF-8"));
      // Moving the last-modified time two seconds ahead makes it differ from the time kept at the
      // first load, even where timestamp resolution hides the rewrite.
      file.setLastModified(file.lastModified() + 2000);
      assertEquals("after", properties.getProperty("test.reload", "default"));
    } finally {
      Files.write(file.toPath(), original);
    }
  }
}
