package tw.net.garnera.swing.DirPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirPanelTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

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
    assertFalse(panel.setSelectFile(new File(folder, "missing")));
    assertEquals(folder, panel.getSelectFile());
  }
}
