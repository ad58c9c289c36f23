package com.ralberex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.servlet.ServletContext;

/**
 * Reads facts about the web app from its servlet container.
 */
public class ContainerUtil {

  /** The Implementation-Version of the web app's manifest, or empty. */
  public static String getAppVersion(ServletContext servletContext) {
    // Absent resources and unreadable manifests both yield an empty string, so callers need no
    // null check.
    try (InputStream in = servletContext.getResourceAsStream("/META-INF/MANIFEST.MF")) {
      if (in == null) {
        return "";
      }
      String version =
          new Manifest(in).getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
      return version == null ? "" : version;
    } catch (IOException e) {
      // A read failure is treated like a missing manifest rather than failing startup.
      return "";
    }
  }
}
