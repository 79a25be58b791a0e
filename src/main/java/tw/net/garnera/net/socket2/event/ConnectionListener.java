/*
 * Callback through which a socket reports that its connection was lost.
 */
package tw.net.garnera.net.socket2.event;

public interface ConnectionListener {
	public void LostConnection();
}
