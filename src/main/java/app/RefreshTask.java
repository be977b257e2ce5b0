/*
 * Timer task that calls tick on its stored ScoreCanvas every time its timer fires.
 */
package app;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

    private ScoreCanvas canvas;

    public RefreshTask(ScoreCanvas canvas, ScoreCanvas canvas1) {
        this.canvas = canvas1;
    }

    public final void run() {
        canvas.tick();
    }
}
