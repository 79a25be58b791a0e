/*
 * Checks that the game frame, panel and applet load images from a zip named by a URL and end each
 * load by calling loadComplete. Each subclass pushes "ok" or the exception onto ends, and awaitEnd
 * takes one entry with a timeout, so every loadResource is followed by one awaitEnd. The zips are
 * built in a temporary folder from blank PNGs whose widths tell them apart. Entries are stored or
 * deflated, and are reached by file URL, jar URL, a path with a space, or a name relative to an
 * applet code base.
 */
package tw.net.garnera.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GameTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();
  /**
   * Each loadComplete adds one entry and each awaitEnd removes one. If calls and waits are not
   * paired, a wait can see an earlier load's result.
   */
  private BlockingQueue<Object> ends = new LinkedBlockingQueue<>();

  /**
   * Encodes a blank RGB image of the given width and height 3 as PNG bytes. Widths 4, 7 and 5
   * identify a.png, b.png and c.png once they are decoded.
   */
  private static byte[] png(int width) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(width, 3, BufferedImage.TYPE_INT_RGB), "png", out);
    return out.toByteArray();
  }

  /** Writes STORED entries, whose headers carry their size, or else DEFLATED ones, which a
   * ZipInputStream reads with size -1. */
  private File zip(String name, boolean stored, Object... namesAndData) throws Exception {
    File file = new File(temp.getRoot(), name);
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
      // namesAndData alternates entry name and byte array, so its length must be even. A STORED
      // entry needs its size and CRC set before putNextEntry, or ZipOutputStream rejects it.
      for (int i = 0; i < namesAndData.length; i += 2) {
        byte[] data = (byte[]) namesAndData[i + 1];
        ZipEntry entry = new ZipEntry((String) namesAndData[i]);
        if (stored) {
          CRC32 crc = new CRC32();
          crc.update(data);
          entry.setMethod(ZipEntry.STORED);
          entry.setSize(data.length);
          entry.setCrc(crc.getValue());
        }
        out.putNextEntry(entry);
        out.write(data);
      }
    }
    return file;
  }

  /**
   * Holds two STORED images of widths 4 and 7 plus a text entry that must not come back as an
   * image.
   */
  private File dataZip() throws Exception {
    return zip("data.zip", true, "a.png", png(4), "b.png", png(7), "readme.txt", "text".getBytes());
  }

  /**
   * Holds one DEFLATED image of width 5 under the given name, which may include a subfolder of the
   * temporary folder.
   */
  private File deflatedZip(String name) throws Exception {
    return zip(name, false, "c.png", png(5));
  }

  /**
   * Waits up to 20 seconds for the next loadComplete result and fails with a message if none
   * arrives.
   */
  private Object awaitEnd() throws Exception {
    Object end = ends.poll(20, TimeUnit.SECONDS);
    assertNotNull("loadComplete was not called", end);
    return end;
  }

  /**
   * A MediaTracker on the owner waits until this image is fully loaded before its width is read,
   * since getWidth gives -1 while the width is still unknown.
   */
  private int width(java.awt.Component owner, Image image) throws Exception {
    MediaTracker tracker = new MediaTracker(owner);
    tracker.addImage(image, 0);
    tracker.waitForAll();
    return image.getWidth(null);
  }

  @Test(timeout = 60000)
  public void frameLoadsImagesFromUrl() throws Exception {
    GameFrame frame = new GameFrame() {
      public void loadComplete(Exception e) {
        ends.add(e == null ? "ok" : e);
      }
    };
    frame.setSize(300, 200);
    frame.setVisible(true);
    // Loads the stored zip by file URL. The text entry gives no image, and c.png is not in this
    // zip, so it is null.
    frame.loadResource(dataZip().toURI().toURL());
    assertEquals("ok", awaitEnd());
    assertEquals(4, width(frame, frame.getImage("a.png")));
    assertEquals(7, width(frame, frame.getImage("b.png")));
    assertNull(frame.getImage("c.png"));
    frame.loadResource(deflatedZip("deflated.zip").toURI().toURL());
    assertEquals("ok", awaitEnd());
    assertEquals(5, width(frame, frame.getImage("c.png")));
    frame.dispose();
  }

  /**
   * Puts a panel into a frame that is shown or not, loads url, waits for "ok", disposes the frame
   * and returns the panel. Widths are read straight from the panel's images, with no MediaTracker.
   */
  private GamePanel loadPanel(URL url, boolean shown) throws Exception {
    GamePanel panel = new GamePanel() {
      public void loadComplete(Exception e) {
        ends.add(e == null ? "ok" : e);
      }
    };
    JFrame frame = new JFrame();
    frame.getContentPane().add(panel);
    frame.setSize(300, 200);
    frame.setVisible(shown);
    panel.loadResource(url);
    assertEquals("ok", awaitEnd());
    frame.dispose();
    return panel;
  }

  @Test(timeout = 60000)
  public void panelLoadsImagesFromFileAndJarUrls() throws Exception {
    File data = dataZip();
    GamePanel fromFile = loadPanel(data.toURI().toURL(), true);
    assertEquals(4, fromFile.getImage("a.png").getWidth(null));
    assertEquals(7, fromFile.getImage("b.png").getWidth(null));
    assertNull(fromFile.getImage("readme.txt"));

    // Nests both zips as STORED entries of a jar, so each one can be reached by a jar URL ending
    // in its entry name.
    File outer = zip("outer.jar", true, "data.zip", Files.readAllBytes(data.toPath()),
        "deflated.zip", Files.readAllBytes(deflatedZip("deflated.zip").toPath()));
    GamePanel fromJar = loadPanel(new URL("jar:" + outer.toURI().toURL() + "!/data.zip"), true);
    assertEquals(7, fromJar.getImage("b.png").getWidth(null));
    assertNull(fromJar.getImage("readme.txt"));
    assertNull(fromJar.getImage("c.png"));
    fromJar = loadPanel(new URL("jar:" + outer.toURI().toURL() + "!/deflated.zip"), true);
    assertEquals(5, fromJar.getImage("c.png").getWidth(null));

    // A folder name with a space puts an escaped space into the file URL. This load also runs with
    // the frame never shown.
    temp.newFolder("with space");
    GamePanel unshown = loadPanel(deflatedZip("with space/d.zip").toURI().toURL(), false);
    assertEquals(5, unshown.getImage("c.png").getWidth(null));
  }

  @Test(timeout = 60000)
  public void appletLoadsFromCodeBaseAndReportsMissingFile() throws Exception {
    // The code base is the temporary folder that holds data.zip, and bare names passed to
    // loadResource are expected to be found there.
    URL codeBase = dataZip().getParentFile().toURI().toURL();
    GameApplet applet = new GameApplet() {
      public void init() {
      }

      public void loadComplete(Exception e) {
        ends.add(e == null ? "ok" : e);
      }
    };
    // The stub answers both document base and code base with that folder, and gives no parameters
    // and no applet context.
    applet.setStub(new AppletStub() {
      public boolean isActive() {
        return true;
      }

      public URL getDocumentBase() {
        return codeBase;
      }

      public URL getCodeBase() {
        return codeBase;
      }

      public String getParameter(String name) {
        return null;
      }

      public AppletContext getAppletContext() {
        return null;
      }

      public void appletResize(int width, int height) {
      }
    });
    Frame frame = new Frame();
    frame.add(applet);
    frame.setSize(300, 200);
    frame.setVisible(true);
    applet.loadResource("data.zip");
    assertEquals("ok", awaitEnd());
    assertEquals(4, applet.getImage("a.png").getWidth(null));
    assertEquals(7, applet.getImage("b.png").getWidth(null));
    // Writes deflated.zip into the same folder before the applet asks for it by name.
    deflatedZip("deflated.zip");
    applet.loadResource("deflated.zip");
    assertEquals("ok", awaitEnd());
    assertEquals(5, applet.getImage("c.png").getWidth(null));

    // A name with no file behind it still ends with loadComplete, now carrying an exception
    // instead of "ok".
    applet.loadResource("missing.zip");
    assertTrue(awaitEnd() instanceof Exception);
    frame.dispose();
  }
}
