/*
 * Plays rounds to their end and checks what follows: coins added and saved, the prompt and form
 * for a new best score above 5000, the local and server records of that score, and the coins and
 * best score read back after a restart. The tests run in name order on one shared menu. b_ leaves
 * the form open for c_, and d_ expects the coin total built up by a_ and b_.
 */
package app;

import static app.Game.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TimeUpTest {

    private static MainMenuCanvas menu;

    @BeforeClass
    public static void start() throws Exception {
        serve(false);
        menu = launchToMenu();
    }

    /** Plays a round from the main menu that ends with the given score and bombs on the board. */
    static JewelCanvas roundEndingWith(int score, int bombs) throws Exception {
        menu.showMenu();
        settle();
        choose(0);
        waitFor(ItemShopCanvas.class);
        JewelCanvas round = enterRound();
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 8; col++) {
                // Fills the 9 by 8 board in row order. The first bombs cells get 9, and the rest
                // alternate 0 and 1 like a checkerboard.
                round.board[row][col] = row * 8 + col < bombs ? 9 : (row + col) % 2;
            }
        }
        set(round, "score", score);
        set(round, "elapsedTicks", 60);
        // Ticks the game while screenState is 2, at most ten times, so a round that never leaves
        // that state cannot hang the test. The assertion below expects each bomb on the board to
        // add 1000 to the score.
        for (int tick = 0; tick < 10 && (Integer) get(JewelCanvas.class, "screenState") == 2; tick++) {
            round.updateGame();
        }
        assertEquals(score + bombs * 1000, get(round, "score"));
        return round;
    }

    @Test
    public void a_timeUpWithoutANewBestAddsCoinsSavesThemAndOffersShopAndMenu() throws Exception {
        roundEndingWith(1400, 1);
        assertEquals(3, get(JewelCanvas.class, "screenState"));
        // The coin total is 2 here. It stays unchanged after the 0-point round and reaches 7 after
        // the 6000-point round in b_.
        assertEquals("2400 points earn 2 coins", 2, menu.shopCanvas.coins);
        assertSame(GameImages.buttonPair, get(menu.menu, "itemImages"));
        // Reloading the settings shows the coins were written to the store, not only held by the
        // shop.
        menu.progressStore.loadSettings();
        assertEquals(2, SettingsStore2.savedCoins);
        key(FIRE);
        waitFor(ItemShopCanvas.class);

        roundEndingWith(0, 0);
        assertEquals(3, get(JewelCanvas.class, "screenState"));
        // RIGHT moves to the second button, which leads back to the main menu instead of the shop.
        key(RIGHT);
        key(FIRE);
        waitFor(MainMenuCanvas.class);
    }

    @Test
    public void b_newBestAbove5000OpensThePromptWhoseFirstButtonOpensTheForm() throws Exception {
        roundEndingWith(6000, 0);
        assertEquals(5, get(JewelCanvas.class, "screenState"));
        assertEquals(6000, menu.shopCanvas.bestScore);
        assertEquals(7, menu.shopCanvas.coins);
        key(FIRE);
        ScoreSubmitForm form = waitFor(ScoreSubmitForm.class);
        assertEquals("6000", ((TextField) form.get(1)).getString());
    }

    @Test
    public void c_formRejectsAOneLetterNameThenSavesAndSendsAValidOne() throws Exception {
        ScoreSubmitForm form = waitFor(ScoreSubmitForm.class);
        Command submit = (Command) get(form, "submitCommand");
        ((TextField) form.get(0)).setString("Z");
        display().commandAction(submit, form);
        Alert alert = waitFor(Alert.class);
        assertEquals("Please enter your name", alert.getString());
        display().commandAction(Alert.DISMISS_COMMAND, alert);
        waitFor(ScoreSubmitForm.class);

        ((TextField) form.get(0)).setString("Zoe");
        display().commandAction(submit, form);
        waitFor(MainMenuCanvas.class);
        menu.scoreStore.loadScores();
        assertEquals("Zoe", ScoreStore.names[0]);
        assertEquals(6000, ScoreStore.scores[0]);
        String today = java.time.LocalDate.now().toString();
        // Polled rather than asserted once, because the form returns to the menu without the test
        // waiting for the upload. An IOException counts as not yet.
        waitUntil(() -> {
            try {
                return ask("/misc/getscore.aspx?date=" + today + "&sort=day&totalRec=10")
                    .contains("<Name>Zoe</Name><Score>6000</Score>");
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    @Test
    public void d_coinsAndBestScoreSurviveARestart() throws Exception {
        assertEquals(7, menu.shopCanvas.coins);
        menu = launchToMenu();
        choose(0);
        ItemShopCanvas shop = waitFor(ItemShopCanvas.class);
        assertEquals(7, shop.coins);
        assertEquals(6000, shop.bestScore);
    }
}
