/*
 * Launches once for the whole class and brings back the main menu before each test. Language
 * changes made by one test stay in place for the next.
 */
package app;

import static app.Game.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    private static MainMenuCanvas menu;

    @BeforeClass
    public static void start() throws Exception {
        serve(false);
        menu = launchToMenu();
    }

    @Before
    public void atMenu() throws Exception {
        menu.showMenu();
        settle();
    }

    @Test
    public void optionsLanguageSwitchesEveryTextAndBackLeavesTheList() throws Exception {
        // Entry 3 is Options. Its entry 0 opens the language list, and entry 5 there is the sixth
        // name in Strings.languageNames.
        choose(3);
        assertArrayEquals(Strings.settingsMenuItems, menu.menu.items);
        choose(0);
        waitFor(unnamed.MainCanvas.class);
        assertArrayEquals(Strings.languageNames, menu.menu.items);
        choose(5);
        waitFor(MainMenuCanvas.class);
        // Choosing a language reloads every text, as the score tabs, the pause text and the help
        // show.
        assertArrayEquals(new String[] {"Jugar", "Puntuaciones", "Más apps", "Opciones", "Salir"}, menu.menu.items);
        assertEquals("Mejores de hoy", Strings.scoreTabs[1]);
        assertEquals("Pausa", Strings.pausedText);
        assertTrue(Strings.helpText.contains("Cómo jugar"));

        choose(3);
        choose(0);
        waitFor(unnamed.MainCanvas.class);
        // When the list is opened from Options, RIGHT_SOFT leaves it without changing the
        // language.
        key(RIGHT_SOFT);
        waitFor(MainMenuCanvas.class);
        assertArrayEquals(Strings.mainMenuItems, menu.menu.items);
    }

    @Test
    public void aboutAndHelpScrollAndReturn() throws Exception {
        choose(3);
        choose(1);
        HelpCanvas text = waitFor(HelpCanvas.class);
        assertTrue(String.join(" ", (String[]) get(get(text, "helpView"), "lines")).contains("Licence Version 2.0.0"));
        key(RIGHT_SOFT);
        waitFor(MainMenuCanvas.class);

        // How far the help text overflows its view depends on the machine's fonts; three times
        // the text overflows it by more than one 25-pixel step with any of them. It ends with a
        // line-break marker.
        String help = Strings.helpText;
        // The original text is restored after the canvas has split the longer one into lines, so
        // only this view shows the longer text.
        Strings.helpText = help + help + help + " >";
        choose(3);
        choose(2);
        waitFor(HelpCanvas.class);
        Strings.helpText = help;
        String shown = String.join(" ", (String[]) get(get(text, "helpView"), "lines"));
        assertTrue(shown.contains(help.substring(14, 24)));
        key(DOWN);
        // One DOWN scrolls by a 25-pixel step, and UP returns to the top.
        assertEquals(25, ScrollableText.scrollOffset);
        key(UP);
        assertEquals(0, ScrollableText.scrollOffset);
        display().pointerPressed(100, 100);
        // A 40-pixel drag also moves one step.
        display().pointerDragged(100, 140);
        settle();
        assertEquals(25, ScrollableText.scrollOffset);
        // Releasing at the bottom-right corner of the 240 by 320 screen returns to the menu.
        display().pointerReleased(235, 315);
        waitFor(MainMenuCanvas.class);
    }

    @Test
    public void moreAppsHandsItsLinkToThePhone() throws Exception {
        choose(2);
        waitUntil(() -> handedOn.contains("http://www.samplestudio.example/wap/index.aspx?Appid=YOUR_APP_ID&Cid=YOUR_CID"));
        // The link is handed to the phone while the menu stays the current screen.
        assertSame(menu, current());
    }
}
