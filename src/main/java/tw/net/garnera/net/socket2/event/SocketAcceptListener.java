/*
 * Callback given each AutoSocket that a server accepts from a client.
 */
package tw.net.garnera.net.socket2.event;

import tw.net.garnera.net.socket2.AutoSocket;

public interface SocketAcceptListener {
	public void SocketAccept(AutoSocket socket);
}
