package tw.net.garnera.swing.DirPanel;

import java.awt.Component;
import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import tw.net.garnera.util.FileSystemUtil;

/**
 * Tree renderer that shows a folder node with its system icon and name; a filesystem root, whose
 * name is empty, shows its path. Nodes without a File keep the default look.
 */
public class DirCellRenderer extends DefaultTreeCellRenderer {

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The super call sets the font, selection colours and default icon; the File branch below
    // replaces only the icon and text.
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    // Assumes every node is a DefaultMutableTreeNode; any other node type throws
    // ClassCastException.
    Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
    if (userObject instanceof File) {
      File file = (File) userObject;
      setIcon(FileSystemUtil.getFileIcon(file));
      setText(file.getName().length() > 0 ? file.getName() : file.getPath());
    }
    return this;
  }
}
