/*
 * Checks that the flat image and text buttons fire an action on a mouse release and fire none once
 * disabled. It also checks that the image button's disabled image turns a red source into a grey
 * that is not black.
 */
package tw.net.garnera.awt.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import org.junit.Test;

public class ButtonTest {
  private int actions = 0;

  /**
   * Adds a counting listener through add, then sends a lone release at (1,1) with no press before
   * it, and expects exactly one action. After disabling, a second release must leave the count at
   * 1. JUnit builds a new instance for each test, so actions starts at 0.
   */
  private void checkReleaseFires(Component button, Consumer<ActionListener> add) {
    add.accept(e -> actions++);
    button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
    assertEquals(1, actions);
    button.setEnabled(false);
    button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
    assertEquals(1, actions);
  }

  @Test
  public void imageButtonFiresAndGreysWhenDisabled() {
    BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    Graphics g = red.getGraphics();
    g.setColor(Color.RED);
    g.fillRect(0, 0, 10, 10);
    FlatImageButton button = new FlatImageButton(red);
    checkReleaseFires(button, button::addActionListener);

    BufferedImage disabled = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    // Drawing the disabled image onto an RGB canvas makes its pixels readable; the centre must
    // have red above 0 and equal to green and blue.
    disabled.getGraphics().drawImage(button.getDisableImage(), 0, 0, null);
    Color pixel = new Color(disabled.getRGB(5, 5));
    assertTrue(pixel.getRed() > 0);
    assertEquals(pixel.getRed(), pixel.getGreen());
    assertEquals(pixel.getRed(), pixel.getBlue());
  }

  @Test
  public void textButtonFires() {
    FlatTextButton button = new FlatTextButton("Go");
    checkReleaseFires(button, button::addActionListener);
    // Paints a button made with the no-argument constructor; this passes as long as painting
    // throws nothing.
    new FlatTextButton().paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
  }
}
