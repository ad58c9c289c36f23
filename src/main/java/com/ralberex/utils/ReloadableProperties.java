package com.ralberex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

/**
 * The shared settings of the classpath resource application.properties, read again whenever its
 * last-modified time changes; without the file there are no properties, so callers' defaults apply.
 */
public class ReloadableProperties extends Properties {

  private static final String RESOURCE = "application.properties";

  private static final ReloadableProperties INSTANCE = new ReloadableProperties();

  private long lastModified = -1;

  public static ReloadableProperties getInstance() {
    return INSTANCE;
  }

  /** Also serves the inherited getProperty(key, defaultValue). */
  @Override
  public String getProperty(String key) {
    reloadIfModified();
    return super.getProperty(key);
  }

  private synchronized void reloadIfModified() {
    URL url = ReloadableProperties.class.getClassLoader().getResource(RESOURCE);
    // Without the file, whatever was loaded earlier stays in place.
    if (url == null) {
      return;
    }
    try {
      URLConnection connection = url.openConnection();
      // Turning caching off makes each check open the resource anew instead of reusing a cached
      // copy.
      connection.setUseCaches(false);
      try (InputStream in = connection.getInputStream()) {
        // The time is taken from the same connection the content is read from, so both match.
        long modified = connection.getLastModified();
        // Any difference reloads, even an older time; starting at -1 forces the first load.
        if (modified != lastModified) {
          // Clearing first drops keys removed from the file.
          clear();
          load(in);
          lastModified = modified;
        }
      }
    } catch (IOException e) {
      // An unreadable file fails the lookup instead of serving the old values.
      throw new UncheckedIOException("Cannot read " + url, e);
    }
  }
}
