package tw.net.garnera.net.socket;

import java.net.Socket;
import java.util.Vector;

import tw.net.garnera.net.socket.event.SocketListener;

/**
 * Same line-reading listener thread as AutoSocket.
 */
public class SocketClientThread extends SocketClient implements Runnable{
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
  public SocketClientThread(Socket socket) throws Exception {
    super(socket);
  }

  public SocketClientThread(String host,int port) throws Exception{
    super(host,port);
  }

  protected SocketClientThread(){
  }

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
      // Notification works on a snapshot, so listener changes during a callback do not affect this
      // round.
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
      // A separate String copy goes to each listener.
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
          // A listener that throws is skipped so reading carries on.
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
        this.close();
      }catch(Exception ex){
      }
    }

    // False only after stop(), so the lost connection event means the connection ended on its own.
    if(notifyLost){
      try{
        notifyConnectionListeners();
      }catch(Exception ex) {
      }
    }
  }

  public void start() {
    // Only one reader thread runs at a time; after it has ended, start makes a new one on the
    // same, now closed, socket.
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

    // Cleared before closing so the reader thread does not report the shutdown it causes.
    notifyLost = false;

    try{
      close();
      // Joining from the reader thread itself would deadlock.
      if(thread != Thread.currentThread())
        thread.join();
    }catch(Exception e) {
    }
  }
}
