/*
 * A lightweight AWT label that draws one string in the component's font and foreground colour. The
 * text is aligned by a horizontal and a vertical mode packed into a single int. update has the
 * parent repaint this rectangle instead of clearing it, so the text is drawn over the parent's
 * background.
 */
package tw.net.garnera.awt.label;

import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class TextLabel
  extends Component {
  /**
   * Horizontal modes use the low four bits and vertical modes the next four, so one of each can be
   * ORed together. Example: ALIGN_RIGHT | ALIGN_BOTTOM = 33. Left and vertical centre are both 0,
   * so 0 means left and centred.
   */
  public static final int ALIGN_BOTTOM = 32;
  public static final int ALIGN_HCENTER = 2;
  public static final int ALIGN_LEFT = 0;
  public static final int ALIGN_RIGHT = 1;
  public static final int ALIGN_TOP = 16;
  public static final int ALIGN_VCENTER = 0;
  private int hAlign = ALIGN_LEFT;
  private String label = null;
  private int vAlign = ALIGN_VCENTER;

  public TextLabel() {
  }

  public TextLabel(String label) {
    this.label = new String(label);
  }

  /**
   * Returns the packed form that setAlign accepts.
   */
  public int getAlign() {
    return this.vAlign | this.hAlign;
  }

  public String getLabel(String label) {
    return this.label;
  }

  public void paint(Graphics g) {
    if (this.label == null) {
      return;
    }
    int width = getSize().width;
    int height = getSize().height;
    FontMetrics fm = getFontMetrics(getFont());
    int textWidth = fm.stringWidth(label);
    int textX = 0;
    int textY = 0;

    if (!isVisible()) {
      return;
    }
    switch (this.hAlign) {
      case ALIGN_RIGHT:
        textX = width - textWidth;
        break;
      case ALIGN_HCENTER:
        textX = (width - textWidth) / 2;
        break;
      case ALIGN_LEFT:
      default:
        textX = 0;
        break;
    }
    switch (this.vAlign) {
      case ALIGN_TOP:
        // Top: the baseline sits at the ascent, so the tallest glyphs touch the top edge.
        textY = fm.getAscent();
        break;
      case ALIGN_BOTTOM:
        // getHeight is leading plus ascent plus descent, so this reduces to height minus descent.
        // Example: height 30 with descent 4 puts the baseline at 26.
        textY = height - fm.getHeight() + fm.getAscent() + fm.getLeading();
        break;
      case ALIGN_VCENTER:
      default:
        textY = (height - fm.getAscent() - fm.getDescent()) / 2 +
            fm.getAscent();
        break;
    }
    g.setFont(getFont());
    g.setColor(getForeground());
    g.drawString(label, textX, textY);
  }

  public void setAlign(int align) {
    // Splits the packed value. Example: 33 gives vAlign 32 and hAlign 1. A horizontal value above
    // 2 falls back to left.
    this.vAlign = align & 0xF0;
    this.hAlign = align & 0xF;
    if (this.hAlign > ALIGN_HCENTER) {
      this.hAlign = ALIGN_LEFT;
    }
    // Shifted down, 16 becomes 1 and 32 becomes 2, and both are kept. A larger vertical value,
    // such as 48 (3), becomes centred.
    if ( (this.vAlign >> 4) > (ALIGN_HCENTER)) {
      this.vAlign = ALIGN_VCENTER;
    }
  }

  public void setLabel(String label) {
    this.label = new String(label);
    repaint();
  }

  /**
   * Skips the default clear; the parent repaints this rectangle immediately, background first, so
   * the label is drawn over it.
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
