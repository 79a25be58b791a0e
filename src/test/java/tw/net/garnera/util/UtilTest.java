package tw.net.garnera.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void typeDescriptionFallsBackToExtensionOrName() throws Exception {
    assertEquals("txt File", FileSystemUtil.getFileTypeDescription(temp.newFile("notes.txt")));
    assertEquals("notes File", FileSystemUtil.getFileTypeDescription(temp.newFile("notes")));
    assertEquals("inner Folder", FileSystemUtil.getFileTypeDescription(temp.newFolder("inner")));
  }
}
