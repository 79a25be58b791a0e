package tw.net.garnera.game;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JPanel;

/**
 * Abstract panel that loads .jpg, .gif and .png entries from a zip archive on a background thread,
 * drawing a progress bar while it runs, then reports the result through loadComplete(Exception).
 */
public abstract class GamePanel extends JPanel implements Runnable {
  private Hashtable imageList;
  private String datafilename;
  private boolean loadComplete;
  private boolean GUIPrepared;
  private Thread loaderThread = null;
  private int maxBlockSize;
  private int width;
  private int height;
  private int textX;
  private int textY;
  private double boxPercent;
  private int boxHeight;
  private int boxWidth;
  private int boxX;
  private int boxY;
  private int barHeight;
  private int barWidth;
  private int barX;
  private int barY;
  private Color bgColor;
  private Color textColor;
  private Color boxColor;
  private Color barColor;
  private Image bufImage;
  private Graphics bufImageG;
  private Graphics appletG;
  private Font font;
  private FontMetrics fm;
  private double percent;
  private String msgHeader;
  private URL dataURL = null;
  private MediaTracker mt;

  public GamePanel() {
    super();
    imageList = new Hashtable();
    datafilename = null;
    loadComplete = false;
    GUIPrepared = false;
    // Largest chunk passed to a single read call, 0x010000 = 65536 chars.
    maxBlockSize = 0x010000;
    width = 0;
    height = 0;
    textX = 0;
    textY = 25;
    boxPercent = 0.8;
    boxHeight = 26;
    boxWidth = 0;
    boxX = 0;
    // Offset from the vertical centre; prepareGUI adds height / 2, so a 400 pixel panel puts the
    // box top at y = 180.
    boxY = -20;
    barHeight = 0;
    barWidth = 0;
    barX = 0;
    barY = 0;
    bgColor = new Color(0, 116, 28);
    textColor = new Color(255, 255, 255);
    boxColor = new Color(255, 255, 255);
    barColor = new Color(0, 0, 255);
    bufImage = null;
    bufImageG = null;
    appletG = null;
    font = new Font("Dialog", Font.BOLD, 16);
    fm = null;
    percent = 0.0;
    msgHeader = "Loading Data: ";

    // One tracker is shared by both loaders; every image is added, waited on and removed under id
    // 0.
    mt = new MediaTracker(this);
  }

  /**
   * retrieve an image from imageList by specific image name.
   * @param imageName specific image name.
   * @return Image retrieved, else return null.
   */
  public Image getImage(String imageName) {
    // Keys keep the original case of the entry name, including any folder prefix inside the zip.
    if (!imageList.containsKey(imageName))
      return null;
    return (Image)imageList.get(imageName);
  }

  /**
   * check if all image in zipfile are all loaded.
   * @return true means all images are load, otherwise it returns false.
   */
  public boolean isLoadComplete() {
    return loadComplete;
  }

  /***
   * Notify this game that game loading is complete.
   * @param e null if loading is successed. Otherwise a Exception is returned.
   */
  public abstract void loadComplete(Exception e);

