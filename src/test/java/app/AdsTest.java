/*
 * Checks the ad banners against the servers that Game sets up: served ads, a page that is not ads,
 * an announced update, no network and a 400 reply. Methods run in name order, which is why they
 * carry letter prefixes.
 */
package app;

import static app.Game.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import unnamed.AdsManager;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {

    @Test
    public void a_serverBannersShowOnTheMenuHighlightAndHandOnTheirLinks() throws Exception {
        serve(false);
        MainMenuCanvas menu = launchToMenu();
        waitUntil(() -> AdsManager.isTopVisible() && AdsManager.isBottomVisible());
        Image shown = screen();
        // x 120 is the middle of the 240-pixel screen; y 15 falls in the top banner and y 275 in
        // the bottom one.
        assertEquals("top banner", 0xE65100, pixel(shown, 120, 15));
        assertEquals("bottom banner", 0x2E7D32, pixel(shown, 120, 275));

        key(UP);
        assertTrue(AdsManager.topHighlight);
        // While the top banner is highlighted, the menu's selectedIndex is -1, so no menu item has
        // focus.
        assertEquals(-1, menu.menu.selectedIndex);
        key(FIRE);
        waitUntil(() -> handedOn.contains("http://www.adserver.example/ads/click.aspx?ad=0"));
        assertFalse(AdsManager.topHighlight);

        for (int i = 0; i < 5; i++) {
            key(DOWN);
        }
        assertTrue(AdsManager.bottomHighlight);
        // The bottom banner is highlighted when selectedIndex is one past the last item.
        assertEquals(menu.menu.items.length, menu.menu.selectedIndex);
        key(FIRE);
        waitUntil(() -> handedOn.contains("http://www.adserver.example/ads/click.aspx?ad=1"));
    }

    @Test
    public void b_anyOtherReplyShowsTheDefaultBannersLinkingToTheAdsPage() throws Exception {
        wrongServer(200);
        launchToMenu();
        // A status-200 page that is not ads leaves the default top banner in place, and its link
        // is adsUrl.
        waitUntil(() -> pixel(screen(), 120, 15) == 0x00897B);
        key(UP);
        key(FIRE);
        waitUntil(() -> handedOn.contains("http://www.publisher.example/wap/index.aspx?Appid=340&Cid=10000"));
    }

    @Test
    public void c_announcedUpdateShowsTheUpdateScreen() throws Exception {
        serve(true);
        launch();
        waitUntil(() -> current().getClass().getName().equals("unnamed.UpdateCanvas"));
        key(LEFT_SOFT);
        waitUntil(() -> handedOn.contains("http://www.adserver.example/ads/update.aspx?app=340"));
        key(RIGHT_SOFT);
        waitUntil(Game::ended);
    }

    @Test
    public void d_noNetworkShowsTheNoteWhoseOkEndsTheGame() throws Exception {
        noNetwork();
        launch();
        Form note = waitFor(Form.class);
        assertEquals("Note", note.getTitle());
        // The loader's okCommand is read by reflection and fired on the note directly.
        Object loader = get(get(AdsManager.class, "instance"), "loader");
        display().commandAction((Command) get(loader, "okCommand"), note);
        waitUntil(Game::ended);
    }

    @Test
    public void e_serverThatAnswersEveryAdRequestWithBadRequestEndsOnTheNote() throws Exception {
        // A 400 status ends on the same note as no network.
        wrongServer(400);
        launch();
        assertEquals("Note", waitFor(Form.class).getTitle());
    }
}
