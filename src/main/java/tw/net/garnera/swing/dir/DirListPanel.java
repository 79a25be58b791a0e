/*
 * Scrollable table of files backed by DirListTableModel, with the directory cell and header
 * renderers installed. Adding and clearing files goes straight to the model. Row selection changes
 * are republished to PropertyChangeListeners as FILE_SELECTION_CHANGED with the selected File
 * array, and column resizes as COLUMN_WIDTH_CHANGED with a comma-separated width string.
 * setColumnsWidth(String) reads that string form back, so a listener can store widths and the
 * caller restore them later.
 */
package tw.net.garnera.swing.dir;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

public class DirListPanel extends JPanel{
  DirListCellRenderer dirListCellRenderer = new DirListCellRenderer();
  DirListHeaderCellRenderer dirListHeaderCellRenderer = new DirListHeaderCellRenderer();
  DirListTableModel dirListTableModel = new DirListTableModel();
  GridBagLayout gridBagLayoutMain = new GridBagLayout();
  JScrollPane scrollPaneMain = new JScrollPane();
  JTable tableMain = new JTable();

  private PropertyChangeSupport propDispatcher = new PropertyChangeSupport(this);
  /**
   * Property names used for the events this panel fires.
   */
  public static String FILE_SELECTION_CHANGED = "FileSelectionChanged";
  public static String COLUMN_WIDTH_CHANGED = "ColumnWidthChanged";

  TableColumnModel tableColumnModelMain = tableMain.getColumnModel();
  ListSelectionModel listSelectionModelMain = tableMain.getSelectionModel();

  public DirListPanel() {
    try {
      jbInit();
    }catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public void addFile(File file) {
    dirListTableModel.addFile(file);
  }

  public void addFile(File[] files) {
    dirListTableModel.addFile(files);
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    propDispatcher.addPropertyChangeListener(l);
  }

  public int[] getColumnsWidth() {
    // Widths follow the column model's order, which is view order if the user has moved columns.
    int[] widths = new int[tableColumnModelMain.getColumnCount()];
    for (int count=0; count<widths.length; count++) {
      widths[count] = tableColumnModelMain.getColumn(count).getPreferredWidth();
    }
    return widths;
  }

  public String getColumnsWidthString() {
    int[] widths = getColumnsWidth();
    // Example: widths 200, 100, 150, 100 build "200,100,150,100," and the trailing comma is cut;
    // with no columns the result is "".
    String value = "";
    for (int count=0; count<widths.length; count++) {
      value += String.valueOf(widths[count]) + ",";
    }
    if (value.endsWith(",")) {
      value = value.substring(0, value.length()-1);
    }
    return value;
  }

  void jbInit() throws Exception {
    this.setLayout(gridBagLayoutMain);
    // With auto-resize off the set widths stay as they are and the scroll pane scrolls
    // horizontally when the columns are wider than the view.
    tableMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    tableMain.setModel(dirListTableModel);
    tableMain.setRowHeight(20);
    tableMain.setRowSelectionAllowed(true);
    tableMain.getTableHeader().setDefaultRenderer(dirListHeaderCellRenderer);
    // Applies to columns whose model class is File or a subclass, since JTable looks up default
    // renderers by column class.
    tableMain.setDefaultRenderer(File.class, dirListCellRenderer);
    tableColumnModelMain.addColumnModelListener(new TableColumnModelListener() {
      public void columnAdded(TableColumnModelEvent e) {
      }
      public void columnMarginChanged(ChangeEvent e) {
        tableColumnModelMain_columnMarginChanged(e);
      }
      public void columnMoved(TableColumnModelEvent e) {
      }
      public void columnRemoved(TableColumnModelEvent e) {
      }
      public void columnSelectionChanged(ListSelectionEvent e) {
      }
    });
    listSelectionModelMain.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        listSelectionModelMain_valueChanged(e);
      }
    });
    add(scrollPaneMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    scrollPaneMain.getViewport().add(tableMain, null);
    // Indexes 0 to 3 match the columns DirListCellRenderer handles; with fewer than four columns
    // getColumn throws, and the constructor only prints the exception.
    tableColumnModelMain.getColumn(0).setPreferredWidth(200);
    tableColumnModelMain.getColumn(1).setPreferredWidth(100);
    tableColumnModelMain.getColumn(2).setPreferredWidth(150);
    tableColumnModelMain.getColumn(3).setPreferredWidth(100);
  }

  void listSelectionModelMain_valueChanged(ListSelectionEvent e) {
    // Selected rows are passed to the model as indexes directly, with no view-to-model conversion.
    int index[] = tableMain.getSelectedRows();
    File[] files = new File[index.length];
    for (int count=0; count<index.length; count++) {
      files[count] = dirListTableModel.getFile(index[count]);
    }
    try {
      // With a null old value PropertyChangeSupport always fires, so listeners get every selection
      // event, including the adjusting ones during a drag.
      propDispatcher.firePropertyChange(FILE_SELECTION_CHANGED, null, files);
    }catch (Exception ex) {}
  }

  /**
   * Overrides JPanel.removeAll to clear the model's files; the panel's child components stay in
   * place.
   */
  public void removeAll() {
    dirListTableModel.removeAll();
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    propDispatcher.removePropertyChangeListener(l);
  }

  public void setColumnsWidth(String widthsString) {
    StringTokenizer stk = new StringTokenizer(widthsString, ",");
    // A bad token is consumed before parsing fails, so its column keeps its width and later tokens
    // still reach later columns: "200,x,150" sets columns 0 and 2. StringTokenizer skips empty
    // tokens, so "200,,150" sets columns 0 and 1.
    for (int count=0; stk.hasMoreElements() && count<=tableColumnModelMain.getColumnCount(); count++) {
      try {
        tableColumnModelMain.getColumn(count).setPreferredWidth(Integer.parseInt(stk.nextToken()));
      }catch(Exception ex) {}
    }
  }

  public void setColumnsWidth(int[] widths) {
    int columns = tableColumnModelMain.getColumnCount();
    // Stops at whichever is shorter, the array or the column list, and ignores any extra values.
    for (int count=0; count<widths.length && count<columns; count++) {
      tableColumnModelMain.getColumn(count).setPreferredWidth(widths[count]);
    }
  }

  void tableColumnModelMain_columnMarginChanged(ChangeEvent e) {
    try {
      // Column resizes reach this handler, so dragging a column edge sends many events, each
      // carrying the full width string.
      propDispatcher.firePropertyChange(COLUMN_WIDTH_CHANGED, null, getColumnsWidthString());
    }catch (Exception ex) {}
  }

}
