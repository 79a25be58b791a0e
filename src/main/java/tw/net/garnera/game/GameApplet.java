package tw.net.garnera.game;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Applet that loads a zip data file on a background thread, paints a progress bar while loading,
 * and keeps every non-directory entry as an Image keyed by its entry name.
 */
public abstract class GameApplet extends Applet implements Runnable {
  public GameApplet() {
    percent = 0.0;
  }

  public void destroy() {
    // destroy the loader thread
    stop = true;
    if (loaderThread != null) {
      if (loaderThread.isAlive()) {
        try {
          // Joining the current thread would never return, so a call from the loader thread itself
          // skips the join.
          if (loaderThread != Thread.currentThread()) {
            loaderThread.join();
          }
        } catch (Exception e) {
        }
      }
      loaderThread = null;
    }
    // call base class's destroy
    super.destroy();
  }

  /**
   * Returns null for an unknown name; it also returns null until the loader thread has stored that
   * entry.
   */
  public Image getImage(String imageName) {
    int index;
    // -1 means there is not the element in vector
    if ((index = imageList.indexOf(imageName)) == -1) {
      return null;
    }
    // The image is stored before its name, so a name found here has its image at the same index.
    return (Image) imageStore.elementAt(index);
  }

  /**
   * Returns the applet parameter, or def if it is not set
   */
  public String getParameter(String key, String def) {
    // The parameter is read twice; when it is set, the second read is the one returned.
    return (getParameter(key) != null ? getParameter(key) : def);
  }

  public abstract void init();

  public boolean isLoadComplete() {
    return loadComplete;
  }

  public abstract void loadComplete(Exception e);

  /**
   * Each call starts a new loader thread and keeps no reference to the previous one, which stop
   * and destroy then cannot join.
   */
  public void loadResource(String datafilename) {
    this.datafilename = new String(datafilename);
    stop = false;
    loaderThread = new Thread(this);
    loaderThread.start();
  }

  public void loadResource() {
    loadResource("game.dat");
  }

  public void paint(Graphics g) {
    // do nothing if applet is not active
    if (!isActive()) {
      return;
    }
    // After loading finishes, painting passes to the base class and the progress screen is no
    // longer drawn.
    if (loadComplete) {
      super.paint(g);
      return;
    }
    // prepareGUI if not done yet
    if (!GUIPrepared) {
      prepareGUI();
    }
    paintProgress();
  }

  private synchronized void paintProgress() {
    // Example: percent 0.456 shows "Loading Data: 45%" because the cast truncates.
    String msg = "Loading Data: " + (int) (percent * 100) + "%";
    int textWidth = fm.stringWidth(msg);

    textX = (width - textWidth) / 2;

    bufImageG.setColor(bgColor);
    bufImageG.fillRect(0, 0, width, height);

    // draw text shadow
    bufImageG.setColor(Color.black);
    bufImageG.setFont(font);
    bufImageG.drawString(msg, textX + 2, textY + 2);

    // draw text
    bufImageG.setColor(textColor);
    bufImageG.setFont(font);
    bufImageG.drawString(msg, textX, textY);

    // draw box
    bufImageG.setColor(boxColor);
    bufImageG.drawRect(boxX, boxY, boxWidth, boxHeight);

    // draw bar
    bufImageG.setColor(barColor);
    bufImageG.fillRect(barX, barY, (int) (barWidth * percent), barHeight);

    // Draws the whole frame off screen first and copies it in one step, so the display does not
    // flicker.
    Graphics g = getGraphics();
    g.drawImage(bufImage, 0, 0, this);
    g.dispose();
  }

  // set all the GUI stuff
  private synchronized void prepareGUI() {
    if (GUIPrepared) {
      return;
    }

    fm = getFontMetrics(font);

    width = getSize().width;
    height = getSize().height;

    appletG = getGraphics();
    bufImage = createImage(width, height);
    bufImageG = bufImage.getGraphics();

    textX = 0;
    // textY starts as an offset and becomes an absolute y here; in a 200 pixel high applet with
    // descent 4 it becomes 100 - 4 - 25 = 71.
    textY = (height / 2) - fm.getDescent() - textY;

    boxWidth = (int) (width * boxPercent);
    boxX = (width - boxWidth) / 2;
    // boxY likewise changes from an offset to a y; with height 200 it becomes 80.
    boxY = (height / 2) + boxY;

    barHeight = boxHeight - 2;
    // The bar sits one pixel inside the box on every side so the outline stays visible.
    barWidth = boxWidth - 2;
    barX = boxX + 1;
    barY = boxY + 1;

    GUIPrepared = true;
  }

