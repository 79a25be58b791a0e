/*
 * Checks that LogonDialog.showLogon returns true for the logon button and false for cancel, and
 * keeps the name and password it was given. It also checks that WaitDialog shows its cancel button
 * only after an action listener is added, and that a click reaches that listener once.
 */
package tw.net.garnera.swing.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DialogTest {

  /**
   * showLogon does not return until a button is pressed, so a helper thread waits for the dialog
   * to show and then clicks the button on the event thread.
   */
  private static boolean showAndClick(LogonDialog dialog, JButton button) {
    new Thread(() -> {
      while (!dialog.isShowing()) {
        try {
          Thread.sleep(20);
        } catch (InterruptedException e) {
        }
      }
      SwingUtilities.invokeLater(button::doClick);
    }).start();
    return dialog.showLogon("alice", "secret");
  }

  @Test(timeout = 20000)
  public void logonReturnsWhichButtonWasPressed() {
    LogonDialog dialog = new LogonDialog(null, "Logon");
    assertTrue(showAndClick(dialog, dialog.buttonLogon));
    assertEquals("alice", dialog.getUsername());
    assertEquals("secret", dialog.getPassword());
    assertFalse(showAndClick(dialog, dialog.buttonCancel));
  }

  @Test
  public void waitDialogShowsCancelOnceListened() {
    WaitDialog dialog = new WaitDialog((Frame) null, "Wait", "Working", false);
    assertFalse(dialog.buttonCancel.isVisible());
    List<ActionEvent> events = new ArrayList<>();
    dialog.addActionListener(events::add);
    assertTrue(dialog.buttonCancel.isVisible());
    dialog.buttonCancel.doClick();
    assertEquals(1, events.size());
    dialog.dispose();
  }
}
