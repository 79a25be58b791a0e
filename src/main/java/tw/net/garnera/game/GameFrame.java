package tw.net.garnera.game;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;

/**
 * Frame version of the loader: reads the zip file into memory, then makes images in a second pass
 * with its own progress.
 */
public abstract class GameFrame extends JFrame implements Runnable {
  public GameFrame() {
    percent = 0.0;
  }

  public Image getImage(String imageName) {
    int index;
    // -1 means there is not the element in vector
    if ((index = imageList.indexOf(imageName)) == -1) {
      return null;
    }
    // The image is stored before its name, so a name found here has its image at the same index.
    return (Image) imageStore.elementAt(index);
  }

  public boolean isLoadComplete() {
    return loadComplete;
  }

  public abstract void loadComplete(Exception e);

  /**
   * A URL given here takes precedence; run only looks up datafilename when dataURL is null.
   */
  public void loadResource(URL dataURL) {
    this.dataURL = dataURL;
    loaderThread = new Thread(this);
    loaderThread.start();
  }

  public void loadResource(String datafilename) {
    this.datafilename = new String(datafilename);
    this.dataURL = null;
    loaderThread = new Thread(this);
    loaderThread.start();
  }

  public void loadResource() {
    loadResource("game.dat");
  }

  private void paintProgress() {
    String msg = msgHeader + (int) (percent * 100) + "%";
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
    bufImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    bufImageG = bufImage.getGraphics();

    textX = 0;
    textY = (height / 2) - fm.getDescent() - textY;

    boxWidth = (int) (width * boxPercent);
    boxX = (width - boxWidth) / 2;
    boxY = (height / 2) + boxY;

    barHeight = boxHeight - 2;
    barWidth = boxWidth - 2;
    barX = boxX + 1;
    barY = boxY + 1;

    GUIPrepared = true;
  }

  public void run() {
    BufferedInputStream is = null;
    ByteArrayInputStream bai = null;
    ZipInputStream zi = null;
    ZipEntry ze = null;

    int totalZe = 0;
    int currentZe = 0;

    byte buf[] = null;
    int totallen = 0;

    int datasize = 0;
    int readsize = 0;

    byte data[] = null;
    String dataname = null;
    Image image = null;

    int offset = 0;
    int blockSize = 0;

    try {
      // prepare GUI stuff
      prepareGUI();

      // get input stream
      if (dataURL == null) {
        // Without an explicit URL the name is resolved as a resource next to this class.
        dataURL = GameFrame.class.getResource(datafilename);
      }
      // get total size of game file
      totallen = dataURL.openConnection().getContentLength();
      is = new BufferedInputStream(dataURL.openStream());
      // Without a content length (-1) the file is read here at once, with no progress.
      buf = totallen < 0 ? GamePanel.readFully(is) : new byte[totallen];
      totallen = buf.length;
      bai = new ByteArrayInputStream(buf);
      zi = new ZipInputStream(bai);

      // read game file
      if (totallen >= maxBlockSize) {
        blockSize = maxBlockSize;
      }
      else {
        blockSize = totallen;
      }
      offset = 0;
      // This loop has no stop check; once started it always reads to the end or to the end of the
      // stream.
      while (offset < totallen) {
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
      }

      // count how many zip entries
      while ( (ze = zi.getNextEntry()) != null) {
          totalZe++;
          zi.closeEntry();
      }

      // read all data
      msgHeader = "Processing Data: ";
      // restart reading the zip data from the beginning
      zi.close();
      // A ZipInputStream cannot rewind, so a new one is built over the same buffer for the second
      // pass.
      bai = new ByteArrayInputStream(buf);
      zi = new ZipInputStream(bai);
      while ( (ze = zi.getNextEntry()) != null) {
        currentZe++;
        if (!ze.isDirectory()) {
          dataname = ze.getName();
          datasize = (int) ze.getSize();
          // An entry of unknown size (-1) is read to its end here.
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
          }

          // Unlike the applet, nothing waits for the image to load, so a stored image may still be
          // decoding.
          image = Toolkit.getDefaultToolkit().createImage(data);
          imageStore.addElement(image);
          imageList.addElement(dataname);
        }
        // show preparing progress
        percent = (double) currentZe / totalZe;
        paintProgress();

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

      // notify frame load resource complete with error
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
    // notify frame load resource complete without error
    loadComplete = true;
    loadComplete(null);
  }

  private Vector imageStore = new Vector();
  private Vector imageList = new Vector();

  private boolean GUIPrepared; // prepare GUI done flag
  /**
   * One megabyte per read means small files are read in one step with a single progress repaint.
   */
  private int maxBlockSize = 1024 * 1024;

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
  private String msgHeader = "Loading Data: ";

  private double percent;

  private URL dataURL = null;
  private String datafilename = null; // game file name
  private boolean loadComplete = false; // resource load complete flag
}
