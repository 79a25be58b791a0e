/*
 * Supplies icons and type descriptions for files, from the platform's FileSystemView where it can
 * and from a bundled two-cell strip (folder, then file) when that throws. Icons are cached per
 * File until clearFileIconCache is called, and hidden files that have a parent get a grayed copy
 * of their icon.
 */
package tw.net.garnera.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.File;
import java.util.Hashtable;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import tw.net.garnera.awt.image.ImageList;

public class FileSystemUtil {
  private static FileSystemView fileView = FileSystemView.getFileSystemView();
  private static Hashtable fileIconCache = new Hashtable();

  private static ImageList imageList = new ImageList(
      FileSystemUtil.class.getResource("/tw/net/garnera/util/images/unknow_files.png"), 16, 16);

  public static void clearFileIconCache() {
    fileIconCache.clear();
  }

  public static Icon getFileIcon(File file) {
    Icon icon = null;
    try {
      // Hashtable refuses null values, so if the system icon is null the put throws, the catch
      // returns null, and nothing is cached; the next call then looks the icon up again.
      if ( (icon = (Icon) fileIconCache.get(file)) == null) {
        if ( (file.isHidden()) && (file.getParent() != null)) {
          icon = getHiddenIcon(file);
        }
        else {
          icon = getIcon(file);
        }
        fileIconCache.put(file, icon);
      }
    }
    catch (Exception e) {
      // lookup failures leave the icon as it was
    }

    return icon;
  }

  public static String getFileTypeDescription(File file) {
    try {
      String systemDescription = fileView.getSystemTypeDescription(file);
      if (systemDescription == null) {
        throw new NullPointerException("no system type description");
      }
      return systemDescription;
    }
    catch (Exception ex) {
      String filename = file.getName();

      // When the system has no description (on Linux it answers null) or fails, the fallback is
      // the text after the last dot, or the whole name if there is none, then " Folder" or " File".
      String desc = file.isDirectory() ? " Folder" : " File";

      //filetype
      int index = filename.lastIndexOf(".");
      // For example, report.txt gives "txt File", and a folder named src gives "src Folder".
      if (index == -1) {
        return filename + desc;
      }
      else {
        return filename.substring(index + 1) + desc;
      }
    }
  }

  private static Icon getHiddenIcon(File file) {
    Image image = null;
    try {
      // A system icon that isn't an ImageIcon fails the cast and falls back to the bundled image,
      // as does any other exception here.
      image = ((ImageIcon) fileView.getSystemIcon(file)).getImage();
    }
    catch (Exception ex) {
      if (file.isDirectory()) {
        image = imageList.getImage(0);
      }
      else {
        image = imageList.getImage(1);
      }
    }

    // The gray copy is brightened at a 40 percent gray level, so hidden entries look faded next to
    // visible ones.
    GrayFilter filter = new GrayFilter(true, 40);

    ImageProducer prod = new FilteredImageSource(image.getSource(), filter);

    Image grayImage = Toolkit.getDefaultToolkit().createImage(prod);
    return new ImageIcon(grayImage);
  }

  private static Icon getIcon(File file) {
    Icon icon = null;
    try {
      icon = fileView.getSystemIcon(file);
    }
    catch (Exception ex) {
      if (file.isDirectory()) {
        icon = imageList.getImageIcon(0);
      }
      else {
        icon = imageList.getImageIcon(1);
      }
    }
    return icon;
  }
}
