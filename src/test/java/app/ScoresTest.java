/*
 * Exercises the high-score screen from the main menu: the local table kept by ScoreStore, the
 * three server tabs read through StatusXmlParser, the alert shown when a fetch fails, and the back
 * key. One game is launched for the whole class. The tests run in name order and share the menu
 * and table fields, so later tests rely on the screen a_ opened and the rows b_ posted.
 */
package app;

import static app.Game.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;
import javax.microedition.lcdui.Alert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoresTest {

    private static MainMenuCanvas menu;
    private static ScoreCanvas table;

    @BeforeClass
    public static void start() throws Exception {
        serve(false);
        menu = launchToMenu();
    }

    @Test
    public void a_localTableHasTenRowsWithSubmittedNamesSortedByScore() throws Exception {
        choose(1);
        table = waitFor(ScoreCanvas.class);
        // Mode 0 is the local table. The tabs chosen in b_ set modes 1 to 3, and a failed fetch
        // falls back to 0.
        assertEquals(0, table.scoreMode);
        assertEquals(10, ScoreStore.names.length);
        assertTrue(Arrays.asList(ScoreStore.names).containsAll(Arrays.asList("*****1", "*****10")));

        menu.scoreStore.saveScore("ann", 120);
        menu.scoreStore.saveScore("bob", 300);
        // The new names are checked only after leaving and reopening the screen, so the screen
        // must reload them from the store.
        key(RIGHT_SOFT);
        waitFor(MainMenuCanvas.class);
        choose(1);
        waitFor(ScoreCanvas.class);
        assertEquals(Arrays.asList("bob", "ann"), Arrays.asList(ScoreStore.names).subList(0, 2));
        assertEquals(300, ScoreStore.scores[0]);
        assertEquals(10, ScoreStore.names.length);

        // With p1 to p8 at 201 to 208, the ten rows become bob 300, the eight p scores and ann
        // 120. That makes low at 100 rank eleventh, so it is dropped.
        for (int i = 1; i <= 8; i++) {
            menu.scoreStore.saveScore("p" + i, 200 + i);
        }
        menu.scoreStore.saveScore("low", 100);
        menu.scoreStore.loadScores();
        assertTrue("a score under all ten stays out", Arrays.asList(ScoreStore.names).contains("ann"));
        assertFalse(Arrays.asList(ScoreStore.names).contains("low"));
    }

    @Test
    public void b_todayMonthAndYearShowTheServersRowsHighestFirst() throws Exception {
        ask("/misc/SubScore.aspx?name=ann&score=120&Pid=1");
        ask("/misc/SubScore.aspx?name=bob&score=300&Pid=1");
        for (int tab = 1; tab <= 3; tab++) {
            key(LEFT_SOFT);
            // The main menu object shows the tab list while it is open, and e_ checks that it gets
            // the main menu items back.
            assertArrayEquals(Strings.scoreTabs, menu.menu.items);
            choose(tab);
            waitUntil(() -> !ScoreCanvas.loading);
            assertEquals(tab, table.scoreMode);
            assertEquals(new Vector<>(Arrays.asList("bob", "ann")), StatusXmlParser.nameList);
            assertEquals(new Vector<>(Arrays.asList("300", "120")), StatusXmlParser.scoreList);
            assertEquals(new Vector<>(Arrays.asList("N/A", "N/A")), StatusXmlParser.countryList);
            assertFalse((Boolean) get(table, "menuOpen"));
        }
    }

    @Test
    public void c_replyThatIsNotATableShowsTheAlertOverTheLocalTable() throws Exception {
        wrongServer(200);
        key(LEFT_SOFT);
        choose(1);
        Alert alert = waitFor(Alert.class);
        assertEquals("No record found. Please try again later.", alert.getString());
        assertEquals(0, table.scoreMode);
        waitFor(ScoreCanvas.class);
    }

    @Test
    public void d_unreachableServerShowsTheAlertOverTheLocalTable() throws Exception {
        noNetwork();
        key(LEFT_SOFT);
        choose(2);
        waitFor(Alert.class);
        assertEquals(0, table.scoreMode);
        assertFalse(ScoreCanvas.loading);
        waitFor(ScoreCanvas.class);
    }

    @Test
    public void e_backClosesTheTabListThenReturnsToTheMenu() throws Exception {
        key(LEFT_SOFT);
        assertTrue((Boolean) get(table, "menuOpen"));
        key(RIGHT_SOFT);
        assertFalse((Boolean) get(table, "menuOpen"));
        assertSame(table, current());
        key(RIGHT_SOFT);
        waitFor(MainMenuCanvas.class);
        assertArrayEquals(Strings.mainMenuItems, menu.menu.items);
    }
}
