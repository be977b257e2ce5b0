package app;

import java.util.TimerTask;

/**
 * Does for GameCanvas what RefreshTask2 does for JewelCanvas.
 */
final class GameRefreshTask extends TimerTask {
  private GameCanvas owner;

  public GameRefreshTask(GameCanvas owner) {
    this.owner = owner;
  }

  public final void run() {
    owner.refreshAds();
    owner.update();
    owner.repaint();
  }
}
