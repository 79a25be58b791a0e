/*
 * Sends and receives serialized Java objects over one TCP connection. Each object is framed as
 * OBJECT_ID written with writeUTF, a four-byte length, then that many serialized bytes. readObject
 * and writeObject can be called directly, or start launches a thread that reads objects in a loop
 * and passes each to the receive listeners. When that loop ends by error, end of stream or a null
 * object, the socket is closed and connection listeners are told, unless stop ended it. Streams
 * are created once by init: at construction for outgoing sockets, on first use for accepted ones.
 */
package tw.net.garnera.net.socket2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketImpl;
import java.util.Enumeration;
import java.util.Vector;

import tw.net.garnera.net.socket2.event.ConnectionListener;
import tw.net.garnera.net.socket2.event.ObjectReceiveListener;

/**
* Operated the socket that object in Java.
*/

public class AutoObjectSocket extends Socket implements Runnable {
	/**
	 * Written before every object; readObject throws if the next string read differs, since the
	 * stream is then out of step with the framing.
	 */
	private static String OBJECT_ID = "JOBJECT";
	private DataInputStream dataInputStream = null;
	private DataOutputStream dataOutputStream = null;
	private boolean closed;
	private Vector connectionListeners = new Vector();
	private Vector receiveListeners = new Vector();
	/**
	 * Stays true unless stop clears it, so LostConnection fires only when the connection ends
	 * without stop.
	 */
	private boolean notifyLost;
	private Thread thread = null;
	
	/**
	 * Used by the server's accept before implAccept connects it, so init is not called here and
	 * the streams open on first read or write.
	 */
	protected AutoObjectSocket() {
		notifyLost = true;
		closed = false;
	}

	protected AutoObjectSocket(SocketImpl impl) throws java.net.SocketException {
		super(impl);
		notifyLost = true;
		closed = false;
	}

/**
*  AutoObjectSocket Constructor.
*  creates a Socket instance.
*/
	public AutoObjectSocket(String host, int port) throws java.net.UnknownHostException, IOException {
		super(InetAddress.getByName(host), port);
		notifyLost = true;
		closed = false;
		init();
	}

	public AutoObjectSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException {
		super(InetAddress.getByName(host), port, localAddr, localPort);
		notifyLost = true;
		closed = false;
		init();
	}

	public AutoObjectSocket(String host, int port, boolean stream) throws IOException {
		super(InetAddress.getByName(host), port, stream);
		notifyLost = true;
		closed = false;
		init();
	}

	public AutoObjectSocket(InetAddress host, int port, boolean stream) throws IOException {
		super(host, port, stream);
		notifyLost = true;
		closed = false;
		init();
	}
	
	public AutoObjectSocket(InetAddress address, int port) throws IOException {
		super(address, port);
		notifyLost = true;
		closed = false;
		init();
	}

	public AutoObjectSocket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException {
		super(address, port, localAddr, localPort);
		notifyLost = true;
		closed = false;
		init();
	}

	public void addConnectionListener(ConnectionListener l) {
		synchronized (connectionListeners) {
			if (!connectionListeners.contains(l))
				connectionListeners.addElement(l);
		}
	}

	public void addObjectReceiveListener(ObjectReceiveListener l) {
		synchronized (receiveListeners) {
			if (!receiveListeners.contains(l))
				receiveListeners.addElement(l);
		}
	}

	public void close() throws IOException {
		if (isClosed())
			return;
		super.close();
		closed = true;
	}

	/**
	 * Builds both buffered data streams once, so later calls return at once. Any failure is
	 * rethrown as an IOException carrying the original's text.
	 */
	private synchronized void init() throws IOException {
		if (dataInputStream == null || dataOutputStream == null) {
			try {
				dataInputStream = new DataInputStream(new BufferedInputStream(getInputStream()));
				dataOutputStream = new DataOutputStream(new BufferedOutputStream(getOutputStream()));
			}
			catch (Exception e) {
				throw new IOException(e.toString());
			}
		}
	}

	public boolean isClosed() {
		return closed;
	}

	private void notifyConnectionListeners() {
		Vector etemp = null;
		Enumeration enu = null;
		ConnectionListener listener = null;
		synchronized (connectionListeners) {
			etemp = (Vector)connectionListeners.clone();
		}
		enu = etemp.elements();
		while (enu.hasMoreElements()) {
			try {
				listener = (ConnectionListener)enu.nextElement();
				listener.LostConnection();
			}
			catch (Exception ec) {
			}
		}
	}

