package tw.net.garnera.swing.renderer;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * Label that paints like a header cell of the given table.
 */
public class JLabelTableHeaderCell extends JLabel {

  public JLabelTableHeaderCell(JTable table) {
    // getTableHeader returns null for a table with no header, and the next line would then throw.
    JTableHeader header = table.getTableHeader();
    setFont(header.getFont());
    setForeground(header.getForeground());
    setBackground(header.getBackground());
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
  }
}
