/*
 * Checks the auto server sockets end to end on a system-chosen port. Each accepted socket gets an
 * echo listener and a lost-connection latch before it is started, the client reads the echoes in
 * order, and closing the client must count the latch down within 10 seconds. Sockets made without
 * a host must fail with IOException.
 */
package tw.net.garnera.net.socket2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class Socket2Test {

  @Test(timeout = 20000)
  public void serverAnswersLinesAndHearsLostConnection() throws Exception {
    CountDownLatch lost = new CountDownLatch(1);
    // Port 0 lets the system pick a free port, which the client reads back with getLocalPort.
    AutoServerSocket server = new AutoServerSocket(0);
    server.addSocketAcceptListener(socket -> {
      socket.addDataReceiveListener(line -> {
        // writeln is called inside a callback that may not throw, so its exception is caught here.
        // A failed echo then shows up as the client's readLine timing out.
        try {
          socket.writeln("echo " + line);
        } catch (Exception e) {
        }
      });
      socket.addConnectionListener(lost::countDown);
      try {
        socket.start();
      } catch (Exception e) {
      }
    });
    server.start();
    AutoSocket client = new AutoSocket("127.0.0.1", server.getLocalPort());
    client.writeln("one");
    client.writeln("two");
    assertEquals("echo one", client.readLine());
    assertEquals("echo two", client.readLine());
    client.close();
    assertTrue(lost.await(10, TimeUnit.SECONDS));
    server.stop();
  }

  @Test(timeout = 20000)
  public void objectServerAnswersObjectsAndHearsLostConnection() throws Exception {
    CountDownLatch lost = new CountDownLatch(1);
    AutoObjectServerSocket server = new AutoObjectServerSocket(0);
    server.addObjectSocketAcceptListener(socket -> {
      socket.addObjectReceiveListener(obj -> {
        try {
          // The echo wraps the received object in an array, so the client can check the tag and
          // also that 42 comes back equal after serialisation both ways.
          socket.writeObject(new Object[] {"echo", obj});
        } catch (Exception e) {
        }
      });
      socket.addConnectionListener(lost::countDown);
      try {
        socket.start();
      } catch (Exception e) {
      }
    });
    server.start();
    AutoObjectSocket client = new AutoObjectSocket("127.0.0.1", server.getLocalPort());
    client.writeObject(Integer.valueOf(42));
    Object[] answer = (Object[]) client.readObject();
    assertEquals("echo", answer[0]);
    assertEquals(Integer.valueOf(42), answer[1]);
    client.close();
    assertTrue(lost.await(10, TimeUnit.SECONDS));
    server.stop();
  }

  @Test
  public void unconnectedSocketsFailWithIOException() throws Exception {
    // A socket made with no host has no stream, so readLine must throw IOException instead of
    // returning.
    try {
      new AutoSocket().readLine();
      fail();
    } catch (IOException e) {
    }
    try {
      new AutoObjectSocket().writeObject("x");
      fail();
    } catch (IOException e) {
    }
  }
}
