package tw.net.garnera.io;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * native to ascii filtered writer
 */
public class N2AFilterWriter extends FilterWriter {
  int count = 0;

  /**
   * Create a new filtered writer based on field out
   * @param out A Writer object to provde undering stream.
   * @exception NullPointerException when out is null.
   */
  public N2AFilterWriter(Writer out) {
    super(out);
  }

  public void write(String str, int off, int len) throws IOException {
    write(str.toCharArray(), off, len);
  }

  /**
   * Write a portion of an array of characters.
   * @param cbuf Array of characters
   * @param off Offset from which to start writing characters
   * @param len Number of characters to write
   * @exception IOException If an I/O error occurs
   */
  public void write(char[] cbuf, int off, int len) throws IOException {
    StringBuffer sb;
    int pad = 0;
    for (int idx = off; idx < off + len; idx++) {
      // Only chars above 0x7F are escaped; ASCII passes through unchanged.
      if (cbuf[idx] > 0x7F) {
        out.write('\\');
        out.write('u');
        // Hex is reversed, padded with '0' on the end, then written back to front, which left-pads
        // to four digits: 0xE9 gives "00E9".
        sb = new StringBuffer(Integer.toHexString(cbuf[idx]).toUpperCase());
        sb.reverse();
        pad = 4 - sb.length();
        for (int i = 0; i < pad; i++)
          sb.append('0');
        for (int i = 0; i < 4; i++) {
          out.write(sb.charAt(3 - i));
          count++;
        }
      } else {
        out.write(cbuf[idx]);
        count++;
      }
      // Flushes about every 1024 chars; escape chars count here but the backslash and 'u' do not.
      if (count > 1024) {
        out.flush();
        count = 0;
      }
    }
    out.flush();
  }

  /**
   * Write a single character.
   * @exception IOException If an I/O error occurs
   */
  public void write(int c) throws IOException {
    char[] cbuf = new char[1];
    cbuf[0] = (char) c;
    this.write(cbuf, 0, 1);
  }
}
