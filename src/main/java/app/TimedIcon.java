/*
 * Draws one power image on a 30-pixel board grid unless hidden, and counts lifetime down from 60
 * by one on every draw call, whether hidden or not.
 */
package app;

import javax.microedition.lcdui.Graphics;

public final class TimedIcon {
  private JewelCanvas game;
  
  protected int index;
  protected int lifetime;
  protected boolean hidden;

  public TimedIcon(JewelCanvas game, int index) {
    this.game = game;
    this.index = index;
    
    lifetime = 60;
  }

  /**
   * Example: row 2, column 3 draws at boardX + 90, boardY + 60.
   */
  protected final void draw(Graphics g, int row, int column) {
    if (!hidden) {
      g.drawImage(GameImages.powerImages[index], game.boardX + column * 30, game.boardY + row * 30, Graphics.TOP | Graphics.LEFT);
    }
    
    lifetime--;
  }
}
