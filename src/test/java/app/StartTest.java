/*
 * Checks the first launch, from the splash through the language list to a menu in the chosen
 * language, and then a second launch. b_ depends on the language that a_ saved.
 */
package app;

import static app.Game.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        serve(false);
    }

    @Test
    public void a_firstLaunchShowsSplashWithLoadingBarThenLanguagesThenChosenLanguageMenu() throws Exception {
        launch();
        waitFor(SplashCanvas.class);
        // Waits so the loading bar is drawn before the screenshot is sampled.
        Thread.sleep(1300);
        Image splash = screen();
        assertEquals("loading bar", 0xcc9900, pixel(splash, 22, 302));
        assertEquals("logo", 0x3090c7, pixel(splash, 120, 160));

        unnamed.MainCanvas languages = waitFor(unnamed.MainCanvas.class);
        SelectionMenu list = ((SplashCanvas) get(midlet, "startScreen")).menuCanvas.menu;
        assertArrayEquals(new String[] {"English", "Français", "Deutsch", "Português", "Русский", "Español"}, list.items);
        key(RIGHT_SOFT);
        assertSame("no way back on the first launch", languages, current());
        // DOWN moves from English to Français, so the menu that follows starts with Jouer.
        key(DOWN);
        key(FIRE);
        MainMenuCanvas menu = waitFor(MainMenuCanvas.class);
        assertEquals("Jouer", menu.menu.items[0]);
        assertNotSame(languages, current());
    }

    @Test
    public void b_laterLaunchGoesStraightToTheMenuInTheSavedLanguage() throws Exception {
        launch();
        MainMenuCanvas menu = waitFor(MainMenuCanvas.class);
        // The menu's owner must hold the same MIDlet that the test launched.
        assertSame(midlet, menu.owner.midlet);
        assertArrayEquals(new String[] {"Jouer", "Scores", "Plus d'applis", "Options", "Quitter"}, menu.menu.items);
    }
}
