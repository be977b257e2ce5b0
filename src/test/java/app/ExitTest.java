/*
 * Counts launches across its methods, since Game keeps the record store between launches of one
 * class and the methods run in name order. Exit is entry 4 of the main menu.
 */
package app;

import static app.Game.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Exit shows the rate prompt on launches 2, 5, 10, 15 and 25, and ends the game otherwise. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {

    @BeforeClass
    public static void server() throws Exception {
        serve(false);
    }

    @Test
    public void a_firstLaunchExitEndsTheGame() throws Exception {
        launchToMenu();
        choose(4);
        waitUntil(Game::ended);
    }

    @Test
    public void b_secondLaunchExitAsksForARatingAndRightSoftGoesBack() throws Exception {
        launchToMenu();
        choose(4);
        waitFor(unnamed.RateCanvas.class);
        // RIGHT_SOFT dismisses the rate prompt back to the menu, and a second Exit in the same
        // launch ends the game without asking again.
        key(RIGHT_SOFT);
        waitFor(MainMenuCanvas.class);
        choose(4);
        waitUntil(Game::ended);
    }

    @Test
    public void c_fifthLaunchLeftSoftHandsOnTheRatingLink() throws Exception {
        // Launches 3 and 4 exit at once, so the next launch is the fifth.
        for (int launch = 3; launch <= 4; launch++) {
            launchToMenu();
            choose(4);
            waitUntil(Game::ended);
        }
        launchToMenu();
        choose(4);
        waitFor(unnamed.RateCanvas.class);
        key(LEFT_SOFT);
        waitFor(MainMenuCanvas.class);
        waitUntil(() -> handedOn.contains("http://www.publisher.example/ovi/rateit.aspx?Cid=10000&Appid=340"));
    }
}
