/*
 * MIDlet entry point that puts a splash screen on the display as soon as it is constructed. It
 * starts the ad library when the platform calls startApp.
 */
package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AdsManager;

public class StartMidlet extends MIDlet {

    public Display display;
    private SplashCanvas startScreen;

    public StartMidlet() {
        System.gc();
        startScreen = new SplashCanvas(this);
        System.out.println("Welcome pageeeeeeeee=" + startScreen);
        // display must be assigned before show, because show calls setCurrent on it.
        display = Display.getDisplay(this);
        show(startScreen);
    }

    public void startApp() {
        try {
            System.gc();
            // The manager is built with this MIDlet before its static setup and start methods are
            // called. Any exception is printed and startup carries on.
            new AdsManager(this);
            AdsManager.initStaticAds(240, 320, 2, 300);
            AdsManager.startApp();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        try {
            System.gc();
            notifyDestroyed();
        } catch (Exception ex) {
        }
    }

    public final void show(Displayable d) {
        display.setCurrent(d);
    }
}
