/*
 * Cycles a label through a list of texts, fading each from one color to another and back on a 100
 * ms timer, with a 3 s pause at full color. The constructor precomputes a 20-step color ramp.
 * fade_actionPerformed walks the ramp and hands over to the pause timer at the midpoint, and the
 * pause timer's tick hands back. start begins the cycle, and the notify methods stop and resume
 * it.
 */
package tw.net.garnera.swing.label;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

public class FadeLabel
    extends JLabel {
  private Color[] fadeColors = new Color[20];
  private Timer fadeTimer = new Timer(100,
                                      new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      fade_actionPerformed();
    }
  });
  private int colorIndex = 0;
  private Timer highlightTimer = new Timer(3000,
                                           new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      highlight_actionPerformed();
    }
  });
  private int labelIndex = 0;
  private String[] labels = null;
  private boolean started = false;

  public FadeLabel(Color fromColor, Color toColor, String[] labels) {
    this.labels = labels;
    // Each step is one ninth of the color distance, so indices 0 to 9 land exactly on toColor; for
    // example, red 0 to 90 rises by 10 per step.
    float r = (float) (toColor.getRed() - fromColor.getRed()) /
        ( (fadeColors.length / 2) - 1);
    float g = (float) (toColor.getGreen() - fromColor.getGreen()) /
        ( (fadeColors.length / 2) - 1);
    float b = (float) (toColor.getBlue() - fromColor.getBlue()) /
        ( (fadeColors.length / 2) - 1);
    //fade in
    for (int i = 0; i < fadeColors.length / 2; i++) {
      fadeColors[i] = genColor( (int) (fromColor.getRed() + (r * i)),
                               (int) (fromColor.getGreen() + (g * i)),
                               (int) (fromColor.getBlue() + (b * i)));
    }
    //fade out
    for (int i = fadeColors.length / 2; i < fadeColors.length; i++) {
      // The fade-out mirrors the fade-in: index 10 is toColor and index 19 is back at fromColor.
      fadeColors[i] = genColor( (int) (toColor.getRed() -
                                      (r * (i - fadeColors.length / 2))),
                               (int) (toColor.getGreen() -
                                      (g * (i - fadeColors.length / 2))),
                               (int) (toColor.getBlue() -
                                      (b * (i - fadeColors.length / 2))));
    }
  }

  private void fade_actionPerformed() {
    // Text shows only for indices 3 through 16, so the label is blank for the three steps at each
    // end, where the color is nearest fromColor.
    if (colorIndex > 2 && colorIndex < fadeColors.length - 3) {
      setForeground(fadeColors[colorIndex]);
      setText(labels[labelIndex]);
    }
    else {
      setText("");
    }
    // At index 10 (toColor) the fade holds for the pause timer's 3000 ms, then resumes from index
    // 11.
    if (colorIndex == fadeColors.length / 2) {
      fadeTimer.stop();
      highlightTimer.restart();
    }
    colorIndex++;
    colorIndex = colorIndex % fadeColors.length;
    // A wrap to 0 ends one full fade, so the next text is taken, going back to the first after the
    // last.
    if (colorIndex == 0) {
      labelIndex++;
      labelIndex = labelIndex % labels.length;
    }
  }

  private Color genColor(int r, int g, int b) {
    // Keeps each component within 0 to 255, the range the Color constructor accepts.
    if (r < 0) {
      r = 0;
    }
    else if (r > 255) {
      r = 255;
    }
    if (g < 0) {
      g = 0;
    }
    else if (g > 255) {
      g = 255;
    }
    if (b < 0) {
      b = 0;
    }
    else if (b > 255) {
      b = 255;
    }
    return new Color(r, g, b);
  }

  private void highlight_actionPerformed() {
    highlightTimer.stop();
    fadeTimer.restart();
  }

  public void start() {
    started = true;
    fadeTimer.start();
  }

  // The timers run only while the label is in a window.
  public void addNotify() {
    super.addNotify();
    if (started && !highlightTimer.isRunning()) {
      fadeTimer.start();
    }
  }

  public void removeNotify() {
    fadeTimer.stop();
    highlightTimer.stop();
    super.removeNotify();
  }
}
