/*
 * Checks DirPanel's folder selection. Selecting fires SelectedDirectoryChangedProperty with the
 * folder, and the selection survives refresh and a failed selection. Renaming the selected folder
 * through the panel's rename button and its dialog moves the selection to the new name, and its
 * subfolder can be selected under the new path.
 */
package tw.net.garnera.swing.DirPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirPanelTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Depth-first search of a component tree that returns the first match, the root itself included,
   * or null if nothing matches.
   */
  private static Component find(Component component, Predicate<Component> test) {
    if (test.test(component)) {
      return component;
    }
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        Component found = find(child, test);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void selectsFolderAndKeepsItOnRefresh() throws Exception {
    File folder = temp.newFolder("chosen");
    DirPanel panel = new DirPanel();
    Object[] fired = new Object[1];
    panel.addPropertyChangeListener(e -> {
      if ("SelectedDirectoryChangedProperty".equals(e.getPropertyName())) {
        fired[0] = e.getNewValue();
      }
    });

    assertTrue(panel.setSelectFile(folder));
    assertEquals(folder, fired[0]);
    assertEquals(folder, panel.getSelectFile());
    panel.refresh();
    assertEquals(folder, panel.getSelectFile());
    // setSelectFile returns false for a path that does not exist and keeps the previous selection.
    assertFalse(panel.setSelectFile(new File(folder, "missing")));
    assertEquals(folder, panel.getSelectFile());
  }

  @Test(timeout = 20000)
  public void renamedFolderKeepsItsSubfoldersReachable() throws Exception {
    File folder = temp.newFolder("before");
    File renamed = new File(temp.getRoot(), "after");
    assertTrue(new File(folder, "sub").mkdir());
    DirPanel panel = new DirPanel();
    // Selecting sub before folder means the subfolder has been reached under its old name before
    // the rename happens.
    assertTrue(panel.setSelectFile(new File(folder, "sub")));
    assertTrue(panel.setSelectFile(folder));

    // The rename button opens a window with a text field. This thread polls every 20 ms until such
    // a window is showing, then on the event thread types after and clicks its OK button, and ends
    // its loop.
    new Thread(() -> {
      while (true) {
        for (Window window : Window.getWindows()) {
          Component field = window.isShowing() ? find(window, c -> c instanceof JTextField) : null;
          if (field != null) {
            SwingUtilities.invokeLater(() -> {
              ((JTextField) field).setText("after");
              ((AbstractButton) find(window, c -> c instanceof AbstractButton
                  && "OK".equals(((AbstractButton) c).getText()))).doClick();
            });
            return;
          }
        }
        try {
          Thread.sleep(20);
        } catch (InterruptedException e) {
        }
      }
    }).start();
    // The rename button is found by its tool tip text.
    AbstractButton rename = (AbstractButton) find(panel, c -> c instanceof JComponent
        && "Rename folder".equals(((JComponent) c).getToolTipText()));
    // invokeAndWait returns only after the click's handler has finished on the event thread, so
    // the asserts after it see the renamed folder.
    SwingUtilities.invokeAndWait(rename::doClick);

    assertEquals(renamed, panel.getSelectFile());
    assertTrue(panel.setSelectFile(new File(renamed, "sub")));
    assertEquals(new File(renamed, "sub"), panel.getSelectFile());
  }
}
