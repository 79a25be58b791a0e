/*
 * Modal dialog that asks for a user name and password and reports whether the user confirmed. A
 * caller builds it, optionally prefills both fields through showLogon(userid, password), and
 * showLogon blocks in show() until the dialog is disposed by the Logon button, the Cancel button,
 * Escape or the close box. The shared isLogon flag is cleared before each show and set only by the
 * Logon handler, and showLogon returns it. Afterwards getUsername and getPassword read the fields.
 */
package tw.net.garnera.swing.dialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class LogonDialog extends JDialog{
  /**
   * Escape is routed through this action to the same cancel handler as the Cancel button; the
   * binding is registered on buttonCancel at the end of jbInit.
   */
  KeyStroke keyStrokeEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
  Action actionEscape = new AbstractAction("CANCEL") {
    public void actionPerformed(ActionEvent e) {
      buttonCancel_actionPerformed(e);
    }
  };

  /**
   * True only after the Logon handler ran; each showLogon resets it before showing so an earlier
   * result does not carry over.
   */
  boolean isLogon = false;
  JPanel panel1 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel labelUsername = new JLabel();
  JTextField textFieldUsername = new JTextField();
  JLabel labelPassword = new JLabel();
  JPasswordField passwordFieldPassword = new JPasswordField();
  JButton buttonLogon = new JButton();
  JButton buttonCancel = new JButton();

  public LogonDialog(Frame owner, String title) {
    // The true argument makes the dialog modal, which is what lets showLogon read isLogon right
    // after show() returns.
    super(owner, title, true);
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    // Filled after jbInit because jbInit clears the field; the whole text is then selected so
    // typing replaces the prefilled name.
    textFieldUsername.setText(System.getProperty("user.name"));
    textFieldUsername.setSelectionStart(0);
    textFieldUsername.setSelectionEnd(textFieldUsername.getText().length());
    // Enter in any field of the dialog presses Logon.
    getRootPane().setDefaultButton(buttonLogon);
    setLocationRelativeTo(owner);
  }

  void buttonCancel_actionPerformed(ActionEvent e) {
    isLogon = false;
    dispose();
  }

  void buttonLogon_actionPerformed(ActionEvent e) {
    isLogon = true;
    dispose();
  }

  public String getPassword() {
    // The field hands back a char array that is turned into a String here, so an empty field gives
    // "".
    return new String(passwordFieldPassword.getPassword());
  }

  public String getUsername() {
    return textFieldUsername.getText();
  }

  private void jbInit() throws Exception {
    panel1.setLayout(gridBagLayout1);
    labelUsername.setText("User name:");
    labelPassword.setText("Password:");
    // Tab order: user name, password, Logon, Cancel, then back to user name.
    buttonLogon.setNextFocusableComponent(buttonCancel);
    buttonLogon.setText("Logon");
    buttonLogon.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonLogon_actionPerformed(e);
      }
    });
    buttonCancel.setNextFocusableComponent(textFieldUsername);
    buttonCancel.setText("Cancel");
    buttonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonCancel_actionPerformed(e);
      }
    });
    // Closing from the title bar disposes without touching isLogon, which showLogon cleared, so it
    // counts as a cancel.
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setResizable(false);
    textFieldUsername.setNextFocusableComponent(passwordFieldPassword);
    textFieldUsername.setPreferredSize(new Dimension(150, 22));
    textFieldUsername.setText("");
    textFieldUsername.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        textFieldUsername_keyReleased(e);
      }
    });
    passwordFieldPassword.setNextFocusableComponent(buttonLogon);
    getContentPane().add(panel1);
    panel1.add(labelUsername, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    panel1.add(textFieldUsername, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    panel1.add(labelPassword, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    panel1.add(passwordFieldPassword, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    panel1.add(buttonLogon, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    panel1.add(buttonCancel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    // WHEN_IN_FOCUSED_WINDOW makes Escape cancel whichever component in the dialog has focus, not
    // only when Cancel is focused.
    buttonCancel.getActionMap().put("CANCEL", actionEscape);
    buttonCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStrokeEscape, "CANCEL");
  }

  /**
   * Overwrites both fields before showing; a null argument leaves that field empty, as
   * JTextComponent.setText treats null like "".
   */
  public boolean showLogon(String userid, String password) {
    textFieldUsername.setText(userid);
    passwordFieldPassword.setText(password);
    isLogon = false;
    show();
    return isLogon;
  }

  /**
   * Keeps whatever the fields hold, such as the system user name set by the constructor or values
   * from an earlier call.
   */
  public boolean showLogon() {
    isLogon = false;
    show();
    return isLogon;
  }

  /**
   * Runs on key release, after the key changed the text, so the enabled state reflects the text.
   */
  void textFieldUsername_keyReleased(KeyEvent e) {
    // Logon is enabled only while the user name is non-empty, so deleting its last character
    // disables it; typing in the password field does not change it.
    if (textFieldUsername.getText().length() > 0) {
      buttonLogon.setEnabled(true);
    }else {
      buttonLogon.setEnabled(false);
    }
  }

}
