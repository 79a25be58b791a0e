/*
 * Exchanges text lines over one TCP connection, reading through a BufferedReader and writing
 * through a BufferedWriter, both in the platform's default charset. Lines may be read directly
 * with readLine. Or start launches a thread that reads until end of stream or error and passes
 * each line to the receive listeners. After that loop the socket is closed and connection
 * listeners are told of the loss, unless stop ended it.
 */
package tw.net.garnera.net.socket2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketImpl;
import java.util.Enumeration;
import java.util.Vector;

import tw.net.garnera.net.socket2.event.ConnectionListener;
import tw.net.garnera.net.socket2.event.DataReceiveListener;

/**
* Operated the ascii socket that can send and receive fully line.
*/

public class AutoSocket extends Socket implements Runnable {
	private BufferedReader inReader = null;
	private BufferedWriter outWriter = null;
	private boolean closed;
	private Vector connectionListeners = new Vector();
	private Vector receiveListeners = new Vector();
	/**
	 * Only stop clears this, so LostConnection is sent when the link ends on its own but not after
	 * stop.
	 */
	private boolean notifyLost = true;
	private Thread thread = null;
	
	/**
	 * Left without streams for the server's implAccept to connect. run and the read and write
	 * methods call init before use.
	 */
	protected AutoSocket() {
		closed = false;
	}

	protected AutoSocket(SocketImpl impl) throws java.net.SocketException {
		super(impl);
		closed = false;
	}

/**
*  AutoSocket Constructor.
*  creates a Socket instance.
*/
	public AutoSocket(String host, int port) throws java.net.UnknownHostException, IOException {
		super(InetAddress.getByName(host), port);
		closed = false;
		init();
	}

	public AutoSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException {
		super(InetAddress.getByName(host), port, localAddr, localPort);
		closed = false;
		init();
	}

	public AutoSocket(String host, int port, boolean stream) throws IOException {
		super(InetAddress.getByName(host), port, stream);
		closed = false;
		init();
	}

	public AutoSocket(InetAddress host, int port, boolean stream) throws IOException {
		super(host, port, stream);
		closed = false;
		init();
	}

	public AutoSocket(InetAddress address, int port) throws IOException {
		super(address, port);
		closed = false;
		init();
	}

	public AutoSocket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException {
		super(address, port, localAddr, localPort);
		closed = false;
		init();
	}

	public void addConnectionListener(ConnectionListener l) {
		synchronized (connectionListeners) {
			if (!connectionListeners.contains(l))
				connectionListeners.addElement(l);
		}
	}

	public void addDataReceiveListener(DataReceiveListener l) {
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
	 * Wraps the socket streams once; later calls see both fields set and return. Any failure
	 * becomes an IOException with the original's text.
	 */
	private synchronized void init() throws IOException {
		if (inReader == null || outWriter == null) {
			try {
				inReader = new BufferedReader(new InputStreamReader(getInputStream()));
				outWriter = new BufferedWriter(new OutputStreamWriter(getOutputStream()));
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

	private void notifyDataReceiveListeners(String line) {
		Vector etemp = null;
		Enumeration enu = null;
		DataReceiveListener listener = null;
		synchronized (receiveListeners) {
			etemp = (Vector)receiveListeners.clone();
		}
		enu = etemp.elements();
		while (enu.hasMoreElements()) {
			try {
				listener = (DataReceiveListener)enu.nextElement();
				// Each listener gets its own String object built from the line.
				listener.DataReceived(new String(line));
			}
			catch (Exception ec) {
			}
		}
	}

/**
* "\n" and "\r\n" is currently handled as internal.
* @return String is not end with carriage return.
* @exception IOException
*/
	public String readLine() throws IOException {
		// Accepts lines ended by a newline, a carriage return or both, with the ending removed,
		// and returns null at end of stream.
		init();
		return inReader.readLine();
	}

	public synchronized void removeConnectionListener(ConnectionListener l) {
		synchronized (connectionListeners) {
			connectionListeners.removeElement(l);
		}
	}

	public synchronized void removeDataReceiveListener(DataReceiveListener l) {
		synchronized (receiveListeners) {
			receiveListeners.removeElement(l);
		}
	}

/**
* Implements the runnable interface to read lines
* asynchronously.
*/
	public void run() {
		String inBuf = null;
		synchronized (this) {
			// Lets start, waiting on this monitor with a ten-second limit, return now that the
			// thread is running.
			notify();
		}
		try {
			init();
			for (;;) {
				inBuf = readLine();
				// Null means the peer closed its side, which ends the loop normally.
				if (inBuf == null)
					break;
				notifyDataReceiveListeners(inBuf);
			}
		}
		catch (Exception ec) {
		}
		finally {
			// Always closes the socket, whether the loop ended by end of stream, a read error or
			// stop.
			try { close(); }
			catch (Exception e) {}
		}
		// Listeners hear of the loss only after the socket is already closed.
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
				// Cleared first so the run thread, whose read fails once the socket closes, does
				// not report a lost connection.
				notifyLost = false;
				close();
			}
			else
				return;
		}
	}

/**
* Send a line separator additionally.
* @param line data string
* @exception IOException
*/
	public synchronized void writeln(String line) throws IOException {
		init();
		outWriter.write(line);
		outWriter.newLine();
		outWriter.flush();
	}
}
