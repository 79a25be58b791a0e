/*
 * Holds an editable list of strings in a three-column Swing table model. Column 1 carries the
 * text, column 0 stays empty and read-only, and column 2 mirrors column 1 and reports the renderer
 * class, so a JTable can pick a renderer for it. Rows enter trimmed through add, can be reordered
 * or removed by index, and getValues reads the list back.
 */
package tw.net.garnera.swing.filelistchooser;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class FileListTableModel
    extends DefaultTableModel {
  public FileListTableModel(String columnName) {
    super();
    addColumn(" ");
    addColumn(columnName);
    addColumn(" ");
  }

  public void add(String[] values) {
    for (int i = 0; i < values.length; i++) {
      add(values[i]);
    }
  }

  public void add(String value) {
    String newValue = value.trim();
    String[] rowData = new String[3];
    rowData[0] = "";
    rowData[1] = newValue;
    rowData[2] = "";
    addRow(rowData);
  }

  public Class getColumnClass(int columnIndex) {
    if (columnIndex == 2) {
      // Column 2 reports the renderer class as its column class.
      return FileListTableCellRenderer.class;
    } else {
      return super.getColumnClass(columnIndex);
    }
  }

  public Object getValueAt(int row, int column) {
    if (column == 2) {
      // Reads column 1, so column 2 always shows the row's text whatever is stored in its own
      // cell.
      return super.getValueAt(row, 1);
    } else {
      return super.getValueAt(row, column);
    }
  }

  public String[] getValues() {
    ArrayList values = new ArrayList();
    for (int i = 0; i < getRowCount(); i++) {
      // Blank rows are dropped, so a row cleared by editing does not reach the result.
      String value = getValueAt(i, 1).toString().trim();
      if (value.length() > 0) {
        values.add(value);
      }
    }
    return (String[]) values.toArray(new String[0]);
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (columnIndex == 0) {
      return false;
    } else {
      return true;
    }
  }

  public void moveDown(int index) {
    if (getRowCount() == 0) {
      return;
    }
    if (index >= getRowCount() - 1) {
      return;
    }
    // The stored row vector itself is moved. For example, rows a, b, c with moveDown(1) become a,
    // c, b, while moveDown(2) on the last row returns early.
    Vector rowData = (Vector) getDataVector().get(index);
    removeRow(index);
    insertRow(index + 1, rowData);
  }

  public void moveUp(int index) {
    if (getRowCount() == 0) {
      return;
    }
    if (index == 0) {
      return;
    }
    if (index >= getRowCount()) {
      return;
    }
    Vector rowData = (Vector) getDataVector().get(index);
    removeRow(index);
    insertRow(index - 1, rowData);
  }

  public void remove(int[] rows) {
    // Going from the last entry back keeps earlier indices valid when rows is ascending, as each
    // removal shifts only the rows after it.
    for (int i = rows.length - 1; i >= 0; i--) {
      removeRow(rows[i]);
    }
  }

  public void remove(int row) {
    removeRow(row);
  }

  public void removeAll() {
    for (int i = getRowCount() - 1; i >= 0; i--) {
      removeRow(i);
    }
  }

  public void setValueAt(Object aValue, int row, int column) {
    if (column == 2) {
      super.setValueAt(aValue, row, 1);
    }
    super.setValueAt(aValue, row, column);
  }
}
