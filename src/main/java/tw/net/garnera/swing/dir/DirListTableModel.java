package tw.net.garnera.swing.dir;

import java.io.File;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only model of a file list; every cell of a row holds the row's File, and
 * DirListCellRenderer draws its name, size, date and type by column.
 */
public class DirListTableModel extends AbstractTableModel {
  private static String[] columnNames = {"Name", "Size", "Modified", "Type"};
  /**
   * Raw Vector; getFile casts each element to File, so only Files may be added.
   */
  private Vector files = new Vector();

  public void addFile(File file) {
    files.addElement(file);
    // Fires one event per file: adding 3 files to 2 rows fires rows 2, 3 and 4 one at a time.
    fireTableRowsInserted(files.size() - 1, files.size() - 1);
  }

  public void addFile(File[] fileList) {
    // A null array throws NullPointerException; an empty one adds nothing.
    for (int i = 0; i < fileList.length; i++) {
      addFile(fileList[i]);
    }
  }

  public Class getColumnClass(int columnIndex) {
    // Every column reports File, so the table uses one File renderer for all four.
    return File.class;
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public String getColumnName(int column) {
    return columnNames[column];
  }

  public File getFile(int row) {
    return (File) files.elementAt(row);
  }

  public int getRowCount() {
    return files.size();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    return getFile(rowIndex);
  }

  public void removeAll() {
    files.removeAllElements();
    // One whole-table event, since all rows go at once.
    fireTableDataChanged();
  }
}
