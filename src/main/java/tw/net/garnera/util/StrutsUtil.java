/*
 * Fetches Struts MessageResources stored as a servlet-context attribute under a key the caller
 * gives, and reads one message from them.
 */
package tw.net.garnera.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.util.MessageResources;

public class StrutsUtil {
  public static String getMessage(HttpServletRequest request, String resourceKey, String messageKey) {
    MessageResources messageResources = getMessageResources(request, resourceKey);

    if (messageResources != null) {
      return messageResources.getMessage(messageKey);
    }
    return null;
  }

  public static MessageResources getMessageResources(HttpServletRequest request, String resourceKey) {
    // getSession() creates a session if none exists. A missing attribute, or one that isn't
    // MessageResources, yields null, and getMessage then returns null too.
    Object obj = request.getSession().getServletContext().getAttribute(resourceKey);

    if (obj instanceof MessageResources) {
      return (MessageResources) obj;
    }

    return null;
  }
}
