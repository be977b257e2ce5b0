package app;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Runs on the timer thread and advances canvas state before the repaint, so each frame shows the
 * latest tick.
 */
final class RepaintTask
extends TimerTask {

    private MainMenuCanvas canvas;

    public RepaintTask(MainMenuCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.tick();
        ((Canvas) canvas).repaint();
    }
}
