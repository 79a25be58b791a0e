/*
 * Callback handed each object a socket reads from its peer.
 */
package tw.net.garnera.net.socket2.event;

public interface ObjectReceiveListener {
	public void ObjectReceived(Object obj);
}
