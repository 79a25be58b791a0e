/*
 * A lightweight AWT button that draws a text label centred in its bounds, with a black one-pixel
 * drop shadow, and notifies action listeners on mouse release. The label colour follows state:
 * gray when disabled, cyan while the mouse is over it, white otherwise. Mouse callbacks registered
 * on itself in the no-arg constructor set the hover flag and trigger painting. update asks the
 * parent to repaint this rectangle instead of clearing it, so the text appears over the parent's
 * background. Listeners are chained through AWTEventMulticaster in one field.
 */
package tw.net.garnera.awt.button;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class FlatTextButton
  extends Component
  implements MouseMotionListener, MouseListener
{

    /**
     * Head of the listener chain; stays null until addActionListener is first called.
     */
    private ActionListener actionListeners;
    private Color disableColor;
    private Color hightlightColor;
    /**
     * Unlike the image button, this hover flag is set on every enter and exit with no option to
     * turn it off.
     */
    private boolean isUnderMouse;
    private String label;
    private Color normalColor;
    public FlatTextButton(String txtLabel)
    {
        // Runs the no-arg constructor first so colours, font and mouse listeners are in place
        // before the label is set.
        this();
        label = txtLabel;
    }

    public FlatTextButton()
    {
        isUnderMouse = false;
        label = null;
        hightlightColor = Color.cyan;
        normalColor = Color.white;
        disableColor = Color.gray;
        actionListeners = null;
        // Default font; paint reads getFont() on each call, so a later setFont takes effect on the
        // next repaint.
        setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 15));
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public void addActionListener(ActionListener listener)
    {
        actionListeners = AWTEventMulticaster.add(actionListeners, listener);
    }

    /**
     * Dispatches one ACTION_PERFORMED event to the whole chain, and does nothing when the button
     * is disabled or no listener is registered.
     */
    private void fireEvent()
    {
        if (!isEnabled())
        {
            return;
        }
        if (actionListeners == null)
        {
            return;
        }
        ActionEvent action = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Action from FlatImageButton");
        actionListeners.actionPerformed(action);
    }

    public String getText()
    {
        return label;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        isUnderMouse = true;
        // Draws the highlight straight away on a fresh Graphics context, which is disposed
        // afterwards.
        Graphics g = getGraphics();
        paint(g);
        g.dispose();
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        isUnderMouse = false;
        // repaint goes through update, so the parent redraws the area and the text is painted
        // again in the normal colour.
        repaint();
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        fireEvent();
    }

    @Override
    public void paint(Graphics g)
    {
        int width = getSize().width;
        int height = getSize().height;
        // A null label, as left by the no-arg constructor, paints nothing.
        if (!isVisible() || label == null)
        {
            return;
        }
        FontMetrics fm = getFontMetrics(getFont());
        int textWidth = fm.stringWidth(label);
        // Example: a 100-pixel-wide button with text 61 pixels wide starts at x = (100 - 61) / 2 =
        // 19.
        int textX = (width - textWidth) / 2;
        // Centres the ascent-plus-descent box and then moves down to the baseline. Example: height
        // 30, ascent 12, descent 4 gives (30 - 16) / 2 + 12 = 19, so the text spans 7 to 23.
        int textY = (height - fm.getAscent() - fm.getDescent()) / 2 +
            fm.getAscent();
        g.setFont(getFont());
        g.setColor(Color.black);
        // The shadow is drawn first, offset by one pixel down and right, so the coloured text
        // drawn next sits over it.
        g.drawString(label, textX + 1, textY + 1);
        // The disabled check returns before the hover check, so disabled text is never
        // highlighted.
        if (!isEnabled())
        {
            g.setColor(disableColor);
            g.drawString(label, textX, textY);
            return;
        }
        if (isUnderMouse)
        {
            g.setColor(hightlightColor);
            g.drawString(label, textX, textY);
        } else
        {
            g.setColor(normalColor);
            g.drawString(label, textX, textY);
        }
    }

    public void removeActionListener(ActionListener listener)
    {
        actionListeners = AWTEventMulticaster.remove(actionListeners, listener);
    }

    @Override
    public void setEnabled(boolean flag)
    {
        super.setEnabled(flag);
        repaint();
    }

    public void setText(String text)
    {
        // A null text is accepted; paint then draws nothing.
        label = text;
        repaint();
    }

    @Override
    public void update(Graphics g)
    {
        // Skips the default clear; the parent repaints this rectangle immediately, background
        // first, so the text appears over it.
        Container parent = getParent();
        Rectangle rect = getBounds();
        if (!isVisible())
        {
            return;
        }
        if (parent != null)
        {
            parent.repaint(0L, rect.x, rect.y, rect.width, rect.height);
        }
    }
}
