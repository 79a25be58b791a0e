/*
 * A lightweight AWT button that draws one image centred in its bounds and notifies action
 * listeners when the mouse is released over it. The no-arg constructor registers the button as its
 * own mouse listener. Enter and exit events set a hover flag, and paint reads that flag to draw a
 * white outline. The enabled state picks either the original image or the grayed copy that
 * initImage builds. update has the parent repaint this button's rectangle instead of clearing it,
 * so the parent's background shows around the image.
 */
package tw.net.garnera.awt.button;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.GrayFilter;

public class FlatImageButton
     extends Component
  implements MouseMotionListener, MouseListener {
  /**
   * Head of an AWTEventMulticaster chain; null while no listener is registered, which fireEvent
   * checks before dispatching.
   */
  private ActionListener actionListeners;
  private Image disableImage;
  private boolean drawFocus = true;
  /**
   * Set by mouseEntered and cleared by mouseExited, and only while drawFocus is true.
   */
  private boolean isUnderMouse = false;
  private Image normalImage = null;

  public FlatImageButton(Image buttonImage) {
    this();
    // A width or height of -1 means the size is not yet known; the button is then left with no
    // image and paints nothing until setImage is called.
    if (buttonImage.getWidth(this) == -1 || buttonImage.getHeight(this) == -1) {
      return;
    }
    initImage(buttonImage);
  }

  public FlatImageButton() {
    this.disableImage = null;
    this.actionListeners = null;

    addMouseListener(this);
    addMouseMotionListener(this);
  }

  public void addActionListener(ActionListener listener) {
    this.actionListeners =
      AWTEventMulticaster.add(this.actionListeners, listener);
  }

  void fireEvent() {
    if (!isEnabled()) {
      return;
    }
    if (this.actionListeners == null) {
      return;
    }
    ActionEvent action = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Action from FlatImageButton");
    this.actionListeners.actionPerformed(action);
  }

  public Image getDisableImage() {
    return this.disableImage;
  }

  public boolean getDrawFocus() {
    return this.drawFocus;
  }

  public Image getImage() {
    return this.normalImage;
  }

  /**
   * Keeps the given image and a grayed copy for the disabled state. It waits on the copy under
   * tracker id 0 so the copy is ready before it is painted. Any exception from the wait is
   * swallowed, so the method can return before the copy is complete.
   */
  private void initImage(Image buttonImage) {
    MediaTracker mt = new MediaTracker(this);

    this.normalImage = buttonImage;
    this.disableImage = GrayFilter.createDisabledImage(buttonImage);
    mt.addImage(this.disableImage, 0);
    try {
      mt.waitForID(0);
    }
    catch (Exception e) {
    }
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
  }

  /**
   * Paints at once through the component's own Graphics instead of scheduling a repaint, and
   * disposes that context afterwards.
   */
  public void mouseEntered(MouseEvent e) {
    if (!this.drawFocus) {
      return;
    }
    isUnderMouse = true;
    Graphics g = getGraphics();
    paint(g);
    g.dispose();
  }

  public void mouseExited(MouseEvent e) {
    if (!this.drawFocus) {
      return;
    }
    // repaint goes through update, so the parent redraws this area and the outline disappears.
    isUnderMouse = false;
    repaint();
  }

  public void mouseMoved(MouseEvent e) {
    setCursor(new Cursor(Cursor.HAND_CURSOR));
  }

  public void mousePressed(MouseEvent e) {
  }

  /**
   * Every release delivered here triggers the action; fireEvent drops it while the button is
   * disabled.
   */
  public void mouseReleased(MouseEvent e) {
    fireEvent();
  }

  public void paint(Graphics g) {
    int width = getSize().width;
    int height = getSize().height;

    if (!isVisible()) {
      return;
    }
    if (isEnabled()) {
      if (normalImage != null) {
        // Centring example: a 40-pixel-wide button with a 24-pixel image gives x = (40 - 24) / 2 =
        // 8; odd differences round down.
        g.drawImage(normalImage,
                    (width - normalImage.getWidth(this)) / 2,
                    (height - normalImage.getHeight(this)) / 2, this);
      }
    }
    else {
      if (disableImage != null) {
        g.drawImage(disableImage,
                    (width - normalImage.getWidth(this)) / 2,
                    (height - normalImage.getHeight(this)) / 2, this);
      }
    }
    // The outline is drawn to width-1 and height-1 so its right and bottom edges stay inside the
    // bounds; a disabled button never shows it.
    if (isEnabled() && isUnderMouse) {
      g.setColor(Color.white);
      g.drawRect(0, 0, width - 1, height - 1);
    }
  }

  public void removeActionListener(ActionListener listener) {
    this.actionListeners =
      AWTEventMulticaster.remove(this.actionListeners, listener);
  }

  public void setDrawFocus(boolean flag) {
    this.drawFocus = flag;
  }

  public void setEnabled(boolean flag) {
    super.setEnabled(flag);
    // Repaint so the change between the normal and the grayed image shows immediately.
    repaint();
  }

  /**
   * Unlike the image constructor, this path does not check whether the image size is known before
   * building the gray copy.
   */
  public void setImage(Image buttonImage) {
    initImage(buttonImage);
    repaint();
  }

  /**
   * Replaces the default clear-then-paint. The parent redraws this rectangle immediately (delay
   * 0), including its background, so pixels around the image show whatever lies behind the button.
   */
  public void update(Graphics g) {
    Container parent = getParent();
    Rectangle rect = getBounds();

    if (!isVisible()) {
      return;
    }
    if (parent != null) {
      parent.repaint(0, rect.x, rect.y, rect.width, rect.height);
    }
  }
}
