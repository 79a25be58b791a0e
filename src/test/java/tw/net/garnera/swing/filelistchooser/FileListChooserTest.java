/*
 * Checks FileListTableModel's list of names: trimming and blank removal on add, removal by row,
 * moving rows up and down, and a column that mirrors the name. It also checks that the eight
 * resource icons are 16 by 16, and that the table paints with column 2's renderer class.
 */
package tw.net.garnera.swing.filelistchooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JTable;

import org.junit.Test;

public class FileListChooserTest {

  @Test
  public void keepsAndMovesFileNames() {
    FileListTableModel model = new FileListTableModel("Files");
    // add trims each name and drops blank ones, so four inputs give three values.
    model.add(new String[] {" a.txt ", "b.txt", "  ", "c.txt"});
    assertArrayEquals(new String[] {"a.txt", "b.txt", "c.txt"}, model.getValues());

    model.remove(new int[] {1, 2});
    model.add("d.txt");
    assertArrayEquals(new String[] {"a.txt", "c.txt", "d.txt"}, model.getValues());
    // moveUp(0) and moveDown(2) are at the ends of a, c, d and change nothing; moveUp(2) swaps
    // rows 1 and 2, giving a, d, c.
    model.moveUp(0);
    model.moveDown(2);
    model.moveUp(2);
    assertArrayEquals(new String[] {"a.txt", "d.txt", "c.txt"}, model.getValues());
    // moveDown(0) swaps rows 0 and 1.
    model.moveDown(0);
    assertArrayEquals(new String[] {"d.txt", "a.txt", "c.txt"}, model.getValues());

    // Columns 1 and 2 both give the row's name, so writing through column 2 changes what column 1
    // returns.
    model.setValueAt("e.txt", 1, 2);
    assertEquals("e.txt", model.getValueAt(1, 1));
    assertEquals("e.txt", model.getValueAt(1, 2));
  }

  @Test
  public void resourceHoldsEightIcons() {
    ImageIcon[] icons = {Resource.ICON_ADD, Resource.ICON_REMOVE, Resource.ICON_UP, Resource.ICON_DOWN,
        Resource.ICON_ADD_1, Resource.ICON_REMOVE_1, Resource.ICON_UP_1, Resource.ICON_DOWN_1};
    for (ImageIcon icon : icons) {
      assertEquals(16, icon.getIconWidth());
      assertEquals(16, icon.getIconHeight());
    }
  }

  @Test
  public void tablePaintsTheMirrorColumn() {
    JTable table = new JTable(new FileListTableModel("Files"));
    ((FileListTableModel) table.getModel()).add("a.txt");
    table.setSize(300, 100);
    table.doLayout();
    table.paint(new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
    // Column 2 reports FileListTableCellRenderer as its class, and painting the table through it
    // must not throw.
    assertEquals(FileListTableCellRenderer.class, table.getColumnClass(2));
  }
}
