/*
 * Dialog showing a message beside an animated wait icon, with an optional Cancel button. Showing
 * the dialog starts a thread running run(), which moves the icon to the next frame of the shared
 * ImageList every time milliseconds; hiding it sets stop so the loop exits. Cancel stays hidden
 * until the first addActionListener, and its clicks are forwarded to every registered listener
 * through an AWTEventMulticaster chain. The close box does nothing, so calling code must hide or
 * dispose the dialog.
 */
package tw.net.garnera.swing.dialog;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import tw.net.garnera.awt.image.ImageList;

public class WaitDialog extends JDialog implements Runnable{
  private JPanel panelMain = new JPanel();
  private GridBagLayout gridBagLayout = new GridBagLayout();
  private JLabel labelIcon = new JLabel();
  private JLabel labelMessage = new JLabel();
  JButton buttonCancel = new JButton();
  /**
   * Frame counter; run() takes it modulo the image count, so with n frames index n+1 shows frame
   * 1.
   */
  private int index = 0;
  private String message = null;
  /**
   * Set by the hide handler and read by the animation thread, so volatile.
   */
  volatile boolean stop = false;
  /**
   * The current animation thread; a loop running on any other thread exits, so after a new show
   * only the newest thread keeps animating.
   */
  private volatile Thread thread = null;
  /**
   * Delay between frames in milliseconds.
   */
  int time = 500;

  /**
   * Null until the first listener is added; AWTEventMulticaster folds further listeners into this
   * single ActionListener.
   */
  private ActionListener actionListeners = null;

  /**
   * Static, so the wait image is loaded once when the class initializes and shared by every
   * dialog.
   */
  private static ImageList waitImageList = new ImageList(
      WaitDialog.class.getResource("/tw/net/garnera/swing/dialog/images/wait.png"), 26, 26);

  public WaitDialog(Frame owner, String title, String message, boolean modal){
    super(owner, title, modal);
    init(message);
  }

  public WaitDialog(Dialog owner, String title, String message, boolean modal){
    super(owner, title, modal);
    init(message);
  }

  public WaitDialog(Frame owner, String title, String message){
    this(owner, title, message, true);
  }

  public WaitDialog(Dialog owner, String title, String message){
    this(owner, title, message, true);
  }

  public void addActionListener(ActionListener l) {
    actionListeners = AWTEventMulticaster.add(actionListeners, l);
    // The first listener reveals Cancel, and the dialog is repacked and recentered because it
    // grows to fit the button; later listeners skip this.
    if (!buttonCancel.isVisible()) {
      buttonCancel.setVisible(true);
      pack();
      setLocationRelativeTo(getOwner());
    }
  }

  void buttonCancel_actionPerformed(ActionEvent e) {
    // Without listeners a click does nothing; this can happen after removeActionListener emptied
    // the chain, since Cancel then stays visible.
    if (actionListeners != null) {
      actionListeners.actionPerformed(e);
    }
  }

  private void init(String message) {
    this.message = message;
    try {
      jbInit();
      // Packed without Cancel, so a dialog that never gets a listener has no button.
      buttonCancel.setVisible(false);
      pack();
      setLocationRelativeTo(getOwner());
    }catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    panelMain.setLayout(gridBagLayout);
    labelIcon.setIcon(waitImageList.getImageIcon(0));
    labelMessage.setText(message);
    // The close box is ignored; the dialog goes away only when code hides or disposes it.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    this.addComponentListener(new ComponentAdapter() {
      public void componentHidden(ComponentEvent e) {
        this_componentHidden(e);
      }
      public void componentShown(ComponentEvent e) {
        this_componentShown(e);
      }
    });
    buttonCancel.setText("Cancel");
    buttonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonCancel_actionPerformed(e);
      }
    });
    getContentPane().add(panelMain, BorderLayout.CENTER);
    panelMain.add(labelIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 30, 10, 10), 0, 0));
    panelMain.add(labelMessage, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 30), 0, 0));
    panelMain.add(buttonCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 20, 10, 20), 0, 0));
  }

  public void removeActionListener(ActionListener l) {
    actionListeners =
      AWTEventMulticaster.remove(actionListeners, l);
  }

  // Cycles through the wait animation frames until the dialog is hidden.
  public void run() {
    // Also exits once a later show has replaced thread, so two animation threads do not both run.
    while(!stop && thread == Thread.currentThread()) {
      labelIcon.setIcon(waitImageList.getImageIcon(index % waitImageList.getImageCount()));
      index++;
      try {
        // An interrupt is swallowed and the loop simply checks its conditions again.
        Thread.sleep(time);
      }catch(Exception ex) {}
    }
  }

  void this_componentHidden(ComponentEvent e) {
    stop = true;
  }

  void this_componentShown(ComponentEvent e) {
    index = 0;
    stop = false;
    // Each show starts a new thread; an older one still asleep ends when it wakes.
    thread = new Thread(this);
    thread.start();
  }
}
