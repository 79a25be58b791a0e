/*
 * Checks that N2AFilterWriter writes each non-ASCII char as a backslash-u escape with four
 * uppercase hex digits. It also checks that A2NFilterReader turns such escapes back into chars,
 * whether a read fills part of a buffer or takes one char at a time.
 */
package tw.net.garnera.io;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import org.junit.Test;

public class EscapeTest {

  @Test
  public void writtenEscapesReadBack() throws Exception {
    // The literal backslash before n stays as two plain chars; it is neither escaped on write nor
    // decoded on read.
    String text = "abc \u00e9t\u00e9 \u4e2d\u6587 x\\ny";
    StringWriter escaped = new StringWriter();
    Writer writer = new N2AFilterWriter(escaped);
    writer.write(text);
    writer.write('\u00e9');
    writer.close();
    assertEquals("abc \\u00E9t\\u00E9 \\u4E2D\\u6587 x\\ny\\u00E9", escaped.toString());

    BufferedReader reader = new BufferedReader(new A2NFilterReader(new StringReader(escaped.toString())));
    assertEquals(text + "\u00e9", reader.readLine());
  }

  @Test
  public void readFillsFromTheOffset() throws Exception {
    char[] buf = "0123456789ABCDEF".toCharArray();
    // Reading up to 10 chars at offset 5 returns 5: two letters, one decoded char and two letters.
    // buf keeps its old contents before index 5 and from index 10 on.
    int n = new A2NFilterReader(new StringReader("ab\\u4e2dcd")).read(buf, 5, 10);
    assertEquals(5, n);
    assertEquals("01234ab\u4e2dcdABCDEF", new String(buf));
  }

  @Test(timeout = 10000)
  public void smallReadsDecodeEscapes() throws Exception {
    A2NFilterReader reader = new A2NFilterReader(new StringReader("a\\u00e9b"));
    assertEquals('a', reader.read());
    assertEquals('\u00e9', reader.read());
    assertEquals('b', reader.read());
    assertEquals(-1, reader.read());

    reader = new A2NFilterReader(new StringReader("abcdefg\\u00e9xyz"));
    char[] buf = new char[10];
    // The first read stops before the escape and returns the 7 plain letters. The next read asks
    // for 2 chars and returns only the one decoded char.
    assertEquals(7, reader.read(buf, 0, 10));
    assertEquals(1, reader.read(buf, 0, 2));
    assertEquals('\u00e9', buf[0]);
  }
}