  /**
   * load game data from local disk archive.
   */
  private void loadFromFile() {
    ZipFile zf = null;
    ZipEntry ze = null;
    InputStream zi = null;
    Enumeration zeEnum = null;
    int totalZe = 0;
    int currentZe = 0;
    int datasize = 0;
    int readsize = 0;
    byte[] data = null;
    String dataname = null;
    Image image = null;
    int offset = 0; // 已經讀取的長度
    int blockSize = 0;

    try {
      msgHeader = "Loading Data: ";
      // The URL is turned into a file, so this branch only runs for "file" URLs (see run).
      zf = new ZipFile(new File(dataURL.toURI()));
      totalZe = zf.size();
      zeEnum = zf.entries();
      while (zeEnum.hasMoreElements()) {
        ze = (ZipEntry)zeEnum.nextElement();
        // Directories and non-image entries are counted too, so percent reaches 1.0 after the last
        // entry of any kind.
        currentZe++;

        if (!ze.isDirectory()) {
          dataname = ze.getName().toLowerCase();
          if (dataname.endsWith(".jpg") || dataname.endsWith(".gif") || dataname.endsWith(".png")) {
            zi = zf.getInputStream(ze);
            dataname = ze.getName();
            // The size comes from the entry header and is cast to int; the buffer is sized from it
            // before anything is read.
            datasize = (int)ze.getSize();
            data = new byte[datasize];

            if (datasize >= maxBlockSize)
              blockSize = maxBlockSize;
            else
              blockSize = datasize;

            offset = 0;
            while (offset < datasize) {
              // read may return fewer bytes than asked for; the loop keeps going until datasize
              // bytes are in or the stream ends.
              readsize = zi.read(data, offset, blockSize);
              if (readsize == -1)
                break;
              offset += readsize;
              if ((datasize - offset) >= maxBlockSize)
                blockSize = maxBlockSize;
              else
                blockSize = datasize - offset;
            }
            zi.close();
            // If the stream ends early, the unread tail of data stays zero bytes.
            image = Toolkit.getDefaultToolkit().createImage(data);
            try {
              mt.addImage(image, 0);
              // Blocks until the image is decoded, so everything in imageList is ready to use;
              // wait errors are ignored and the image is stored anyway.
              mt.waitForID(0);
              mt.removeImage(image, 0);
            } catch (Exception ex) {
            }

            imageList.put(dataname, image);
          }
        }
        percent = (double)currentZe / totalZe;
        paintProgress();
      }
    } catch (Exception e) {
      // Any failure stops the whole load and loadComplete stays false.
      loadComplete(e);
      return;
    } finally {
      try {
        if (zf != null)
          zf.close();
      } catch (Exception e) {
      }
    }
    loadComplete = true;
    loadComplete(null);
  }

  /**
   * load game data via Url.
   */
  private void loadFromURL() {
    ZipInputStream zi = null;
    ZipEntry ze = null;
    int totalZe = 0;
    int currentZe = 0;
    int datasize = 0;
    int readsize = 0;
    byte[] data = null;
    String dataname = null;
    Image image = null;
    int offset = 0; // 已經讀取的長度
    int blockSize = 0;

    try {
      // A stream cannot be rewound, so the archive is read once just to count entries for the
      // progress total.
      zi = new ZipInputStream(dataURL.openStream());
      ze = zi.getNextEntry();
      while (ze != null) {
        totalZe++;
        zi.closeEntry();
        ze = zi.getNextEntry();
      }

      msgHeader = "Loading Data: ";
      zi.close();
      zi = new ZipInputStream(dataURL.openStream());
      ze = zi.getNextEntry();
      while (ze != null) {
        currentZe++;
        if (!ze.isDirectory()) {
          dataname = ze.getName().toLowerCase();
          if (dataname.endsWith(".jpg") || dataname.endsWith(".gif") || dataname.endsWith(".png")) {
            dataname = ze.getName();
            // Streamed entries may report -1 for their size; they are read to their end here.
            datasize = (int)ze.getSize();
            data = datasize < 0 ? readFully(zi) : new byte[datasize];

            if (datasize >= maxBlockSize)
              blockSize = maxBlockSize;
            else
              blockSize = datasize;

            offset = 0;
            while (offset < datasize) {
              readsize = zi.read(data, offset, blockSize);
              if (readsize == -1)
                break;
              offset += readsize;
              if ((datasize - offset) >= maxBlockSize)
                blockSize = maxBlockSize;
              else
                blockSize = datasize - offset;
            }
            image = Toolkit.getDefaultToolkit().createImage(data);
            try {
              mt.addImage(image, 0);
              mt.waitForID(0);
              mt.removeImage(image, 0);
            } catch (Exception ex) {
            }
            imageList.put(dataname, image);
          }
        }
        percent = (double)currentZe / totalZe;
        paintProgress();
        zi.closeEntry();
        ze = zi.getNextEntry();
        data = null;
      }
      zi.close();
      data = null;
    } catch (Exception e) {
      loadComplete(e);
      return;
    } finally {
      // Runs on success and on failure alike, so each panel can load only once; a second load
      // would hit a null tracker.
      mt = null;
      try {
        if (zi != null)
          zi.close();
      } catch (Exception e) {
      }
    }
    loadComplete = true;
    loadComplete(null);
  }

