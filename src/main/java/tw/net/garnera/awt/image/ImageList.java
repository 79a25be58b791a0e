/*
 * Splits one sheet image into equal tiles that can be fetched by index. The main constructor waits
 * for the source to load, using a MediaTracker bound to a private component, and copies it into an
 * ARGB BufferedImage. It then cuts that buffer row by row into tiles, which are stored in a list.
 * The URL and filename constructors only create the image through the default Toolkit and
 * delegate. Any image that does not report a size yields an empty list.
 */
package tw.net.garnera.awt.image;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class ImageList
{
    /**
     * Minimal Component that serves as the image observer and the MediaTracker target, since
     * ImageList itself is not a Component.
     */
    public static class ThisComponent extends Component
    {

        private final ImageList owner;

        public ThisComponent(final ImageList imageList)
        {
            super();
            owner = imageList;
        }
    }

    private BufferedImage bufImage;
    private int height;
    /**
     * Number of whole tiles; strips at the right or bottom edge narrower than one tile are
     * dropped.
     */
    private int imageCount;
    private ArrayList images;
    private int imgHeight;
    private int imgWidth;
    /**
     * Shared by every wait. waitForImage adds one image under id 0, waits, and removes it, so each
     * wait covers only that image.
     */
    private MediaTracker mt;
    private ThisComponent thisComponent;
    private int width;

    public ImageList(Image image, int width, int height)
    {
        this.bufImage = null;
        this.width = 0;
        this.height = 0;
        this.imgWidth = 0;
        this.imgHeight = 0;
        this.imageCount = 0;
        this.thisComponent = new ThisComponent(this);
        this.mt = new MediaTracker(thisComponent);
        this.images = new ArrayList();
        this.width = width;
        this.height = height;
        // Waits before reading the size, so getWidth and getHeight report real values, or -1 when
        // loading failed.
        waitForImage(image);
        this.imgWidth = image.getWidth(thisComponent);
        this.imgHeight = image.getHeight(thisComponent);
        // An image that failed to load leaves the list empty.
        if (this.imgWidth < 0 || this.imgHeight < 0)
        {
            return;
        }
        // Example: a 100x50 sheet with 32x16 tiles gives 3 columns times 3 rows = 9 tiles. A tile
        // larger than the sheet gives 0, and a tile width or height of 0 throws
        // ArithmeticException.
        this.imageCount = (this.imgWidth / width) * (this.imgHeight / height);
        bufImage = new BufferedImage(this.imgWidth, this.imgHeight,
            BufferedImage.TYPE_INT_ARGB);
        Graphics g = bufImage.getGraphics();
        g.drawImage(image, 0, 0, thisComponent);
        g.dispose();
        waitForImage(bufImage);
        for (int i = 0; i < this.imageCount; i++)
        {
            this.images.add(createSubImage(i));
        }

    }

    public ImageList(URL url, int width, int height)
    {
        this(Toolkit.getDefaultToolkit().createImage(url), width, height);
    }

    public ImageList(String filename, int width, int height)
    {
        this(Toolkit.getDefaultToolkit().createImage(filename), width, height);
    }

    private Image createSubImage(int index)
    {
        // Tiles run left to right, then top to bottom. Example with 3 columns of 32x16 tiles:
        // index 4 gives x = 1 * 32 = 32 and y = 1 * 16 = 16.
        int x = index % (imgWidth / width) * width;
        int y = index / (imgWidth / width) * height;
        // getSubimage shares pixel data with bufImage instead of copying it.
        Image image = bufImage.getSubimage(x, y, width, height);
        waitForImage(image);
        return image;
    }

    public Image getImage(int index)
    {
        // Indexes at or past the tile count return null.
        if (index >= imageCount)
        {
            return null;
        } else
        {
            return (Image) images.get(index);
        }
    }

    public int getImageCount()
    {
        return imageCount;
    }

    public ImageIcon getImageIcon(int index)
    {
        if (index >= imageCount)
        {
            return null;
        } else
        {
            // Each call wraps the tile in a new ImageIcon.
            return new ImageIcon(getImage(index));
        }
    }

    /**
     * wait for image ready
     *
     * @param img Image
     */
    private void waitForImage(Image img)
    {
        // Any exception from the tracker is swallowed, so a failed or interrupted wait returns
        // quietly.
        try
        {
            mt.addImage(img, 0);
            mt.waitForID(0);
            mt.removeImage(img);
        } catch (Exception e)
        {

        }
    }
}
