/*
 * Checks that ImageList keeps only whole tiles of a sheet, in order, and returns null past the
 * last one.
 */
package tw.net.garnera.awt.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageListTest {

  @Test
  public void cutsSheetIntoWholeTiles() {
    BufferedImage sheet = new BufferedImage(100, 50, BufferedImage.TYPE_INT_ARGB);
    Graphics g = sheet.getGraphics();
    Color[] colors = {Color.RED, Color.GREEN, Color.BLUE};
    for (int i = 0; i < colors.length; i++) {
      g.setColor(colors[i]);
      g.fillRect(i * 32, 0, 32, 32);
    }
    // A 100 by 50 sheet holds 100/32 = 3 columns and 50/32 = 1 row of whole 32-pixel tiles. The
    // leftover 4 and 18 pixels are dropped, which gives three tiles, each one solid colour from
    // corner to corner.
    ImageList list = new ImageList(sheet, 32, 32);

    assertEquals(3, list.getImageCount());
    for (int i = 0; i < colors.length; i++) {
      BufferedImage tile = (BufferedImage) list.getImage(i);
      assertEquals(colors[i].getRGB(), tile.getRGB(0, 0));
      assertEquals(colors[i].getRGB(), tile.getRGB(31, 31));
    }
    assertEquals(32, list.getImageIcon(2).getIconWidth());
    assertNull(list.getImage(3));
  }
}
