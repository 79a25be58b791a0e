/*
 * Loads two 16-by-16 icon strips once, when the class initializes, and exposes their first four
 * cells as the add, remove, up and down icons, with the _1 set taken from the second strip.
 */
package tw.net.garnera.swing.filelistchooser;

import javax.swing.ImageIcon;

import tw.net.garnera.awt.image.ImageList;

public class Resource {
  public static final ImageIcon ICON_ADD;
  public static final ImageIcon ICON_REMOVE;
  public static final ImageIcon ICON_UP;
  public static final ImageIcon ICON_DOWN;

  public static final ImageIcon ICON_ADD_1;
  public static final ImageIcon ICON_REMOVE_1;
  public static final ImageIcon ICON_UP_1;
  public static final ImageIcon ICON_DOWN_1;

  static ImageList imageList = new ImageList(
      Resource.class.getResource("/tw/net/garnera/swing/filelistchooser/images/actions.png"),
      16, 16);

  static {
    // Static initializers run in source order, so each block must stay below the list it reads, or
    // that list would still be null.
    ICON_ADD = imageList.getImageIcon(0);
    ICON_REMOVE = imageList.getImageIcon(1);
    ICON_UP = imageList.getImageIcon(2);
    ICON_DOWN = imageList.getImageIcon(3);
  }

  static ImageList altImageList = new ImageList(
      Resource.class.getResource("/tw/net/garnera/swing/filelistchooser/images/actions_1.png"),
      16, 16);

  static {
    ICON_ADD_1 = altImageList.getImageIcon(0);
    ICON_REMOVE_1 = altImageList.getImageIcon(1);
    ICON_UP_1 = altImageList.getImageIcon(2);
    ICON_DOWN_1 = altImageList.getImageIcon(3);
  }

  public Resource() {
  }
}
