package tw.net.garnera.swing.button;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Toolbar button made from a text and an icon, either of which may be null.
 */
public class MenuButton extends JButton {

  /**
   * Text and icon pass straight to JButton.
   */
  public MenuButton(String text, Icon icon) {
    super(text, icon);
  }
}
