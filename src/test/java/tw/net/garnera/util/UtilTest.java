/*
 * Exercises the small utilities in this package: locale parsing, locale and string comparators, a
 * straight line's y for a given x, file icon caching, file type descriptions and reading a Struts
 * message. File tests work inside a temporary folder that the rule creates and deletes for each
 * test. The Struts test builds its request, session and context as dynamic proxies, so no servlet
 * container is needed.
 */
package tw.net.garnera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Point;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.swing.Icon;

import org.apache.struts.util.MessageResources;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void localeFromName() {
    Locale locale = LocaleUtil.getLocale("zh_TW");
    assertEquals("zh", locale.getLanguage());
    assertEquals("TW", locale.getCountry());
    // A name with no underscore part yields an empty country.
    assertEquals("", LocaleUtil.getLocale("en").getCountry());
  }

  @Test
  public void comparatorsSortBothWays() {
    List<Object> locales = Arrays.asList(Locale.FRENCH, Locale.US, Locale.ENGLISH);
    locales.sort(new LocaleComparator());
    assertEquals(Arrays.asList(Locale.ENGLISH, Locale.US, Locale.FRENCH), locales);
    locales.sort(new LocaleComparator(false));
    assertEquals(Arrays.asList(Locale.FRENCH, Locale.US, Locale.ENGLISH), locales);
    // Comparing a non-Locale value with a Locale is expected to give 0.
    assertEquals(0, new LocaleComparator().compare("en", Locale.FRENCH));

    List<Object> values = Arrays.asList("b", Integer.valueOf(3), "a");
    values.sort(new StringComparator());
    // The Integer sorts first, an order that matches comparing string forms, where "3" precedes
    // letters.
    assertEquals(Arrays.asList(Integer.valueOf(3), "a", "b"), values);
    values.sort(new StringComparator(false));
    assertEquals(Arrays.asList("b", "a", Integer.valueOf(3)), values);
  }

  @Test
  public void straightLineGivesY() {
    // The slope is 5/10 = 0.5, so x = 4 gives y = 2.
    assertEquals(2, new StraightLine(new Point(0, 0), new Point(10, 5)).getY(4));
  }

  @Test
  public void fileIconsAreCachedAndHiddenOnesGreyed() throws Exception {
    File file = temp.newFile("plain.txt");
    File hidden = temp.newFile(".hidden");
    assertNotNull(FileSystemUtil.getFileIcon(temp.newFolder("folder")));
    Icon hiddenIcon = FileSystemUtil.getFileIcon(hidden);
    assertNotNull(hiddenIcon);
    assertNotSame(FileSystemUtil.getFileIcon(file), hiddenIcon);
    // A second request for the same file returns the cached instance until the cache is cleared.
    assertSame(hiddenIcon, FileSystemUtil.getFileIcon(hidden));
    FileSystemUtil.clearFileIconCache();
    assertNotSame(hiddenIcon, FileSystemUtil.getFileIcon(hidden));
  }

  @Test
  public void typeDescriptionFallsBackToExtensionOrName() throws Exception {
    assertEquals("txt File", FileSystemUtil.getFileTypeDescription(temp.newFile("notes.txt")));
    // With no extension the file name takes its place, and folders pair their name with "Folder".
    assertEquals("notes File", FileSystemUtil.getFileTypeDescription(temp.newFile("notes")));
    assertEquals("inner Folder", FileSystemUtil.getFileTypeDescription(temp.newFolder("inner")));
  }

  /**
   * Every method of the returned proxy answers with answer, or, when answer is a Map, with the
   * map's value for the call's first argument.
   */
  private static <T> T standIn(Class<T> type, Object answer) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> answer instanceof Map ? ((Map<?, ?>) answer).get(args[0]) : answer));
  }

  @Test
  public void strutsMessageFromContextResources() {
    Map<String, Object> attributes = new HashMap<>();
    attributes.put("app", MessageResources.getMessageResources("tw.net.garnera.util.messages"));
    // The session answers every call with a context proxy, whose calls look their first argument
    // up in attributes.
    HttpSession session = standIn(HttpSession.class, standIn(ServletContext.class, attributes));
    HttpServletRequest request = standIn(HttpServletRequest.class, session);

    assertEquals("Hello from Struts", StrutsUtil.getMessage(request, "app", "greeting"));
    // Nothing is stored under "other", so the lookup yields null.
    assertNull(StrutsUtil.getMessage(request, "other", "greeting"));
  }
}
