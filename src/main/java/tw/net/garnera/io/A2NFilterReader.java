package tw.net.garnera.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reader that turns backslash-u sequences with four hex digits back into chars and passes every
 * other char through.
 */
public class A2NFilterReader extends FilterReader {
  private char[] trailChars = null;
  private int pendingChar = -1;

  /**
   * Create a new filtered reader.
   * @param in a Reader object providing the underlying stream.
   * @exception NullPointerException if in is null
   */
  public A2NFilterReader(Reader in) {
    super(in);
  }

  public int read(char[] cbuf, int off, int len) throws IOException {
    if (pendingChar >= 0 && len > 0) {
      cbuf[off] = (char) pendingChar;
      pendingChar = -1;
      return 1;
    }

    int filled = 0;
    int outLen = 0;
    char c = ' ';
    // Input is read in chunks of at least 6 chars, room for a whole escape; output stops at len and
    // the input not yet used is kept for the next read.
    char[] buf = new char[Math.max(len, 6)];
    boolean unusedFlag = false;
    boolean endOfStream = false;

    // Step 0. 將trailChars放到buffer中，若有的話
    if (trailChars != null) {
      for (int i = 0; i < trailChars.length; i++)
        buf[i] = trailChars[i];
      filled = trailChars.length;
      trailChars = null;
    }

    // Step 1. 將in的資料讀入到buffer中
    int n = in.read(buf, filled, buf.length - filled);
    if (n < 0)
      endOfStream = true;
    else
      filled += n;

    if (endOfStream && filled == 0)
      return -1;

    // Step 2. 開始從buffer中萃取出資料
    int i = 0;
    while (i < filled && outLen < len) {
      c = buf[i++];
      // At the end of the stream with 5 chars or fewer left, a backslash is copied as is rather
      // than held back.
      if (c == '\\' && ( !endOfStream || filled > 5)) {
        int remaining = filled - i;
        // An escape cut off at the chunk edge is stored and put back in front of the next read.
        if (remaining < 5) {
          // 無法再format,將剩餘的資料放入trailChars中
          trailChars = new char[1 + remaining];
          trailChars[0] = c;
          for (int j = 0; j < remaining; j++)
            trailChars[1 + j] = buf[i + j];
          break;
        }
        c = buf[i++];
        if (c == 'u' && new String(buf, i, 4).matches("[0-9a-fA-F]{4}")) {
          // A "u" without four hex digits after it is copied as is.
          char convertedChar = (char)Integer.parseInt(new String(buf, i, 4), 16);
          cbuf[off + outLen++] = convertedChar;
          i += 4;
        } else {
          cbuf[off + outLen++] = '\\';
          if (outLen == len) {
            // Only the backslash fits; the char after it comes first in the next read.
            pendingChar = c;
            break;
          }
          cbuf[off + outLen++] = c;
        }
      } else
        cbuf[off + outLen++] = c;
    }
    if (trailChars == null && i < filled)
      trailChars = new String(buf, i, filled - i).toCharArray();
    return outLen;
  }

  public int read() throws IOException {
     char[] cbuf = new char[1];
     int n;
     // A 0 return (a backslash held back for the next call) reads again.
     while ((n = read(cbuf, 0, 1)) == 0)
       ;
     if(n == -1)
       return -1;
     else
       return cbuf[0];
  }
}