  /**
   * load game data from specific URL.
   * @param dataURL data file URL.
   */
  public void loadResource(URL dataURL) {
    this.dataURL = dataURL;
    // Each call starts a fresh thread; nothing here stops an earlier load.
    loaderThread = new Thread(this);
    loaderThread.start();
  }

  /**
   * load game data from a specific zip filename.
   * @param datafilename specific zip filename.
   */
  public void loadResource(String datafilename) {
    // Resolved in run() as a class resource relative to the concrete subclass's package.
    this.datafilename = new String(datafilename);
    this.dataURL = null;
    loaderThread = new Thread(this);
    loaderThread.start();
  }

  /**
   * Load game data from default zip filename,
   * the default zip filename is "game.dat".
   */
  public void loadResource() {
    loadResource("game.dat");
  }

  /**
   * Paint load progress
   */
  private void paintProgress() {
    // Progress is only drawn while the panel is showing with a size; the load itself goes on
    // either way.
    if(!isShowing() || getWidth() <= 0 || getHeight() <= 0)
      return;
    String msg = null;
    int textWidth = 0;
    // Layout is fixed from the first visible call, so later resizes are not followed.
    prepareGUI();

    msg = msgHeader + (int)(percent * 100) + "%";
    textWidth = fm.stringWidth(msg);
    textX = (width - textWidth) / 2;

    bufImageG.setColor(bgColor);
    bufImageG.fillRect(0, 0, width, height);

    bufImageG.setColor(Color.black);
    bufImageG.setFont(font);
    // Shadow text drawn 2 pixels down and right in black.
    bufImageG.drawString(msg, textX + 2, textY + 2);
    bufImageG.setColor(textColor);
    bufImageG.setFont(font);
    bufImageG.drawString(msg, textX, textY);
    bufImageG.setColor(boxColor);
    bufImageG.drawRect(boxX, boxY, boxWidth, boxHeight);
    bufImageG.setColor(barColor);
    // Bar length scales with percent, e.g. a 318 pixel bar at 0.5 fills 159 pixels.
    bufImageG.fillRect(barX, barY, (int)(barWidth * percent), barHeight);
    Graphics g = getGraphics();
    g.drawImage(bufImage, 0, 0, this);
    g.dispose();
  }

  /**
   * Prepare GUI parameters
   */
  private void prepareGUI() {
    if(GUIPrepared)
      return;

    fm = getFontMetrics(font);
    width = getSize().width;
    height = getSize().height;
    appletG = getGraphics();
    // paintProgress calls this only once the panel has a width and a height.
    bufImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    bufImageG = bufImage.getGraphics();

    // calculate text, box and bar positions and sizes.
    textX = 0;
    // Turns the stored 25 into a baseline 25 pixels plus the font descent above the centre line.
    textY = (height / 2 - fm.getDescent() - textY);

    boxWidth = (int)(width * boxPercent);
    boxX = (width - boxWidth) / 2;
    boxY = height / 2 + boxY;
    barHeight = boxHeight - 2;
    barWidth = boxWidth - 2;
    barX = boxX + 1;
    barY = boxY + 1;

    GUIPrepared = true;
  }

  /**
   * Reads a stream to its end, for data whose length is not known (-1).
   */
  static byte[] readFully(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] block = new byte[8192];
    for (int n; (n = in.read(block)) != -1; )
      out.write(block, 0, n);
    return out.toByteArray();
  }

  /**
   * Entry point of thread
   */
  public void run() {
    // A URL given to loadResource(URL) wins over the file name; a missing resource is reported to
    // loadComplete as a FileNotFoundException.
    if (dataURL == null)
      dataURL = this.getClass().getResource(datafilename);
    if (dataURL == null) {
      loadComplete(new FileNotFoundException(datafilename));
      return;
    }

    if (dataURL.getProtocol().compareToIgnoreCase("file") == 0)
      loadFromFile();
    else
      loadFromURL();
  }
}
