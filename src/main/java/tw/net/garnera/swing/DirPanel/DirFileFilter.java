package tw.net.garnera.swing.DirPanel;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only, so the folder tree lists no plain files.
 */
public class DirFileFilter implements FileFilter {

  /**
   * Also false for a path that does not exist.
   */
  public boolean accept(File file) {
    return file.isDirectory();
  }
}
