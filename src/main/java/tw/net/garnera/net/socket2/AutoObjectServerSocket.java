/*
 * Listens on a port and turns each accepted connection into an AutoObjectSocket, which it hands to
 * every registered accept listener. Calling start runs the accept loop on its own thread. Calling
 * stop or close ends that loop by closing the server socket, so the blocked accept throws.
 * Listeners sit in a Vector guarded by its own lock, and the closed flag is set only after the
 * underlying close returns.
 */
package tw.net.garnera.net.socket2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import tw.net.garnera.net.socket2.event.ObjectSocketAcceptListener;

public class AutoObjectServerSocket extends ServerSocket implements Runnable {
	private boolean closed;
	private Vector acceptListeners = new Vector();
	private Thread thread = null;
	
	public AutoObjectServerSocket(int port) throws java.io.IOException {
		super(port);
		closed = false;
	}

	public AutoObjectServerSocket(int port, int backlog) throws java.io.IOException {
		super(port, backlog);
		closed = false;
	}

	public AutoObjectServerSocket(int port, int backlog, InetAddress bindAddr) throws java.io.IOException {
		super(port, backlog, bindAddr);
		closed = false;
	}

	/**
	 * implAccept connects the fresh, unconnected AutoObjectSocket, so receivers get the
	 * object-framing subclass, which opens its streams on first read or write.
	 */
	public Socket accept() throws IOException {
		if (isClosed())
			throw new IOException("Socket is closed");
		AutoObjectSocket aSocket = new AutoObjectSocket();
		implAccept(aSocket);
		return aSocket;
	}

	public void addObjectSocketAcceptListener(ObjectSocketAcceptListener l) {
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
	 * Copies the list under its lock and calls the copy unlocked, so a listener may add or remove
	 * listeners during its callback. An exception from one listener is dropped and the rest are
	 * still called.
	 */
	private void notifyObjectSocketAcceptListeners(AutoObjectSocket aSocket) {
		Vector etemp = null;
		Enumeration enu = null;
		ObjectSocketAcceptListener listener = null;
		synchronized (acceptListeners) {
			etemp = (Vector)acceptListeners.clone();
		}
		enu = etemp.elements();
		while (enu.hasMoreElements()) {
			try {
				listener = (ObjectSocketAcceptListener)enu.nextElement();
				listener.ObjectSocketAccept(aSocket);
			}
			catch (Exception ec) {}
		}
	}

	public synchronized void removeObjectSocketAcceptListener(ObjectSocketAcceptListener l) {
		synchronized (acceptListeners) {
			acceptListeners.removeElement(l);
		}
	}

/**
* Implements the runnable interface to wait for the accept method
* asynchronously.
*/
	public void run() {
		AutoObjectSocket aSocket = null;
		// Wakes start, which holds this monitor until its wait releases it, so this notify cannot
		// arrive before the wait.
		synchronized (this) {
			notify();
		}
		try {
			for (;;) {
				aSocket = (AutoObjectSocket)accept();
				notifyObjectSocketAcceptListeners(aSocket);
			}
		}
		catch (Exception e) {}
	}

	public void start() throws Exception {
		if (isClosed())
			throw new IOException("Socket is closed");
		synchronized (this) {
			if (thread == null || !thread.isAlive()) {
				thread = new Thread(this);
				thread.start();
				// Waits at most ten seconds for run to signal. A call while the thread is alive
				// returns without starting another.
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
