/*
 * Runnable that, when run, builds a Localizer for the host's mainCanvas, then a Strings instance.
 */
package app;

final class GameLauncher implements Runnable {
    

    private SplashCanvas host;


    GameLauncher(SplashCanvas gameHost){
        host = gameHost;
    }

    
    @Override
    public final void run() {
        new unnamed.Localizer(host.mainCanvas);
        new Strings();
    }
    
}
