// The README's example: a folder tree beside a file table, built from the library's DirPanel and
// DirListPanel. Run it with Java's single-file source launcher (see README.md).
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import tw.net.garnera.swing.DirPanel.DirPanel;
import tw.net.garnera.swing.dir.DirListPanel;

/**
 * Lists the folder chosen in the tree in the table beside it.
 */
public class FolderBrowser {

  public static void main(String[] args) {
    SwingUtilities.invokeLater(() -> {
      DirPanel dirPanel = new DirPanel();
      DirListPanel dirListPanel = new DirListPanel();
      // Each folder selected in the tree is listed in the table.
      dirPanel.addPropertyChangeListener(e -> {
        // Only events whose new value is a File are acted on; other property changes leave the
        // table as it is.
        if (e.getNewValue() instanceof File) {
          File[] files = ((File) e.getNewValue()).listFiles();
          dirListPanel.removeAll();
          // listFiles returns null for a path it cannot list, so the table then stays empty.
          if (files != null) {
            dirListPanel.addFile(files);
          }
        }
      });
      JFrame frame = new JFrame("Folder browser");
      frame.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, dirPanel, dirListPanel));
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.setSize(900, 600);
      frame.setVisible(true);
      // Runs after the listener is attached, so the home folder's files fill the table at startup.
      dirPanel.setSelectHomeFile();
    });
  }
}
