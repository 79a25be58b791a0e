/*
 * Tests FileCRC32, which computes a file's CRC-32 and reports progress to action listeners through
 * the event ID as a percentage. Results are checked against java.util.zip.CRC32 over the same
 * bytes. A listener may call stop to end the computation early, and main prints one line per file
 * argument.
 */
package tw.net.garnera.util.crc32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCRC32Test {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void computesCrcWithRisingProgressUntilStopped() throws Exception {
    // Three full 256 KiB blocks plus 100 bytes, so reading block by block fires four progress
    // events.
    byte[] data = new byte[3 * 256 * 1024 + 100];
    // A fixed seed keeps the data the same on every run.
    new Random(7).nextBytes(data);
    File file = temp.newFile("data.bin");
    Files.write(file.toPath(), data);
    CRC32 expected = new CRC32();
    expected.update(data);

    List<Integer> progress = new ArrayList<>();
    FileCRC32 fileCRC32 = new FileCRC32();
    fileCRC32.addActionListener(e -> progress.add(e.getID()));
    assertEquals(expected.getValue(), fileCRC32.calcFileCrc32(file));
    assertEquals(4, progress.size());
    assertTrue(progress.get(0) < progress.get(1));
    assertEquals(100, (int) progress.get(3));

    FileCRC32 stopped = new FileCRC32();
    // Stopping inside the first event leaves only the first 256 KiB in the result.
    stopped.addActionListener(e -> stopped.stop());
    CRC32 firstBlock = new CRC32();
    firstBlock.update(data, 0, 256 * 1024);
    assertEquals(firstBlock.getValue(), stopped.calcFileCrc32(file));
  }

  @Test(expected = FileNotFoundException.class)
  public void missingFileThrows() throws Exception {
    new FileCRC32().calcFileCrc32(new File(temp.getRoot(), "missing"));
  }

  @Test
  public void commandPrintsEachFile() throws Exception {
    File file = temp.newFile("a.txt");
    Files.write(file.toPath(), "hello".getBytes("US-ASCII"));
    String missing = new File(temp.getRoot(), "missing").getPath();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream oldOut = System.out;
    PrintStream oldErr = System.err;
    System.setOut(new PrintStream(out, true));
    System.setErr(new PrintStream(err, true));
    try {
      FileCRC32.main(new String[] {missing, file.getPath()});
    } finally {
      System.setOut(oldOut);
      System.setErr(oldErr);
    }
    // Each line is the CRC in lowercase hex, two spaces and the path; the missing file listed
    // first does not stop processing.
    assertEquals("3610a686  " + file.getPath() + System.lineSeparator(), out.toString());
    assertTrue(err.toString().startsWith(missing + ": java.io.FileNotFoundException"));
  }
}
