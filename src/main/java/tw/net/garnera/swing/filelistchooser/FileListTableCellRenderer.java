package tw.net.garnera.swing.filelistchooser;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of FileListTableModel's column 2, which reports this class as its column class.
 */
public class FileListTableCellRenderer extends DefaultTableCellRenderer {
}
