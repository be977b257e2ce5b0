/*
 * Timer task that asks its stored SplashCanvas to refresh on every run.
 */
package app;

import java.util.TimerTask;

final class LoadTask extends TimerTask {

    private SplashCanvas loader;

    public LoadTask(SplashCanvas loader1) {
        this.loader = loader1;
    }

    public final void run() {
        loader.refresh();
    }
}
