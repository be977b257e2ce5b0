package app;

import java.util.TimerTask;

/**
 * Each run lets MainCanvas ask for ads when due, then repaints it.
 */
final class ScheduleTask extends TimerTask {

    private MainCanvas canvas;

    public ScheduleTask(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.requestAdsPeriodically();
        canvas.repaint();
    }
}
