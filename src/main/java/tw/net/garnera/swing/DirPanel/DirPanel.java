/*
 * Shows the file system's directories in a JTree that loads each level only when needed, with a
 * toolbar to go home and to add, delete, rename or refresh folders, and reports selection changes
 * to property change listeners. A hidden root holds the File.listRoots entries. Each directory
 * node carries an empty placeholder child until treeWillExpand calls initNode to list its real
 * subdirectories. Lookups by File start at a file system root and walk down one level at a time,
 * loading each level as they go. The selection listener fires the change event, updates the path
 * label and enables the edit buttons by depth, while the expansion listeners fill expandedList so
 * that a refresh, which rebuilds the whole model, can reopen the same directories.
 */
package tw.net.garnera.swing.DirPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import tw.net.garnera.awt.image.ImageList;
import tw.net.garnera.swing.button.MenuButton;
import tw.net.garnera.util.FileSystemUtil;

public class DirPanel extends JPanel {

  /**
   * Reached through F5: jbInit maps keyStrokeRefresh to the "REFRESH" key in the refresh button's
   * input map, and that key to this action in its action map.
   */
  Action actionRefresh = new AbstractAction("REFRESH") {
    public void actionPerformed(ActionEvent e) {
      refresh();
    }
  };
  KeyStroke keyStrokeRefresh = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);

  /**
   * jbInit uses images 0 to 4 for the home, add, delete, rename and refresh buttons, in that
   * order.
   */
  private ImageList imageList = new ImageList(this.getClass().getResource("images/actions.png"), 16, 16);
  private DirCellRenderer cellRenderer;
  GridBagLayout gridBagLayout1;
  private JPanel panelInfo;
  private MenuButton buttonHome;
  private MenuButton buttonAdd;
  private MenuButton buttonDel;
  private MenuButton buttonRename;
  private MenuButton buttonRefresh;
  private JLabel labelCurrentDir;
  private JToolBar toolbarAction;
  private JScrollPane scrollPaneDir;
  private JTree treeDir;
  /**
   * The hidden root's user object is an empty string. Real nodes hold a File, and placeholder
   * children hold null.
   */
  private DefaultMutableTreeNode rootNode;
  private File fileHome = new File(System.getProperty("user.home"));
  private DefaultTreeModel dirListModel = null;
  /**
   * Maps a directory's path string to its File for each expanded node that had children. Keying by
   * path means expanding the same directory twice leaves one entry.
   */
  private Hashtable expandedList = new Hashtable();
  GridBagLayout gridBagLayout2;

  private PropertyChangeSupport propDispatcher = new PropertyChangeSupport(this);
  /**
   * Listeners registered through addPropertyChangeListener receive this name, with the old and new
   * selected File as values.
   */
  private String propChangeName = "SelectedDirectoryChangedProperty";

  public DirPanel() {
    try {
      // jbInit must run first, because initRoot uses treeDir and the buttons that it creates.
      jbInit();
      initRoot();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Listeners go to propDispatcher, which fires only the selected-directory event from
   * treeDir_valueChanged.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propDispatcher.addPropertyChangeListener(listener);
  }

  private void buttonAdd_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = null;
    File nodeFile = null;
    File fileChild = null;
    String folderName = null;

    // The button is enabled only while a directory is selected, so a selection path is expected
    // here.
    node = (DefaultMutableTreeNode) treeDir.getSelectionPath().getLastPathComponent();
    nodeFile = (File) node.getUserObject();

    folderName = JOptionPane.showInputDialog(this, "Please enter the new folder name", "Add folder", JOptionPane.QUESTION_MESSAGE);

    // A cancelled dialog returns null, and an empty name is ignored. In both cases nothing is
    // created.
    if(folderName != null && folderName.length() > 0) {
      fileChild = new File(nodeFile, folderName);

      if(!fileChild.mkdir()) {
        JOptionPane.showMessageDialog(this, "Unable to create new folder: " + folderName, "Error", JOptionPane.ERROR_MESSAGE);
        treeDir.requestFocus();
        return;
      }

      // Clearing the children forces initNode to list the directory again, so the new folder
      // appears.
      node.removeAllChildren();
      initNode(node);
      // The new File is built from the same parent and name that listFiles uses, so findNode's
      // pathname comparison finds its node.
      selectNode(findNode(node, fileChild));
      treeDir.requestFocus();
    }
  }

  private void buttonDel_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode parentNode = null;
    DefaultMutableTreeNode node = null;
    File nodeFile = null;

    node = (DefaultMutableTreeNode) treeDir.getSelectionPath().getLastPathComponent();
    nodeFile = (File) node.getUserObject();

    if(JOptionPane.showConfirmDialog(this, "Do you really want to delete: " + nodeFile.getName(), "Delete folder", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
      // File.delete removes a directory only when it is empty, so a folder with contents reaches
      // the error branch.
      if(nodeFile.delete()) {
        parentNode = (DefaultMutableTreeNode) node.getParent();

        // The parent is listed again from disk, and its now-empty row becomes the selection.
        parentNode.removeAllChildren();
        initNode(parentNode);
        selectNode(parentNode);
      }else {
        JOptionPane.showMessageDialog(this, "Unable to delerte folder: " + nodeFile.getName(), "Error", JOptionPane.ERROR_MESSAGE);
      }
    }

    treeDir.requestFocus();
  }

  private void buttonHome_actionPerformed(ActionEvent e) {
    // If the home directory itself can't be reached, its deepest reachable ancestor is selected. A
    // null result clears the selection.
    DefaultMutableTreeNode homeNode = findLastKnowNode(fileHome);

    selectNode(homeNode);
    treeDir.requestFocus();
  }

  private void buttonRefresh_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = null;
    File selectFile = null;
    File currentFile = null;
    Enumeration enumeration = null;
    TreePath treePath = null;

    if(treeDir.getSelectionPath() != null) {
      node = (DefaultMutableTreeNode) treeDir.getSelectionPath().getLastPathComponent();
      // The File is remembered rather than the node, because initRoot below replaces every node.
      selectFile = (File) node.getUserObject();
    }

    // This replaces the model, clears the icon cache and disables the edit buttons until the
    // reselection below enables them again.
    initRoot();

    // Re-expand every directory that was open before the tree was rebuilt
    enumeration = expandedList.elements();
    while(enumeration.hasMoreElements()) {
      currentFile = (File) enumeration.nextElement();

      // For a directory that has since vanished, this finds its deepest existing ancestor, and
      // that ancestor is expanded instead.
      node = findLastKnowNode(currentFile);
      if(node != null) {
        treePath = new TreePath(node.getPath());
        treeDir.expandPath(treePath);
      }
    }

    if(selectFile != null) {
      node = findLastKnowNode(selectFile);
      selectNode(node);
    }

    treeDir.requestFocus();
  }

  private void buttonRename_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = null;
    File nodeFile = null;
    File toFile = null;
    String folderName = null;
    DefaultMutableTreeNode nodeChild = null;
    File fileChild = null;

    node = (DefaultMutableTreeNode) treeDir.getSelectionPath().getLastPathComponent();
    nodeFile = (File) node.getUserObject();

    folderName = JOptionPane.showInputDialog(this, "Please enter the new folder name", "Rename folder", JOptionPane.QUESTION_MESSAGE);

    if(folderName != null && folderName.length() > 0) {
      // The new name stays in the same parent directory; only the last name segment changes.
      toFile = new File(nodeFile.getParentFile(), folderName);

      if(!nodeFile.renameTo(toFile)) {
        JOptionPane.showMessageDialog(this, "Unable to rename folder: " + folderName, "Error", JOptionPane.ERROR_MESSAGE);
        treeDir.requestFocus();
        return;
      }

      // The user object is replaced and the children are reloaded under the new path; nodeChanged
      // repaints the row with the new name.
      expandedList.remove(nodeFile.getPath());
      node.setUserObject(toFile);
      // Without clearing, initNode would see loaded children and keep Files that still point under
      // the old path.
      node.removeAllChildren();
      initNode(node);
      dirListModel.nodeChanged(node);
      selectNode(node);
      treeDir.requestFocus();
    }
  }

  // Returns the deepest existing node along the path of the given file
  private DefaultMutableTreeNode findLastKnowNode(File file) {
    // Example: for /home/u/docs the list becomes [/home/u/docs, /home/u, /home, /]. The search
    // starts at "/" among the root's children, and each deeper level is loaded before it is
    // searched. If docs is missing, the /home/u node is returned. If the top ancestor is not a
    // listed root, the result is null.
    DefaultMutableTreeNode node = null;
    DefaultMutableTreeNode lastNode = null;
    File tempFile = null;
    Vector list = new Vector();

    tempFile = file;
    while(tempFile != null) {
      list.add(tempFile);
      tempFile = tempFile.getParentFile();
    }

    tempFile = (File) list.get(list.size() - 1);
    node = findNode(rootNode, tempFile);
    lastNode = node;
    if(node == null) {
      return null;
    }
    for(int i = list.size() - 2; i >= 0; i--) {
      tempFile = (File) list.get(i);

      // Loads the children of the current level on demand, without expanding it in the view.
      initNode(node);

      node = findNode(node, tempFile);
      if(node == null) {
        break;
      }else {
        lastNode = node;
      }
    }

    return lastNode;
  }

  /**
   * Walks the same top-down path as findLastKnowNode, but returns null as soon as any level is
   * missing. It therefore succeeds only when the whole path exists in the tree.
   */
  private DefaultMutableTreeNode findNode(File file) {
    DefaultMutableTreeNode node = null;
    File tempFile = null;
    Vector list = new Vector();

    tempFile = file;
    while(tempFile != null) {
      list.add(tempFile);
      tempFile = tempFile.getParentFile();
    }

    tempFile = (File) list.get(list.size() - 1);
    node = findNode(rootNode, tempFile);
    if(node == null) {
      return null;
    }
    for(int i = list.size() - 2; i >= 0; i--) {
      tempFile = (File) list.get(i);

      initNode(node);

      node = findNode(node, tempFile);
      if(node == null) {
        // node is null here, so the loop stops and null is returned.
        break;
      }
    }

    return node;
  }

  /**
   * A linear scan of direct children only. File.compareTo compares abstract pathnames, so a
   * relative path or a different spelling of the same directory does not match.
   */
  private DefaultMutableTreeNode findNode(DefaultMutableTreeNode parent, File file) {
    DefaultMutableTreeNode childNode = null;
    File childFile = null;

    for(int i = 0; i < parent.getChildCount(); i++) {
      childNode = (DefaultMutableTreeNode) parent.getChildAt(i);
      childFile = (File) childNode.getUserObject();

      if(childFile.compareTo(file) == 0) {
        return childNode;
      }
    }

    return null;
  }

  public File getSelectFile() {
    DefaultMutableTreeNode node = null;
    File fileSel = null;

    // Null when nothing is selected, when the hidden root is selected, or when the selected node
    // holds no File.
    if(treeDir.getSelectionPath() == null) {
      return null;
    }

    node = (DefaultMutableTreeNode) treeDir.getSelectionPath().getLastPathComponent();
    if(node.equals(rootNode)) {
      return null;
    }

    if(node.getUserObject() instanceof File) {
      fileSel = (File) node.getUserObject();
    }

    return fileSel;
  }

  /**
   * After this runs, the node's children are its listed subdirectories, each with a placeholder. A
   * directory with no accepted entries ends up childless, so it is listed again on the next call.
   */
  private void initNode(DefaultMutableTreeNode node) {
    File parentFile = null;
    File[] childFiles = null;
    DefaultMutableTreeNode childNode = null;

    // Already loaded unless the only child is the empty placeholder
    if(node.getChildCount() != 0) {
      if(((DefaultMutableTreeNode) node.getFirstChild()).getUserObject() != null) {
        return;
      }
    }

    // Removes the placeholder before the real children are added.
    node.removeAllChildren();

    parentFile = (File) node.getUserObject();
    // listFiles returns null when the directory can't be read. The node is then left without
    // children.
    childFiles = parentFile.listFiles(new DirFileFilter());
    if(childFiles != null) {
      for(int i = 0; i < childFiles.length; i++) {
        childNode = new DefaultMutableTreeNode(childFiles[i]);
        node.add(childNode);
        // Placeholder so the node shows an expand handle until it is loaded
        childNode.add(new DefaultMutableTreeNode());
      }
    }

    // The model is told about the new children so that the tree repaints and its row count stays
    // correct.
    dirListModel.nodeStructureChanged(node);
  }

  private void initRoot() {
    File rootList[] = null;
    DefaultMutableTreeNode childNode = null;

    rootList = File.listRoots();
    // A new root and model are created on every call. Any node held from before this point belongs
    // to the discarded tree.
    rootNode = new DefaultMutableTreeNode("");
    dirListModel = new DefaultTreeModel(rootNode);
    treeDir.setModel(dirListModel);
    FileSystemUtil.clearFileIconCache();

    if(rootList != null) {
      for(int i = 0; i < rootList.length; i++) {
        childNode = new DefaultMutableTreeNode(rootList[i]);
        rootNode.add(childNode);
        childNode.add(new DefaultMutableTreeNode());
      }
    }

    // The root is hidden, but it must still be expanded or none of the file system roots would
    // show.
    treeDir.expandPath(new TreePath(rootNode));

    // No node is selected in the rebuilt tree, so the edit buttons start disabled.
    buttonAdd.setEnabled(false);
    buttonDel.setEnabled(false);
    buttonRename.setEnabled(false);
  }

  private void jbInit() throws Exception {
    gridBagLayout1 = new GridBagLayout();
    gridBagLayout2 = new GridBagLayout();
    this.setLayout(gridBagLayout1);
    labelCurrentDir = new JLabel();
    labelCurrentDir.setBorder(BorderFactory.createEtchedBorder());
    // A preferred width of 2 stops a long path from widening the panel. The grid weight of 1.0
    // stretches the label to fill the space beside the toolbar.
    labelCurrentDir.setPreferredSize(new Dimension(2, 22));
    panelInfo = new JPanel();
    panelInfo.setLayout(gridBagLayout2);
    toolbarAction = new JToolBar();
    toolbarAction.setFloatable(false);
    buttonHome = new MenuButton(null, imageList.getImageIcon(0));
    buttonHome.setPreferredSize(new Dimension(22, 22));
    buttonHome.setToolTipText("Home");
    buttonHome.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonHome_actionPerformed(e);
      }
    });
    buttonAdd = new MenuButton(null, imageList.getImageIcon(1));
    buttonAdd.setPreferredSize(new Dimension(22, 22));
    buttonAdd.setToolTipText("Add folder");
    buttonAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonAdd_actionPerformed(e);
      }
    });
    buttonDel = new MenuButton(null, imageList.getImageIcon(2));
    buttonDel.setPreferredSize(new Dimension(22, 22));
    buttonDel.setToolTipText("Delete folder");
    buttonDel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonDel_actionPerformed(e);
      }
    });
    buttonRename = new MenuButton(null, imageList.getImageIcon(3));
    buttonRename.setPreferredSize(new Dimension(22, 22));
    buttonRename.setToolTipText("Rename folder");
    buttonRename.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonRename_actionPerformed(e);
      }
    });
    buttonRefresh = new MenuButton(null, imageList.getImageIcon(4));
    buttonRefresh.setPreferredSize(new Dimension(22, 22));
    buttonRefresh.setToolTipText("Refresh(F5)");
    buttonRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonRefresh_actionPerformed(e);
      }
    });
    buttonRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonRefresh_actionPerformed(e);
      }
    });
    cellRenderer = new DirCellRenderer();
    scrollPaneDir = new JScrollPane();
    treeDir = new JTree();
    treeDir.addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillCollapse(TreeExpansionEvent e) {
      }

      public void treeWillExpand(TreeExpansionEvent e)
          throws ExpandVetoException {
        treeDir_treeWillExpand(e);
      }
    });
    treeDir.setAutoscrolls(true);
    treeDir.setCellRenderer(cellRenderer);
    treeDir.setRootVisible(false);
    treeDir.setShowsRootHandles(true);
    treeDir.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        treeDir_mouseMoved(e);
      }
    });
    treeDir.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    treeDir.setScrollsOnExpand(true);
    treeDir.addTreeExpansionListener(new TreeExpansionListener() {
      public void treeCollapsed(TreeExpansionEvent e) {
        treeDir_treeCollapsed(e);
      }

      public void treeExpanded(TreeExpansionEvent e) {
        treeDir_treeExpanded(e);
      }
    });
    treeDir.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        treeDir_valueChanged(e);
      }
    });
    // Row 0 holds the path label and toolbar and takes no extra height. Row 1 holds the tree's
    // scroll pane and takes all remaining space.
    this.add(panelInfo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                               , GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, 0), 0, 0));
    panelInfo.add(labelCurrentDir, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                    , GridBagConstraints.WEST,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 0), 0, 0));
    panelInfo.add(toolbarAction, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.CENTER,
                                                    GridBagConstraints.VERTICAL,
                                                    new Insets(0, 0, 0, 0), 0, 0));
    toolbarAction.add(buttonHome, null);
    toolbarAction.add(buttonAdd, null);
    toolbarAction.add(buttonDel, null);
    toolbarAction.add(buttonRename, null);
    toolbarAction.add(buttonRefresh, null);
    this.add(scrollPaneDir, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                    , GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 0), 0, 0));
    scrollPaneDir.getViewport().add(treeDir, null);

    buttonRefresh.getActionMap().put("REFRESH", actionRefresh);
    // WHEN_IN_FOCUSED_WINDOW makes F5 work wherever focus is in the window, not only on the
    // button.
    buttonRefresh.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStrokeRefresh, "REFRESH");
  }

  public void refresh() {
    // The handler ignores its event, so passing null is allowed.
    buttonRefresh_actionPerformed(null);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propDispatcher.removePropertyChangeListener(listener);
  }

  /**
   * Focus is forwarded to the tree, which is what the keyboard navigates.
   */
  public void requestFocus() {
    super.requestFocus();

    treeDir.requestFocus();
  }

  /**
   * Expands the node as well as selecting it, which triggers the lazy load of its children, and
   * then scrolls it into view.
   */
  private void selectNode(DefaultMutableTreeNode node) {
    TreePath treePath = null;

    if(node == null) {
      treeDir.setSelectionPath(null);
      return;
    }

    treePath = new TreePath(node.getPath());
    if(!treeDir.isExpanded(treePath)) {
      treeDir.expandPath(treePath);
    }
    // Skipping a path that is already selected avoids a second selection event. This is what keeps
    // the call from treeDir_valueChanged from looping.
    if(!treeDir.isPathSelected(treePath)) {
      treeDir.setSelectionPath(treePath);
    }
    treeDir.scrollPathToVisible(treePath);
  }

  private void setLabelCurrentDir(DefaultMutableTreeNode node) {
    File file = null;
    Icon icon = null;
    String fileName = null;
    String fullName = null;

    if(node == null) {
      labelCurrentDir.setIcon(null);
      labelCurrentDir.setText("");
      return;
    }

    // Placeholder nodes hold null, and the label keeps its current text when one of them is passed
    // in.
    if(node.getUserObject() == null) {
      return;
    }
    if(node.getUserObject() instanceof File) {
      file = (File) node.getUserObject();

      icon = FileSystemUtil.getFileIcon(file);
      labelCurrentDir.setIcon(icon);

      if(file.getParent() != null) {
        fileName = file.getPath();
        fullName = file.getPath();
      }else {
        // Example: "C:\" is shown as "C:", but "/" begins with the separator and stays "/" instead
        // of becoming empty.
        fileName = file.getPath();
        // Drop the trailing separator of drive roots such as "C:\"
        if(!fileName.startsWith(File.separator) && fileName.endsWith(File.separator)) {
          fileName = fileName.substring(0, fileName.length() - 1);
        }
        fullName = fileName;
      }
      labelCurrentDir.setText(fileName);
      labelCurrentDir.setToolTipText(fullName);
    }
  }

  /**
   * Returns false, and leaves the selection unchanged, unless every level of the path down to file
   * exists in the tree.
   */
  public boolean setSelectFile(File file) {
    DefaultMutableTreeNode node = null;

    node = findNode(file);
    if(node != null) {
      selectNode(node);
    }

    return node != null;
  }

  public void setSelectHomeFile() {
    buttonHome_actionPerformed(null);
  }

  void treeDir_mouseMoved(MouseEvent e) {
    TreePath treePath = null;
    DefaultMutableTreeNode node = null;
    File file = null;

    // Null when the pointer is not over a row, and the tooltip is then left as it was.
    treePath = treeDir.getPathForLocation(e.getX(), e.getY());
    if(treePath == null) {
      return;
    }
    node = (DefaultMutableTreeNode) treePath.getLastPathComponent();

    if(node.getUserObject() instanceof File) {
      file = (File) node.getUserObject();
      treeDir.setToolTipText(file.getName());
    }else {
      treeDir.setToolTipText(null);
    }
  }

  private void treeDir_treeCollapsed(TreeExpansionEvent e) {
    DefaultMutableTreeNode node = null;
    File nodeFile = null;

    if(e.getPath() == null) {
      return;
    }
    node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();

    if(node.equals(rootNode)) {
      return;
    }

    // Removing the path means a later refresh will not reopen this directory.
    if(node.getUserObject() instanceof File) {
      nodeFile = (File) node.getUserObject();
      expandedList.remove(nodeFile.getPath());
    }
  }

  private void treeDir_treeExpanded(TreeExpansionEvent e) {
    DefaultMutableTreeNode node = null;
    File nodeFile = null;

    if(e.getPath() == null) {
      return;
    }
    node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();

    if(node.equals(rootNode)) {
      return;
    }

    // Directories with no subdirectories are not recorded, because their expansion shows nothing.
    if(node.getChildCount() > 0 && node.getUserObject() instanceof File) {
      nodeFile = (File) node.getUserObject();
      expandedList.put(nodeFile.getPath(), nodeFile);
    }
  }

  private void treeDir_treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
    DefaultMutableTreeNode node = null;

    if(e.getPath() == null) {
      return;
    }
    node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();

    if(node.equals(rootNode)) {
      return;
    }

    // Replaces the placeholder with the real listing before the tree opens the node. The call
    // returns at once if the node is already loaded.
    initNode(node);
  }

  private void treeDir_valueChanged(TreeSelectionEvent e) {
    DefaultMutableTreeNode node = null;
    File oldValue = null;
    File newValue = null;

    // The old and new values are Files, or null for no selection or the hidden root.
    if(e.getOldLeadSelectionPath() != null) {
      node = (DefaultMutableTreeNode) e.getOldLeadSelectionPath().getLastPathComponent();
      if(node != rootNode) {
        oldValue = (File) node.getUserObject();
      }
    }
    if(e.getNewLeadSelectionPath() != null) {
      node = (DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent();
      if(node != rootNode) {
        newValue = (File) node.getUserObject();
      }
    }
    // PropertyChangeSupport skips the event when the old and new values are equal and not null.
    // Listeners run before the label and buttons update.
    propDispatcher.firePropertyChange(propChangeName, oldValue, newValue);

    if(newValue == null) {
      setLabelCurrentDir(null);

      buttonAdd.setEnabled(false);
      buttonDel.setEnabled(false);
      buttonRename.setEnabled(false);
    }else {

      // node here is the new lead node, because newValue is non-null only when the second block
      // set it.
      selectNode(node);

      setLabelCurrentDir(node);

      // Path counts: the hidden root is 1, a file system root such as "C:\" is 2, and its
      // subfolders are 3 or more. So a root can receive new folders but cannot be deleted or
      // renamed.
      if(e.getNewLeadSelectionPath().getPathCount() >= 2) {
        buttonAdd.setEnabled(true);
      }else {
        buttonAdd.setEnabled(false);
      }

      if(e.getNewLeadSelectionPath().getPathCount() >= 3) {
        buttonDel.setEnabled(true);
        buttonRename.setEnabled(true);
      }else {
        buttonDel.setEnabled(false);
        buttonRename.setEnabled(false);
      }
    }
  }
}
