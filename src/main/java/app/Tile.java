/*
 * Draws one board cell from GameImages.powerImages at 45-pixel steps from the canvas board origin,
 * and lowers lifeTime, which starts at 60, on every draw, even while hidden.
 */
package app;

import javax.microedition.lcdui.Graphics;

public final class Tile {
    private GameCanvas midlet;
    protected int imageIndex;
    protected int lifeTime;
    protected boolean isHidden;

    public Tile(GameCanvas gc, int color) {
        midlet = gc;
        imageIndex = color;
        lifeTime = 60;
    }
    protected final void draw(Graphics g, int raw, int colm) {
    	if(!isHidden){
    		g.drawImage(GameImages.powerImages[imageIndex], midlet.boardX + colm * 45, midlet.boardY + raw * 45, Graphics.TOP | Graphics.LEFT);
    	}
    	lifeTime--;
    }
}
