/*
 * Callback given each AutoObjectSocket that an object server accepts.
 */
package tw.net.garnera.net.socket2.event;

import tw.net.garnera.net.socket2.AutoObjectSocket;

public interface ObjectSocketAcceptListener {
	public void ObjectSocketAccept(AutoObjectSocket socket);
}
