/*
 * Checks that getAlign gives back known alignment values: bottom with right reads as 33, and top
 * combined with 5 reads as top with left.
 */
package tw.net.garnera.awt.label;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextLabelTest {

  @Test
  public void alignSplitsIntoKnownValues() {
    TextLabel label = new TextLabel("text");
    label.setAlign(TextLabel.ALIGN_BOTTOM | TextLabel.ALIGN_RIGHT);
    assertEquals(33, label.getAlign());
    label.setAlign(TextLabel.ALIGN_TOP | 5);
    assertEquals(TextLabel.ALIGN_TOP | TextLabel.ALIGN_LEFT, label.getAlign());
  }
}
