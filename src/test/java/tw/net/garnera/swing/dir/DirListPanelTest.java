/*
 * Checks that DirListPanel shows names and sizes of added files, reports a selection of rows as a
 * File array, round-trips column widths as a comma-separated string, and empties on removeAll.
 */
package tw.net.garnera.swing.dir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.text.NumberFormat;

import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirListPanelTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Asks the table to prepare the cell's renderer and reads the label's text, which is what that
   * row shows in that column.
   */
  private String shown(DirListPanel panel, int row, int column) {
    return ((JLabel) panel.tableMain.prepareRenderer(
        panel.tableMain.getCellRenderer(row, column), row, column)).getText();
  }

  @Test
  public void listsFilesAndReportsSelectionAndWidths() throws Exception {
    File inner = temp.newFolder("inner");
    File notes = temp.newFile("notes.txt");
    Files.write(notes.toPath(), new byte[1234]);
    DirListPanel panel = new DirListPanel();
    panel.addFile(new File[] {inner, notes});

    assertEquals(2, panel.tableMain.getRowCount());
    assertEquals("inner", shown(panel, 0, 0));
    // A folder shows an empty size. The file's 1234 bytes are formatted with the default locale's
    // number format, so the expected text changes with the locale.
    assertEquals("", shown(panel, 0, 1));
    assertEquals(NumberFormat.getNumberInstance().format(1234), shown(panel, 1, 1));

    Object[] selected = new Object[1];
    panel.addPropertyChangeListener(e -> {
      if (DirListPanel.FILE_SELECTION_CHANGED.equals(e.getPropertyName())) {
        selected[0] = e.getNewValue();
      }
    });
    // Selecting both rows fires FILE_SELECTION_CHANGED with the two files in row order.
    panel.tableMain.setRowSelectionInterval(0, 1);
    assertArrayEquals(new File[] {inner, notes}, (File[]) selected[0]);

    panel.setColumnsWidth("50,60,70,80");
    assertEquals("50,60,70,80", panel.getColumnsWidthString());
    panel.removeAll();
    assertEquals(0, panel.tableMain.getRowCount());
  }
}
