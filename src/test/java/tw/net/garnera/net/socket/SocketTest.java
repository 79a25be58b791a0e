/*
 * Checks the plain socket classes against a loopback server: SocketClient reading and writing
 * lines and single chars, and AutoSocket and SocketClientThread passing lines to a listener. Both
 * listener classes must report a lost connection, or report nothing after stop. The shared
 * listener turns every callback into an entry in heard, so the helpers check order and absence by
 * polling that queue with timeouts.
 */
package tw.net.garnera.net.socket;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;

import tw.net.garnera.net.socket.event.SocketListener;

public class SocketTest {
  /**
   * Binds to a free port on the loopback address with a backlog of 5. A new server is made for
   * each test instance and closed after each test.
   */
  private ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
  private BlockingQueue<String> heard = new LinkedBlockingQueue<>();
  /**
   * Each received line goes into heard as it is, and a lost connection goes in as the marker LOST,
   * so the order of entries follows the order of callbacks.
   */
  private SocketListener listener = new SocketListener() {
    public void socketDataReceived(String line) {
      heard.add(line);
    }

    public void socketLostConnection() {
      heard.add("LOST");
    }
  };

  public SocketTest() throws Exception {
  }

  @After
  public void closeServer() throws Exception {
    server.close();
  }

  @Test(timeout = 20000)
  public void clientWritesAndReadsLines() throws Exception {
    SocketClient client = new SocketClient("127.0.0.1", server.getLocalPort());
    // The client connects before accept is called; the backlog holds that connection until accept
    // returns the server side, which is wrapped as peer.
    SocketClient peer = new SocketClient(server.accept());
    client.writeln("hello");
    assertEquals("hello", peer.readLine());
    peer.write("x");
    peer.writeln("back");
    // write sends x with no line end, so read returns it as a single char before readLine returns
    // the rest.
    assertEquals('x', client.read());
    assertEquals("back", client.readLine());
    peer.close();
    // Once the peer has closed, readLine returns null instead of throwing.
    assertEquals(null, client.readLine());
    client.close();
  }

  @Test(timeout = 20000)
  public void autoSocketHandsOnLinesAndReportsLoss() throws Exception {
    AutoSocket auto = new AutoSocket("127.0.0.1", server.getLocalPort());
    checkListenerThread(new SocketClient(server.accept()), auto::addSocketListener, auto::start);
    AutoSocket stopped = new AutoSocket("127.0.0.1", server.getLocalPort());
    checkStop(new SocketClient(server.accept()), stopped::addSocketListener, stopped::start, stopped::stop);
  }

  @Test(timeout = 20000)
  public void clientThreadHandsOnLinesAndReportsLoss() throws Exception {
    SocketClientThread thread = new SocketClientThread("127.0.0.1", server.getLocalPort());
    checkListenerThread(new SocketClient(server.accept()), thread::addSocketListener, thread::start);
    // This thread wraps a socket it is given instead of connecting by host and port.
    SocketClientThread stopped = new SocketClientThread(new Socket("127.0.0.1", server.getLocalPort()));
    checkStop(new SocketClient(server.accept()), stopped::addSocketListener, stopped::start, stopped::stop);
  }

  /**
   * Starts the listener, then expects both lines in order and LOST once the peer closes, each
   * within 10 seconds.
   */
  private void checkListenerThread(SocketClient peer, Consumer<SocketListener> add,
      Runnable start) throws Exception {
    add.accept(listener);
    start.run();
    peer.writeln("one");
    peer.writeln("two");
    assertEquals("one", heard.poll(10, TimeUnit.SECONDS));
    assertEquals("two", heard.poll(10, TimeUnit.SECONDS));
    peer.close();
    assertEquals("LOST", heard.poll(10, TimeUnit.SECONDS));
  }

  /**
   * After stop, closing the peer must add nothing: heard stays empty for half a second, so no LOST
   * and no line is reported.
   */
  private void checkStop(SocketClient peer, Consumer<SocketListener> add,
      Runnable start, Runnable stop) throws Exception {
    add.accept(listener);
    start.run();
    stop.run();
    peer.close();
    assertEquals(null, heard.poll(500, TimeUnit.MILLISECONDS));
  }
}
