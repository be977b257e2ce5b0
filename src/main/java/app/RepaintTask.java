/*
 * Timer task that advances the menu canvas one step and then requests a repaint, on each timer
 * run.
 */
package app;

import java.util.TimerTask;

final class RepaintTask
extends TimerTask {

    private MainMenuCanvas canvas;

    public RepaintTask(MainMenuCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.tick();
        canvas.repaint();
    }
}
