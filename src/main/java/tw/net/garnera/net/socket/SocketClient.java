package tw.net.garnera.net.socket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;

/**
 * Wraps a socket in buffered line readers and writers using the platform default charset.
 */
public class SocketClient {
  private BufferedReader inReader = null;
  private BufferedWriter outWriter = null;
  private Socket socket = null;
  private boolean autoFlush;

  /**
   * SocketClient封裝java.net.Socket,內部實做java.io.InputStreamReader以及
   * java.io.OutputStreamWriter
   *
   * @param socket java.net.Socket
   * @throws Exception if socket is null or its streams cannot be opened
   */
  public SocketClient(Socket socket) throws Exception {
    // Every write flushes by default, so each call goes out right away.
    autoFlush = true;
    init(socket);
  }

  /**
   * create and initial a socket from a specific remote host:port.
   * @param host destination host name.
   * @param port destination host port.
   * @throws Exception if the socket cannot be created.
   */
  public SocketClient(String host,int port) throws Exception{
    autoFlush = true;
    init(new Socket(host,port));
  }

  /**
   * Leaves the socket unset; a subclass must call init before using any I/O method, or they throw
   * NullPointerException.
   */
  protected  SocketClient(){
    autoFlush = true;
  }

  /**
   * 關閉SocketClient的連線
   * @throws Exception
   */
  public void close() throws Exception{
    // Closing the socket also unblocks a readLine waiting on another thread, which then throws.
    socket.close();
  }

  /**
   * finalize method for this socket
   */
  protected void finalize(){
    // Errors are dropped, including the NullPointerException when init never ran.
    try{
      close();
    }catch(Exception e) {
    }
  }

  /**
   * flush out buffer
   * @throws Exception
   */
  public void flush() throws Exception{
    outWriter.flush();
  }

  /**
   * 初始化該物件
   * @param socket java.net.Socket
   * @throws Exception if socket is null or its streams cannot be opened
   */
  protected void init(Socket socket) throws Exception{
    // Only a null socket is checked here; stream errors from the socket come out of getInputStream
    // or getOutputStream.
    if (socket == null)
      throw new Exception("Socket is null");
    this.socket = socket;
    inReader = new
        BufferedReader(new InputStreamReader(socket.getInputStream()));
    outWriter = new
        BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
  }

  /**
   * 輸出換行字元
   * @throws Exception
   */
  public void newLine() throws Exception{
    // Writes the platform line separator, not always a CRLF.
    outWriter.newLine();
    if(autoFlush)
      outWriter.flush();
  }

  /**
   * 讀取字元陣列
   * @param charbuf 字元陣列
   * @return 讀取的長度或-1(無法讀取)
   * @throws Exception
   */
  public int read(char[] charbuf) throws Exception{
    return inReader.read(charbuf);
  }

  /**
   * 讀取一個字元
   * @return 讀取到的字元或-1(無法讀取)
   * @throws Exception
   */
  public int read() throws Exception{
    return inReader.read();
  }

  /**
   * 讀取一部份的字元陣列
   * @param charbuf 字元陣列
   * @param off 開始
   * @param len 長度
   * @return 讀取的長度或-1(無法讀取)
   * @throws Exception
   */
  public int read(char[] charbuf,int off,int len) throws Exception{
    return inReader.read(charbuf,off,len);
  }

  /**
   * 從inputReader讀取一行資料
   * @return String,如果has no more line of character,return null.
   * @throws Exception
   */
  public String readLine()throws Exception {
    // Returns null once the peer closes the stream.
    String line = inReader.readLine();
    if(DEBUG)
      System.out.println("Socket read : " + line);
    return line;
  }

  /**
   * setup the auto flush mode, default is open.
   * @param autoFlush true (open auto flush mode), false (close auto flush mode).
   */
  public void setAutoFlush(boolean autoFlush) {
    // With it off, output stays buffered until flush(), newLine() or a full buffer.
    this.autoFlush = autoFlush;
  }

  /**
   * 設定Socket的timeout
   * @param timeoutmsec timeout in msec
   * @throws SocketException
   */
  public void setSoTimeout(int timeoutmsec) throws SocketException {
    // A read that waits longer than this throws SocketTimeoutException.
    socket.setSoTimeout(timeoutmsec);
  }

  /**
   * write a string into outputWriter ,if autoflush open then outputWriter will
   * flush automaticly, you can close auto flush mode via method::setAutoFlush.
   * @param str string to write.
   * @throws Exception
   */
  public void write(String str) throws Exception{
    outWriter.write(str);
    if(autoFlush)
      outWriter.flush();
  }

  /**
   * write a portion of a string into outputWriter ,if autoflush open then
   * outputWriter will flush automaticly, you can close auto flush mode via
   * method::setAutoFlush.
   * @param str string to write.
   * @param off sets the offset in the string.
   * @param len The number of characters to write.
   * @throws Exception an IOException occur.
   */
  public void write(String str,int off,int len)throws Exception {
    outWriter.write(str,off,len);
    if(autoFlush)
      outWriter.flush();
  }

  /**
   * write a portion of an array of characters into outputWriter ,if autoflush open
   * then outputWriter will flush automaticly, you can close auto flush mode via
   * method::setAutoFlush.
   * @param cbuf a buffer of character.
   * @param off sets the offset in the array.
   * @param len The number of characters to write.
   * @throws Exception an I/O error occur.
   */
  public void write(char[] cbuf,int off,int len) throws Exception {
    outWriter.write(cbuf,off,len);
    if(autoFlush)
      outWriter.flush();
  }

  /**
   * write a single character into outputWriter ,if autoflush open then
   * outputWriter will flush automaticly, you can close auto flush mode via
   * method::setAutoFlush.
   * @param c Character to write
   * @throws Exception an IOException occur.
   */
  public void write(int c) throws Exception {
    outWriter.write(c);
    if(autoFlush)
      outWriter.flush();
  }

  /**
   * write chars into outputWriter ,if autoflush open then outputWriter will
   * flush automaticly, you can close auto flush mode via method::setAutoFlush.
   * @param cbuf a buffer to write
   * @throws Exception an IOException occur.
   */
  public void write(char[] cbuf) throws Exception {
    outWriter.write(cbuf);
    if(autoFlush)
      outWriter.flush();
  }

  /**
   * 輸出一行
   * @param line 一個字串,尾端指標將會加上換行字元
   * @throws Exception when io error occur.
   */
  public void writeln(String line) throws Exception {
    if(DEBUG)
      System.out.println("Socket write : " + line);
    outWriter.write(line);
    // Line end is platform dependent, as in newLine().
    outWriter.newLine();
    if(autoFlush)
      outWriter.flush();
  }

  /**
   * Set once per object from the DEBUG system property at construction; any value, even empty,
   * turns on console echo.
   */
  private boolean DEBUG = (System.getProperty("DEBUG") != null);

}