	private void notifyObjectReceiveListeners(Object obj) {
		Vector etemp = null;
		Enumeration enu = null;
		ObjectReceiveListener listener = null;
		synchronized (receiveListeners) {
			etemp = (Vector)receiveListeners.clone();
		}
		enu = etemp.elements();
		while (enu.hasMoreElements()) {
			try {
				listener = (ObjectReceiveListener)enu.nextElement();
				listener.ObjectReceived(obj);
			}
			catch (Exception ec) {
			}
		}
	}

/**
* @return Serializable object is construct of received data in socket.
* @exception Exception
*/
	public Object readObject() throws Exception {
		byte buf[] = null;
		int obj_len = 0;
		Object obj = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		
		init();
		if (OBJECT_ID.compareTo(dataInputStream.readUTF()) != 0) {
			throw new IOException("Broken pipe");
		}
		// Counts only the serialized bytes that follow, as written by writeObject.
		obj_len = dataInputStream.readInt();
		// Get Object byte data; the buffer grows with the bytes that come, not with the length sent
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		buf = new byte[8192];
		// Reads at most 8192 bytes per call and never past obj_len, so the next frame's header
		// stays in the stream. For obj_len 20000 the reads ask for 8192, 8192, then 3616 if each
		// fills. End of stream before the full length throws EOFException.
		for (int n; data.size() < obj_len; data.write(buf, 0, n)) {
			if ((n = dataInputStream.read(buf, 0, Math.min(buf.length, obj_len - data.size()))) < 0)
				throw new EOFException();
		}
		buf = data.toByteArray();
		// Construct a Serializable object
		bais = new ByteArrayInputStream(buf);
		ois = new ObjectInputStream(bais);
		// A class unknown on this side makes this throw, which the run loop treats as the end of
		// the connection.
		obj = ois.readObject();
		ois.close();
		bais.close();
		return obj;
	}

	public synchronized void removeConnectionListener(ConnectionListener l) {
		synchronized (connectionListeners) {
			connectionListeners.removeElement(l);
		}
	}

	public synchronized void removeObjectReceiveListener(ObjectReceiveListener l) {
		synchronized (receiveListeners) {
			receiveListeners.removeElement(l);
		}
	}

/**
* Implements the runnable interface to read objects
* asynchronously.
*/
	public void run() {
		Object obj = null;
		// Wakes start, which is waiting on this monitor. start holds the monitor until wait
		// releases it, so this notify cannot be lost.
		synchronized (this) {
			notify();
		}
		try {
			for (;;) {
				obj = readObject();
				// A peer that writes null makes the loop stop as if the stream had ended.
				if (obj == null)
					break;
				try { notifyObjectReceiveListeners(obj); }
				catch (Exception ep) {}
			}
		}
		catch (Exception eg) {}
		finally {
			// Runs on every exit from the loop, including after stop, so the socket is closed
			// before listeners hear of the loss.
			try { close(); }
			catch (Exception e) {}
		}
		if (notifyLost) {
			try { notifyConnectionListeners(); }
			catch (Exception e) { }
		}
	}

	public void start() throws Exception {
		if (isClosed())
			throw new IOException("Socket is closed");
		synchronized (this) {
			if (thread == null || !thread.isAlive()) {
				thread = new Thread(this);
				thread.start();
				// Waits up to ten seconds for run to signal that the thread is running. A second
				// call while the thread is alive does nothing.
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
			else if (thread.isAlive()) {
				// Cleared before close so the run thread, woken by its failing read, skips
				// LostConnection.
				notifyLost = false;
				close();
			}
			else
				return;
		}
	}

/**
* Converts a Serializable object to a data stream which transmits it in the socket.
* @param obj Object to be sent to the socket
* @exception Exception
*/
	public synchronized void writeObject(Object obj) throws Exception {
		int obj_len = 0;
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		baos = new ByteArrayOutputStream();
		oos = new ObjectOutputStream(baos);
		
		init();
		// Serialized into memory first because the length header must go out before the bytes.
		oos.writeObject(obj);
		obj_len = baos.size();
		// Write object to socket
		dataOutputStream.writeUTF(OBJECT_ID);
		dataOutputStream.writeInt(obj_len);
		baos.writeTo(dataOutputStream);
		oos.close();
		baos.close();
		// The data stream is buffered, so without this flush the frame may stay unsent.
		dataOutputStream.flush();
	}
}
