package tw.net.garnera.util.crc32;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.zip.CRC32;

public class FileCRC32 {

	private ActionListener actionListeners = null;
	/**
	 * Set from another thread by stop(), so volatile for the loop to see the change.
	 */
	private volatile boolean stop = false;

	public FileCRC32() {
	}

	/**
	 * Prints the CRC32 of each file named on the command line, as 8 hex digits, two spaces and the
	 * name; a file that fails is reported on standard error and the others go on.
	 */
	public static void main(String[] args) {
		FileCRC32 fileCRC32 = new FileCRC32();
		for (int i = 0; i < args.length; i++) {
			try {
				System.out.println(String.format("%08x", fileCRC32.calcFileCrc32(new File(args[i]))) + "  " + args[i]);
			} catch (Exception ex) {
				System.err.println(args[i] + ": " + ex);
			}
		}
	}

	/**
	 * Add an <code>ActionListener</code> for this instance.
	 * 
	 * @param listener
	 *            : listener to add
	 */
	public void addActionListener(ActionListener listener) {
		// Adding null leaves the listener chain unchanged.
		actionListeners = AWTEventMulticaster.add(actionListeners, listener);
	}

	/**
	 * Calculate an file's CRC32 verify code
	 * 
	 * @param in
	 *            : File
	 * @return long : crc32 verify code
	 * @throws Exception
	 */
	public long calcFileCrc32(File in) throws Exception {
		int len = 0;
		long totalLen = 0;
		long currentLen = 0;
		byte[] buf = new byte[256 * 1024];
		CRC32 crc32 = new CRC32();
		BufferedInputStream ins = null;

		if (!in.exists() || !in.isFile()) {
			throw new FileNotFoundException();
		} else {
			try {
				// Cleared on each call, so a stop() made before this point has no effect on the
				// new run.
				stop = false;
				totalLen = in.length();
				ins = new BufferedInputStream(new FileInputStream(in));
				crc32.reset();
				len = ins.read(buf);

				while (len != -1) {
					// Stopping returns the CRC of only the chunks read so far, not of the whole
					// file.
					if (stop) { // Stop calculate crc32
						return crc32.getValue();
					}
					if (actionListeners != null) {
						currentLen = currentLen + len;
						// Event id carries progress as a whole percent of bytes read so far, e.g.
						// 262144 of 1048576 bytes gives 25. A zero-length file never reaches here
						// because the first read returns -1.
						ActionEvent action = new ActionEvent(this, (int) ((currentLen / (double) totalLen) * 100), "");
						actionListeners.actionPerformed(action);
					}
					crc32.update(buf, 0, len);
					Thread.yield();
					len = ins.read(buf);
				}
			} catch (Exception ex) {
				throw ex;
			} finally {
				if (ins != null) {
					ins.close();
				}
			}
		}
		return crc32.getValue();
	}

	/**
	 * Remove an <code>ActionListener</code> for this instance.
	 * 
	 * @param listener
	 *            : listener to remove
	 */
	public void removeActionListener(ActionListener listener) {
		actionListeners = AWTEventMulticaster.remove(actionListeners, listener);
	}

	/**
	 * Stop the calculate process.
	 */
	public void stop() {
		stop = true;
	}
}
