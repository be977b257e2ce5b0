/*
 * Each time the timer fires, calls tickAds, then updateGame, then repaint on the owning
 * JewelCanvas.
 */
package app;

import java.util.TimerTask;

final class RefreshTask2 extends TimerTask {
  private JewelCanvas owner;

  public RefreshTask2(JewelCanvas owner) {
    this.owner = owner;
  }

  public final void run() {
    owner.tickAds();
    owner.updateGame();
    owner.repaint();
  }
}
