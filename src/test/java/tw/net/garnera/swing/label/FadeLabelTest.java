/*
 * Checks that starting a FadeLabel over two strings makes it show the first string.
 */
package tw.net.garnera.swing.label;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class FadeLabelTest {

  @Test(timeout = 20000)
  public void startShowsTheFirstLabel() throws Exception {
    FadeLabel label = new FadeLabel(Color.BLACK, Color.WHITE, new String[] {"first", "second"});
    label.start();
    // The text may change after start returns, so the loop polls every 50 ms for up to two
    // seconds.
    long end = System.currentTimeMillis() + 2000;
    while (!"first".equals(label.getText()) && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
    assertEquals("first", label.getText());
  }
}
