/*
 * Callback handed each text line a socket receives from its peer.
 */
package tw.net.garnera.net.socket2.event;

public interface DataReceiveListener {
	public void DataReceived(String line);
}
