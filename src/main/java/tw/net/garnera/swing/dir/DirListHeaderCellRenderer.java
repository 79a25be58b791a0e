/*
 * Header renderer that shows each column's header value as text, aligning column 1 right and the
 * others left.
 */
package tw.net.garnera.swing.dir;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import tw.net.garnera.swing.renderer.JLabelTableHeaderCell;

public class DirListHeaderCellRenderer implements TableCellRenderer{

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    JLabelTableHeaderCell labelTableHeaderCell = new JLabelTableHeaderCell(table);
    // A null header value shows as empty text.
    labelTableHeaderCell.setText(value == null ? "" : value.toString());
    switch (column) {
      // Right-aligned so the heading sits over the right-aligned sizes from DirListCellRenderer.
      case 1:
        labelTableHeaderCell.setHorizontalAlignment(SwingConstants.RIGHT);
        break;
      default:
        labelTableHeaderCell.setHorizontalAlignment(SwingConstants.LEFT);
        break;
    }
    return labelTableHeaderCell;
  }

}
