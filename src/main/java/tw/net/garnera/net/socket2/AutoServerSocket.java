/*
 * Listens on a port and accepts connections as AutoSocket objects, passing each to every
 * registered SocketAcceptListener. start runs the accept loop on a background thread. stop or
 * close ends that loop by closing the server socket, so the pending accept fails. isClosed reports
 * the class's own flag, which is set only once the underlying close has returned.
 */
package tw.net.garnera.net.socket2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import tw.net.garnera.net.socket2.event.SocketAcceptListener;

public class AutoServerSocket extends ServerSocket implements Runnable {
	private boolean closed;
	private Vector acceptListeners = new Vector();
	private Thread thread = null;
	
	public AutoServerSocket(int port) throws java.io.IOException {
		super(port);
		closed = false;
	}

	public AutoServerSocket(int port, int backlog) throws java.io.IOException {
		super(port, backlog);
		closed = false;
	}

	public AutoServerSocket(int port, int backlog, InetAddress bindAddr) throws java.io.IOException {
		super(port, backlog, bindAddr);
		closed = false;
	}

	/**
	 * implAccept connects the new, unconnected AutoSocket, so receivers get the line-based
	 * subclass, which opens its reader and writer only when first used or started.
	 */
	public Socket accept() throws IOException {
		if (isClosed())
			throw new IOException("Socket is closed");
		AutoSocket aSocket = new AutoSocket();
		implAccept(aSocket);
		return aSocket;
	}

	public void addSocketAcceptListener(SocketAcceptListener l) {
		synchronized (acceptListeners) {
			if (!acceptListeners.contains(l))
				acceptListeners.addElement(l);
		}
	}

	public void close() throws IOException {
		if (isClosed())
			return;
		super.close();
		closed = true;
	}

	protected void finalize() {
		try {
			close();
		}
		catch (Exception e) {
		}
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * Listeners are called on a copy taken under the list's lock, so callbacks may change the
	 * list. Exceptions thrown by a listener are ignored.
	 */
	private void notifySocketAcceptListeners(AutoSocket aSocket) {
		Vector etemp = null;
		Enumeration enu = null;
		SocketAcceptListener listener = null;
		synchronized (acceptListeners) {
			etemp = (Vector)acceptListeners.clone();
		}
		enu = etemp.elements();
		while (enu.hasMoreElements()) {
			try {
				listener = (SocketAcceptListener)enu.nextElement();
				listener.SocketAccept(aSocket);
			}
			catch (Exception ec) {}
		}
	}

	public synchronized void removeSocketAcceptListener(SocketAcceptListener l) {
		synchronized (acceptListeners) {
			acceptListeners.removeElement(l);
		}
	}

/**
* Implements the runnable interface to wait for the accept method
* asynchronously.
*/
	public void run() {
		AutoSocket aSocket = null;
		synchronized (this) {
			notify();
		}
		try {
			// Exits silently once accept throws, which is how stop and close end this thread.
			for (;;) {
				aSocket = (AutoSocket)accept();
				notifySocketAcceptListeners(aSocket);
			}
		}
		catch (Exception e) {}
	}

	public void start() throws Exception {
		if (isClosed())
			throw new IOException("Socket is closed");
		synchronized (this) {
			// A live thread is left alone. Otherwise a new one starts, and this waits up to ten
			// seconds for run's notify.
			if (thread == null || !thread.isAlive()) {
				thread = new Thread(this);
				thread.start();
				wait(10000);
			}
			else
				return;
		}
	}

	public void stop() throws Exception {
		if (isClosed())
			throw new IOException("Socket is closed");
		synchronized (this) {
			if (thread == null)
				return;
			else if (thread.isAlive())
				close();
			else
				return;
		}
	}
}
