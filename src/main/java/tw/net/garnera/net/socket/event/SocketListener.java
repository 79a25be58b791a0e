/*
 * Callbacks for received text lines and a lost socket connection.
 */
package tw.net.garnera.net.socket.event;

public interface SocketListener {
	public void socketDataReceived(String line);
	public void socketLostConnection();
}
