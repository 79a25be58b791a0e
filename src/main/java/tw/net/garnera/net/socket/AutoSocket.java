package tw.net.garnera.net.socket;

import java.net.Socket;
import java.util.Vector;

import tw.net.garnera.net.socket.event.SocketListener;

/**
 * Socket client that reads lines on its own thread and hands each to every registered
 * SocketListener.
 */
public class AutoSocket extends SocketClient implements Runnable {
  private Vector listeners = new Vector();
  private boolean notifyLost = true;
  private Thread thread = null;

  /**
   * 封裝java.net.Socket, 內部實做Thread
   *
   * 每收到一行自動notifyDataReceiveListerners
   *
   * @param socket
   * @throws Exception
   */

  public AutoSocket(Socket socket) throws Exception {
    super(socket);
  }

  /**
   * create and initial a socket from a specific remote host:port.
   * @param host destination host name.
   * @param port destination host port.
   * @throws Exception if the socket cannot be created.
   */
  public AutoSocket(String host, int port) throws Exception {
    super(host,port);
  }

  protected AutoSocket() {}

  /**
   * Register a socketListener object to this socket.
   * @param listener listener object.
   */
  public void addSocketListener(SocketListener listener) {
    synchronized (listeners) {
      if (!listeners.contains(listener))
        listeners.addElement(listener);
    }
  }

  /**
   * notify all listener that this socket lost connection.
   */
  private void notifyConnectionListeners() {
    Vector copyListeners;
    synchronized (listeners) {
      // Listeners are called on a copy, so they can add or remove listeners during the callback
      // without a lock being held.
      copyListeners = (Vector)listeners.clone();
    }
    SocketListener listener;
    for (int i = 0; i < copyListeners.size(); i++) {
      listener = (SocketListener)copyListeners.get(i);
      listener.socketLostConnection();
    }
  }

  /**
   * notify all listener that a data (one line) was read.
   * @param data a line data
   */
  private void notifyDataReceiveListeners(String data) {
    Vector copyListeners;
    synchronized (listeners) {
      copyListeners = (Vector)listeners.clone();
    }
    SocketListener listener;
    for (int i = 0; i < copyListeners.size(); i++) {
      listener = (SocketListener)copyListeners.get(i);
      // Each listener gets its own String copy of the line.
      listener.socketDataReceived(new String(data));
    }
  }

  /**
   * Remove socket listener related to this socket.
   * @param listener listener object.
   */
  public synchronized void removeSocketListener(SocketListener listener) {
    synchronized (listeners) {
      listeners.removeElement(listener);
    }
  }

  public void run() {
    try{
      String inBuf = readLine();
      while (inBuf != null) {
        try {
          notifyDataReceiveListeners(inBuf);
        } catch (Exception ex) {
        } // So any listners hosing the event don't stop us.
        inBuf = readLine();
      }
    }catch(Exception e) {
     /* We know that the socket has lost connection in this case so we dont
      * try to reconnect.
      */
    }finally{
      try{
        // The socket is always closed when reading stops, whether from end of stream or an error.
        this.close();
      }catch(Exception ex){
      }
    }

    // Set false by stop(), so a deliberate stop does not report a lost connection.
    if(notifyLost){
      try{
        notifyConnectionListeners();
      }catch(Exception ex) {
      }
    }
  }

  public void start() {
    if(thread != null && thread.isAlive())
      return;

    thread = new Thread(this);
    thread.start();
  }

  public void stop() {
    if(thread == null)
      return;

    if(!thread.isAlive())
      return;

    // Must be set before close(), since close makes the reader thread exit and check this flag.
    notifyLost = false;

    try{
      close();
      // Skips the join when called from a listener on the reader thread, which would otherwise
      // wait on itself.
      if(thread != Thread.currentThread())
        thread.join();
    }catch(Exception e) {
    }
  }
}
