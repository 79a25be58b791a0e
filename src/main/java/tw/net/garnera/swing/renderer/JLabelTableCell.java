package tw.net.garnera.swing.renderer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Label that paints like a table cell: the table's font, its selection colours when selected, and
 * the look and feel's focus border when it has the focus.
 */
public class JLabelTableCell extends JLabel {

  public JLabelTableCell(JTable table, boolean isSelected, boolean hasFocus, int row, int column) {
    // A JLabel is transparent by default; without this, the background colour would never be
    // painted.
    setOpaque(true);
    setFont(table.getFont());
    setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder")
        : BorderFactory.createEmptyBorder(1, 1, 1, 1));
  }
}