  public void run() {
    URL url = null;
    BufferedInputStream is = null;
    ByteArrayInputStream bai = null;
    ZipInputStream zi = null;
    ZipEntry ze = null;

    byte buf[] = null;
    int totallen = 0;

    int datasize = 0;
    int readsize = 0;

    byte data[] = null;
    String dataname = null;
    Image image = null;

    int offset = 0;
    int blockSize = 0;

    // Each image is waited on before it is stored, so callers of getImage get a fully loaded
    // image.
    MediaTracker mt = new MediaTracker(this);

    // wait applet is active
    while (!isActive()) {
      if (stop) {
        return;
      }
      try {
        Thread.sleep(100);
      } catch (Exception e) {
      }
    }
    // prepare GUI stuff
    prepareGUI();

    try {

      // get input stream
      url = new URL(getCodeBase(), datafilename);
      // get total size of game file
      totallen = url.openConnection().getContentLength();
      is = new BufferedInputStream(url.openStream());
      // The whole file is buffered in memory by the content length, so the progress is a true
      // fraction of that length; without a length (-1) it is read here at once, with no progress.
      buf = totallen < 0 ? GamePanel.readFully(is) : new byte[totallen];
      totallen = buf.length;
      bai = new ByteArrayInputStream(buf);
      // The zip stream reads from buf only, so entries are parsed after the download loop has
      // filled the buffer.
      zi = new ZipInputStream(bai);

      // read game file
      if (totallen >= maxBlockSize) {
        blockSize = maxBlockSize;
      }
      else {
        blockSize = totallen;
      }
      offset = 0;
      while (offset < totallen) {
        // Reads at most maxBlockSize bytes each time so progress is repainted after every block.
        readsize = is.read(buf, offset, blockSize);
        if (readsize == -1) {
          break;
        }
        offset += readsize;
        // show loading progress
        percent = (double) offset / totallen;
        paintProgress();

        if ( (totallen - offset) >= maxBlockSize) {
          blockSize = maxBlockSize;
        }
        else {
          blockSize = totallen - offset;
        }
        // stop if stop or destroy called
        if (stop) {
          return;
        }

      }
      // read all data
      while ( (ze = zi.getNextEntry()) != null) {
        // stop if stop or destroy called
        if (stop) {
          return;
        }
        if (!ze.isDirectory()) {
          dataname = ze.getName();
          datasize = (int) ze.getSize();
          // The entry's declared size sets the buffer length for the image bytes; an entry of
          // unknown size (-1) is read to its end here.
          data = datasize < 0 ? GamePanel.readFully(zi) : new byte[datasize];

          // read data
          if (datasize >= maxBlockSize) {
            blockSize = maxBlockSize;
          }
          else {
            blockSize = datasize;
          }
          offset = 0;
          while (offset < datasize) {
            readsize = zi.read(data, offset, blockSize);
            if (readsize == -1) {
              break;
            }
            offset += readsize;
            if ( (datasize - offset) >= maxBlockSize) {
              blockSize = maxBlockSize;
            }
            else {
              blockSize = datasize - offset;
            }
            // stop if stop or destroy called
            if (stop) {
              return;
            }

          }

          image = Toolkit.getDefaultToolkit().createImage(data);
          mt.addImage(image, 0);
          mt.waitForAll();
          imageStore.addElement(image);
          imageList.addElement(dataname);
        }
        zi.closeEntry();

      }
      is.close();
      zi.close();
      bai.close();

      // clean the data
      buf = null;
      data = null;

    }
    catch (Exception e) {
      System.err.println(e.toString());

      // notify applet load resource complete with error
      loadComplete(e);
      return;
    }
    finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (Exception e) {
      }
    }
    // A stop request that arrives after decoding still keeps loadComplete false.
    if (stop) {
      return;
    }
    // notify applet load resource complete without error
    loadComplete = true;
    loadComplete(null);
  }

  /**
   * Sets the flag the loader thread checks between blocks and entries, then waits for that thread
   * to finish.
   */
  public void stop() {
    // stop the loader thread
    stop = true;
    if (loaderThread != null) {
      if (loaderThread.isAlive()) {
        try {
          if (loaderThread != Thread.currentThread()) {
            loaderThread.join();
          }
        } catch (Exception e) {
        }
      }
      loaderThread = null;
    }
    // call base class's stop
    super.stop();
  }

  public void update(Graphics g) {
    paint(g);
  }

  private Vector imageStore = new Vector();
  private Vector imageList = new Vector();

  private boolean GUIPrepared; // prepare GUI done flag
  private volatile boolean stop; // stop applet
  private int maxBlockSize = 16384;

  private int width = 0, height = 0; //canvas' size
  private int textX = 0, textY = 25; // location of text
  private double boxPercent = 0.8; //size of box (percent to window's size)
  private int boxHeight = 26, boxWidth = 0; // size of box
  private int boxX = 0, boxY = -20; // location of box
  private int barHeight = 0, barWidth = 0; // size of bar
  private int barX = 0, barY = 0; // location of bar
  private Color bgColor = new Color(0, 0x74, 0x1c); //background color
  private Color textColor = new Color(0xff, 0xff, 0xff); //text color
  private Color boxColor = new Color(0xff, 0xff, 0xff); //box color
  private Color barColor = new Color(0, 0, 0xff); //bar color

  private Thread loaderThread = null;
  private Image bufImage = null;
  private Graphics bufImageG = null;
  private Graphics appletG = null;
  private Font font = new Font("Dialog", Font.BOLD, 16);
  private FontMetrics fm = null;

  private double percent;

  private String datafilename = null; // game file name
  private boolean loadComplete = false; // resource load complete flag
}
