/*
 * Plays rounds on the jewel board, 9 rows by 8 columns with cursor index row * 8 + col, by writing
 * cells straight into the board and pressing keys. fill lays a checkerboard of 0 and 1, so the
 * only groups that can clear are the cells a test sets. Each test starts from the menu and goes
 * through the shop with a chosen number of coins. round is read once from menu.gameBoard and
 * reused. Where a result shows only after an animation, the tests paint frames with screen()
 * before checking.
 */
package app;

import static app.Game.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RoundTest {

    private static MainMenuCanvas menu;
    private static JewelCanvas round;

    @BeforeClass
    public static void start() throws Exception {
        serve(false);
        menu = launchToMenu();
        round = menu.gameBoard;
    }

    @Before
    public void atMenu() throws Exception {
        // The shop is reset before each test, so one test's purchases do not carry into the next.
        menu.shopCanvas.reset();
        menu.showMenu();
        settle();
    }

    /** Play with the given coins saved, into the shop. */
    static ItemShopCanvas shop(int coins) throws Exception {
        // The coins are saved before entering, and the shop shows them when it opens.
        menu.progressStore.saveSettings(coins, 0, "Jewel Dash");
        choose(0);
        return waitFor(ItemShopCanvas.class);
    }

    /** From the shop into a round with a board of no two equal neighbours. */
    static void play() throws Exception {
        enterRound();
        fill();
    }

    static void fill() {
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 8; col++) {
                // (row + col) % 2 alternates 0 and 1, so no two side-by-side cells are equal.
                round.board[row][col] = (row + col) % 2;
            }
        }
    }

    static void cursorTo(int row, int col) throws Exception {
        // RIGHT steps through the 72 cells and wraps from 71 to 0, so the number of presses is the
        // forward distance modulo 72; adding 72 keeps it non-negative. Example: from 70 to (0, 1)
        // is (1 - 70 + 72) % 72 = 3 presses.
        int steps = (row * 8 + col - (Integer) get(round, "cursorIndex") + 72) % 72;
        for (int i = 0; i < steps; i++) {
            key(RIGHT);
        }
    }

    static int score() throws Exception {
        return (Integer) get(round, "score");
    }

    @Test
    public void shopSellsEachPowerOnceForItsPriceOrMore() throws Exception {
        ItemShopCanvas shop = shop(300);
        assertEquals(300, shop.coins);
        // UP then FIRE buys the first power, leaving 200 of the 300 coins.
        key(UP);
        key(FIRE);
        assertEquals(200, shop.coins);
        assertEquals(Arrays.asList(0), shop.purchasedItems);
        // A second FIRE on a power already bought charges nothing.
        key(FIRE);
        assertEquals(200, shop.coins);
        key(RIGHT);
        key(FIRE);
        assertEquals("200 coins buy the power priced 200", 0, shop.coins);
        assertEquals(Arrays.asList(0, 1), shop.purchasedItems);
        // With 0 coins, the third power is not bought.
        key(RIGHT);
        key(FIRE);
        assertEquals(0, shop.coins);
        assertEquals(2, shop.purchasedItems.size());
    }

    @Test
    public void fireClearsAGroupOfThreeOrMoreAndScoresByTheMultiplier() throws Exception {
        shop(0);
        play();
        int before = score();
        // Row 8, columns 0 to 2, holds 3s beside checkerboard cells, a group of exactly three. It
        // scores 3 * 10 * 1 = 30.
        round.board[8][0] = round.board[8][1] = round.board[8][2] = 3;
        cursorTo(8, 0);
        key(FIRE);
        assertEquals(-1, round.board[8][1]);
        assertEquals(-1, round.clearMarks[8][2]);
        assertTrue(round.clearing);
        assertEquals(1, round.multiplier);
        assertEquals(before + 3 * 10 * 1, score());

        // Row 4, columns 0 to 4, is a group of five made while the combo runs. The test expects
        // multiplier 2 and 5 * 20 * 2 = 200 more, 230 above before.
        Arrays.fill(round.board[4], 0, 5, 2);
        cursorTo(4, 4);
        key(FIRE);
        assertEquals(2, round.multiplier);
        assertEquals(before + 30 + 5 * 20 * 2, score());

        // After the second clear, 19 updates keep the multiplier and the 20th drops it to 0.
        for (int tick = 1; tick < 20; tick++) {
            round.updateGame();
        }
        assertEquals("a combo keeps its multiplier for 20 ticks", 2, round.multiplier);
        round.updateGame();
        assertEquals(0, round.multiplier);
    }

    @Test
    public void groupUnderThreeEndsTheComboAndTheMultiplierStopsAtFive() throws Exception {
        shop(0);
        play();
        // Two equal cells are not a group: nothing clears, the score stays and a running
        // multiplier of 3 falls to 0.
        round.board[2][2] = round.board[2][3] = 4;
        cursorTo(2, 2);
        round.multiplier = 3;
        int before = score();
        key(FIRE);
        assertEquals(4, round.board[2][3]);
        assertEquals(0, round.multiplier);
        assertFalse(round.comboActive);
        assertEquals(before, score());

        round.board[6][0] = round.board[6][1] = round.board[6][2] = 3;
        // With the multiplier already at 5 and 4 ticks left, a clear keeps it at 5 and adds 3 * 10
        // * 5 = 150.
        round.multiplier = 5;
        round.multiplierTicks = 4;
        cursorTo(6, 1);
        key(FIRE);
        assertEquals(5, round.multiplier);
        assertEquals(before + 3 * 10 * 5, score());
    }

    @Test
    public void fullBarDropsABombAndFireOnABombSweepsItsRowAndColumn() throws Exception {
        shop(0);
        play();
        set(round, "comboMeter", 32);
        // A comboMeter of 32 fills the bar. One update empties it and places exactly one bomb,
        // cell value 9.
        round.updateGame();
        assertEquals(0, get(round, "comboMeter"));
        assertEquals(1, Arrays.stream(round.board).flatMapToInt(Arrays::stream).filter(cell -> cell == 9).count());

        fill();
        round.board[4][3] = 9;
        round.board[4][6] = 9;
        int before = score();
        // FIRE on the bomb at (4, 3) adds 300. After the animation it clears column 3 and row 4,
        // except the second bomb at (4, 6), which is not set off. (3, 0) keeps its value 1.
        cursorTo(4, 3);
        key(FIRE);
        assertEquals(before + 300, score());
        for (int frame = 0; frame < 5; frame++) {
            screen();
        }
        for (int i = 0; i < 9; i++) {
            assertEquals(-1, round.board[i][3]);
        }
        assertEquals("another bomb survives", 9, round.board[4][6]);
        assertEquals(-1, round.board[4][0]);
        assertEquals(-1, round.board[4][7]);
        assertEquals(1, round.board[3][0]);
    }

    @Test
    public void boughtPowerSpawnsAndFireOnItClearsTheCellsAroundIt() throws Exception {
        ItemShopCanvas shop = shop(150);
        // Moves the selection to item 0, whatever it was, before buying the first power for 100 of
        // the 150 coins.
        for (int i = (Integer) get(shop, "selectedItem"); i > 0; i--) {
            key(LEFT);
        }
        key(UP);
        key(FIRE);
        assertEquals(Arrays.asList(0), shop.purchasedItems);
        play();
        Object[][] tiles = (Object[][]) get(round, "tiles");
        int row = -1, col = -1;
        // Updates up to 500 times until a power icon appears in tiles. If several appear in the
        // same update, the last one found in row-major order is used.
        for (int tick = 0; tick < 500 && row < 0; tick++) {
            round.updateGame();
            for (int r = 0; r < 9; r++) {
                for (int c = 0; c < 8; c++) {
                    if (tiles[r][c] != null) {
                        row = r;
                        col = c;
                    }
                }
            }
        }
        assertTrue("a power-up icon spawned", row >= 0);
        fill();
        int before = score();
        // FIRE on the icon adds 300. After six frames the icon is gone and its 3 by 3
        // neighbourhood, cut at the board edges, is cleared; for (0, 7) that is rows 0 to 1 and
        // columns 6 to 7.
        cursorTo(row, col);
        key(FIRE);
        assertEquals(before + 300, score());
        for (int frame = 0; frame < 6; frame++) {
            screen();
        }
        assertNull(tiles[row][col]);
        for (int r = Math.max(0, row - 1); r <= Math.min(8, row + 1); r++) {
            for (int c = Math.max(0, col - 1); c <= Math.min(7, col + 1); c++) {
                assertEquals(-1, round.board[r][c]);
            }
        }
    }

    @Test
    public void theOtherPowersGiveFiveSecondsBackAndClearEveryJewelOfTheirKind() throws Exception {
        shop(0);
        play();
        Object[][] tiles = (Object[][]) get(round, "tiles");
        set(round, "elapsedTicks", 10);
        // A kind-1 icon is placed by hand, and firing it lowers elapsedTicks from 10 to 5.
        tiles[2][2] = new TimedIcon(round, 1);
        round.board[5][5] = 9;
        cursorTo(2, 2);
        key(FIRE);
        cursorTo(5, 5);
        key(FIRE);
        // The bomb fired while that animation runs does not explode, and after seven frames it is
        // still 9.
        assertFalse("a bomb waits for the power's animation", (Boolean) get(round, "explosionActive"));
        for (int frame = 0; frame < 7; frame++) {
            screen();
        }
        assertEquals(5, get(round, "elapsedTicks"));
        assertEquals(9, round.board[5][5]);

        tiles[3][3] = new TimedIcon(round, 2);
        cursorTo(3, 3);
        key(FIRE);
        // The expression gives the centre of cell (3, 3), with 30-pixel cells and the board
        // starting 50 pixels down: x 105, y 155.
        assertEquals("its own animation", 0xff3d00, pixel(screen(), 3 * 30 + 15, 50 + 3 * 30 + 15));
        for (int frame = 1; frame < 7; frame++) {
            screen();
        }
        // Cells holding 0 after fill, such as (0, 0) and (8, 6), are cleared, while (0, 1), which
        // holds 1, stays.
        assertEquals(-1, round.board[0][0]);
        assertEquals(-1, round.board[8][8 - 2]);
        assertEquals(1, round.board[0][1]);
    }

    @Test
    public void pauseTogglesSoundResumesAndLeavesToTheMenu() throws Exception {
        shop(0);
        play();
        assertTrue(SettingsStore.soundEnabled);
        key(RIGHT_SOFT);
        // screenState is static. Here 4 is the pause screen and 2 the running round. The pause
        // menu shows buttonStatesA while sound is on and buttonStatesB once it is off.
        assertEquals(4, get(JewelCanvas.class, "screenState"));
        assertSame(GameImages.buttonStatesA, get(menu.menu, "itemImages"));
        key(RIGHT);
        // Entry 1 of the pause menu toggles sound and resumes.
        key(FIRE);
        assertFalse(SettingsStore.soundEnabled);
        assertEquals(2, get(JewelCanvas.class, "screenState"));

        key(RIGHT_SOFT);
        assertSame(GameImages.buttonStatesB, get(menu.menu, "itemImages"));
        // Entry 0 resumes the round with a tick timer in place.
        key(FIRE);
        assertEquals(2, get(JewelCanvas.class, "screenState"));
        assertNotNull(get(round, "tickTimer"));

        key(RIGHT_SOFT);
        key(RIGHT);
        key(RIGHT);
        // Entry 2 leaves for the main menu.
        key(FIRE);
        waitFor(MainMenuCanvas.class);
    }

    @Test
    public void cursorWrapsAtTheBoardEdges() throws Exception {
        shop(0);
        play();
        cursorTo(0, 3);
        // UP from row 0 wraps to row 8 of the same column, 8 * 8 + 3 = 67. LEFT from 0 wraps to
        // 71.
        key(UP);
        assertEquals(8 * 8 + 3, get(round, "cursorIndex"));
        key(DOWN);
        assertEquals(3, get(round, "cursorIndex"));
        cursorTo(0, 0);
        key(LEFT);
        assertEquals(71, get(round, "cursorIndex"));
        key(RIGHT);
        assertEquals(0, get(round, "cursorIndex"));
    }
}
