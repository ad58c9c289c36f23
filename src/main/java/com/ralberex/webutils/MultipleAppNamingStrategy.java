/*
 * Wraps another naming strategy and puts "com.ralberex" in front of each name it returns. Once a
 * servlet context is set, it also adds the app's name and version, so several web apps in one
 * server get distinct MBean names. The context is read each time a name is built, not when the
 * strategy is created.
 */
package com.ralberex.webutils;

import com.ralberex.utils.ContainerUtil;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.servlet.ServletContext;

import org.springframework.jmx.export.naming.ObjectNamingStrategy;
import org.springframework.web.context.ServletContextAware;

public class MultipleAppNamingStrategy implements ObjectNamingStrategy, ServletContextAware{

  private ServletContext servletContext;

  private ObjectNamingStrategy delegate;

  public MultipleAppNamingStrategy(ObjectNamingStrategy delegate){
    this.delegate = delegate;
  }

  @Override
  public ObjectName getObjectName(Object managedBean, String beanKey) throws MalformedObjectNameException {
    String baseName = "com.ralberex";
    // Without a servlet context, the prefix stays "com.ralberex" and names can clash between
    // apps.
    if (servletContext != null){
      String contextName = servletContext.getServletContextName();
      // A null or empty display name falls back to the context path, for example "/shop".
      if (contextName == null || contextName.equals("")){
        contextName = servletContext.getContextPath();
      }
      // Get the version as well
      String appVersion = ContainerUtil.getAppVersion(servletContext);
      contextName = contextName + "v" + appVersion;
      // For example, "/shop" with version "1.2" becomes "/shopv1.2", then "shopv1.2", which gives
      // the base "com.ralberex.shopv1.2".
      contextName = contextName.replaceAll("[^a-zA-Z0-9.]","");
      baseName = baseName + "." + contextName;
    }

    ObjectName delegateObjectName = delegate.getObjectName(managedBean, beanKey);
    // The delegate's domain is joined to the prefix. For example, "bean:name=x" becomes
    // "com.ralberex.shopv1.2.bean:name=x".
    return ObjectName.getInstance(baseName + "." + delegateObjectName.toString());
  }

  @Override
  public void setServletContext(ServletContext servletContext) {
    this.servletContext = servletContext;
  }
}
