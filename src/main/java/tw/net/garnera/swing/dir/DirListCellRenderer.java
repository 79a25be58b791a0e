/*
 * Renders directory-listing cells whose value is a File. Column 0 shows icon and name, 1 the size,
 * 2 the last-modified time and 3 the type description from FileSystemUtil, with the full path as
 * tooltip. A new JLabelTableCell is built on each call from the table, the selection and focus
 * flags, and the cell position.
 */
package tw.net.garnera.swing.dir;

import java.awt.Component;
import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import tw.net.garnera.swing.renderer.JLabelTableCell;
import tw.net.garnera.util.FileSystemUtil;

public class DirListCellRenderer implements TableCellRenderer{
  /**
   * Shared by every renderer and formatted in the default locale.
   */
  protected static DateFormat dateFormat = DateFormat.getDateTimeInstance();
  protected static NumberFormat numberFormat = NumberFormat.getNumberInstance();

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    JLabelTableCell labelTableCell = new JLabelTableCell(table, isSelected, hasFocus, row, column);
    labelTableCell.setToolTipText(null);
    if (value instanceof File) {
      File file = (File)value;
      switch (column) {
        case 0 :
          labelTableCell.setIcon(FileSystemUtil.getFileIcon(file));
          labelTableCell.setText(file.getName());
          labelTableCell.setHorizontalAlignment(SwingConstants.LEFT);
          break;
        case 1:
          labelTableCell.setIcon(null);
          // Directories show a blank size; for files the length is grouped, so 1234567 bytes
          // becomes "1,234,567" in an English locale.
          if (file.isDirectory()) {
            labelTableCell.setText("");
          }else {
            labelTableCell.setText(numberFormat.format(file.length()));
          }
          labelTableCell.setHorizontalAlignment(SwingConstants.RIGHT);
          break;
        case 2:
          labelTableCell.setIcon(null);
          labelTableCell.setText(dateFormat.format(new Date(file.lastModified())));
          labelTableCell.setHorizontalAlignment(SwingConstants.LEFT);
          break;
        case 3:
          labelTableCell.setIcon(null);
          labelTableCell.setText(FileSystemUtil.getFileTypeDescription(file));
          labelTableCell.setHorizontalAlignment(SwingConstants.LEFT);
          break;
      }
      // Set whatever the column is, so hovering any cell of a row shows that file's path.
      labelTableCell.setToolTipText(file.getPath());
      return labelTableCell;
    }
    return null;
  }

}
