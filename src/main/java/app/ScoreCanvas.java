/*
 * Draws a three-column table of name, score and country, taking rows from the static arrays in
 * ScoreStore in mode 0 or from the static vectors filled by StatusXmlParser in the online modes. A
 * soft-key option menu borrowed from MainMenuCanvas picks the mode through requestScores. For
 * modes 1-3 that sets the static loading flag, builds a query URL from today's date and a sort
 * key, and starts a MessageTask thread. handleResponse takes the reply text: XML beginning with
 * <Root> goes to the parser, and anything else drops back to the local table with an alert. While
 * loading is true, the table is not drawn and key presses only repaint.
 */
package app;

import java.util.Calendar;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the local score table (mode 0) or an online table (modes 1-3). menuOpen here means the
 * option menu is open.
 */
public final class ScoreCanvas extends Canvas {

    /**
     * Supplies the shared menu object drawn and driven here, and showMenu for leaving this screen.
     */
    private MainMenuCanvas menuCanvas;
    /**
     * Used only by handleResponse to clean the reply text before it is inspected.
     */
    private GameController controller;
    /**
     * Built with this canvas so the parser can reach it while handling a reply.
     */
    private StatusXmlParser parser;
    /**
     * 0 is the local table; 1, 2 and 3 ask the server for day, month and year rankings. It also
     * indexes Strings.scoreTabs for the title bar.
     */
    int scoreMode = 0;
    /**
     * Advanced once per paint while loading; it is reset when above 9 before the increment, so
     * after each paint it lies between 1 and 10.
     */
    private int frame = 0;
    /**
     * Static, so the flag is shared by every ScoreCanvas; handleResponse and requestScores write
     * it through an instance reference.
     */
    public static boolean loading = false;
    /**
     * handleResponse clears this after every reply, whether or not it parsed.
     */
    private boolean menuOpen = false;
    /**
     * Created only by startRefresh and cancelled and nulled when the screen is left, so a later
     * startRefresh builds a new timer.
     */
    private Timer refreshTimer;
    /**
     * Only incremented by tick; nothing here reads it.
     */
    private int tickCount = 0;

    public ScoreCanvas(MainMenuCanvas menuCanvas) {
        this.menuCanvas = menuCanvas;
        // Full screen lets the soft-key icons sit in the bottom corners of the whole display.
        setFullScreenMode(true);
        getWidth();
        getHeight();
        controller = new GameController();
        parser = new StatusXmlParser(this);
    }

    public final void paint(Graphics g) {
        try {
            int rows;
            int i;
            int j;
            int sheight;
            int swidth;
            g.setFont(Strings.fontSmall);
            g.setColor(0xffffff);
            // Clearing to white first keeps the previous frame from showing through where no image
            // covers.
            g.fillRect(0, 0, getWidth(), getHeight());

            if (GameImages.background != null) {
                g.drawImage(GameImages.background, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            // The translucent overlay is drawn twice over the background, so its effect is layered
            // once on top of itself.
            if (GameImages.transparent != null) {
                g.drawImage(GameImages.transparent, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(GameImages.transparent, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            // Row height is the small font height plus 2 px of padding; for example, a 14 px font
            // gives 16 px rows.
            sheight = Strings.fontSmall.getHeight() + 2;
            // Three equal columns inside 2 px margins; for example, a 240 px width gives 78 px
            // columns spanning x from 2 to 236.
            swidth = (getWidth() - 4) / 3;
            g.setColor(0x000000);
            if (!loading) {
                {
                    // The local table uses the array length, which is ten once defaults are
                    // seeded; online tables use the number of names parsed.
                    if (scoreMode == 0) {
                        System.out.println("11111");
                        rows = ScoreStore.scores.length;
                    } else {
                        rows = StatusXmlParser.nameList.size();
                    }
                    System.out.println("2222");
                    // It draws rows + 2 horizontal lines, covering the header row and each data
                    // row. With 10 rows and 16 px rows they fall from y 32 to 208, and 208 equals
                    // sheight * (rows + 3), where the vertical lines end.
                    for (j = 0; j <= rows + 1; j++) {
                        g.drawLine(2, (sheight * 2) + j * sheight, 2 + swidth * 3, (sheight * 2) + j * sheight);
                    }
                    // Four vertical lines, at column boundaries 0 to 3, join the top and bottom
                    // horizontal lines.
                    for (i = 0; i <= 3; i++) {
                        g.drawLine(2 + i * swidth, (sheight * 2), 2 + i * swidth, sheight * (rows + 3));
                    }
                    System.out.println("3333");
                    try {
                        g.setFont(Strings.fontSmall);
                        String str = Strings.scoreTabs[scoreMode];
                        // An empty tab label skips the coloured title bar entirely.
                        if (str.length() > 0) {
                            g.setFont(Strings.fontSmallBold);
                            g.setColor(Strings.accentColor);
                            // The bar height follows the alternate bold font used for the title,
                            // plus 2 px, and the text is centred across the width.
                            g.fillRect(0, 0, getWidth(), Strings.fontSmallBoldAlt.getHeight() + 2);
                            g.setColor(255, 255, 255);
                            g.setFont(Strings.fontSmallBoldAlt);
                            g.setColor(0xffffff);
                            g.drawString(str, getWidth() / 2 - Strings.fontSmallBoldAlt.stringWidth(str) / 2, 0, Graphics.TOP | Graphics.LEFT);
                            g.setFont(Strings.fontSmall);
                        }
                        g.setColor(225, 225, 225);
                        // Row 0 holds the headings and row i holds entry i - 1. Text sits 1 px
                        // below the row's top line and is centred in each column at 2 + swidth / 2
                        // plus a multiple of swidth.
                        for (i = 0; i <= rows; i++) {
                            if (i == 0) {
                                g.drawString(Strings.nameHeading, 2 + swidth / 2, (sheight * 2) + i * sheight + 1, Graphics.TOP | Graphics.HCENTER);
                                g.drawString(Strings.scoreHeading, 2 + swidth + swidth / 2, (sheight * 2) + i * sheight + 1, Graphics.TOP | Graphics.HCENTER);
                                g.drawString(Strings.countryHeading, 2 + swidth * 2 + swidth / 2, (sheight * 2) + i * sheight + 1, Graphics.TOP | Graphics.HCENTER);
                            } else if (scoreMode == 0) {
                                // A missing array or name leaves that row blank and moves on to
                                // the next one.
                                if (ScoreStore.scores == null || ScoreStore.names == null || ScoreStore.names[i - 1] == null) {
                                    continue;
                                }
                                g.drawString(ScoreStore.names[i - 1], 2 + swidth / 2, (sheight * 2) + i * sheight + 1, Graphics.TOP | Graphics.HCENTER);
                                g.drawString("" + ScoreStore.scores[i - 1], 2 + swidth + swidth / 2, (sheight * 2) + i * sheight + 1, Graphics.TOP | Graphics.HCENTER);
                                // Local scores carry no country, so the third column shows a fixed
                                // placeholder.
                                g.drawString("N/A", 2 + swidth * 2 + swidth / 2, (sheight * 2) + i * sheight + 1, Graphics.TOP | Graphics.HCENTER);
                            } else {
                                // Any exception while reading an element is printed, and only that
                                // row is affected.
                                try {
                                    if (StatusXmlParser.nameList == null || StatusXmlParser.scoreList == null || StatusXmlParser.countryList == null) {
                                        continue;
                                    }
                                    g.drawString(StatusXmlParser.nameList.elementAt(i - 1).toString(), 2 + swidth / 2, (sheight * 2) + i * sheight + 1, Graphics.TOP | Graphics.HCENTER);
                                    g.drawString(StatusXmlParser.scoreList.elementAt(i - 1).toString(), 2 + swidth + swidth / 2, (sheight * 2) + i * sheight + 1, Graphics.TOP | Graphics.HCENTER);
                                    g.drawString(StatusXmlParser.countryList.elementAt(i - 1).toString(), 2 + swidth * 2 + swidth / 2, (sheight * 2) + i * sheight + 1, Graphics.TOP | Graphics.HCENTER);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // With the menu open, another overlay dims the table before the menu is drawn on top.
            if (menuOpen) {
                g.drawImage(GameImages.transparent, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                menuCanvas.menu.draw(g);
            }
            // The clip is reset to the whole canvas, whatever earlier drawing left, so the corner
            // icons are never cut off.
            g.setClip(0, 0, getWidth(), getHeight());
            if (loading) {
                if (frame > 9) {
                    frame = 0;
                }
                g.drawImage(GameImages.transparent, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                frame++;
            }
            // The icon pairs match the soft keys: left (-6) opens or selects and right (-7) goes
            // back or closes.
            if (!menuOpen) {
                drawCorners(g, GameImages.menuIcon, GameImages.backIcon);
            } else {
                drawCorners(g, GameImages.selectIcon, GameImages.closeIcon);
            }
            g.setFont(Strings.fontSmall);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * img1 is anchored at the bottom-left corner and img2 at the bottom-right corner; a null image
     * is skipped.
     */
    private void drawCorners(Graphics g, Image img1, Image img2) {
        if (img1 != null) {
            g.drawImage(img1, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }
        if (img2 != null) {
            g.drawImage(img2, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * The menu index maps straight to a mode because the menu is built from Strings.scoreTabs. Any
     * mode outside 0-3 changes nothing.
     */
    private void requestScores(int mode) {
        Calendar now = Calendar.getInstance();
        System.out.println("Date: " + now.getTime());
        long dd = now.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, hence the + 1. No part of the date is zero-padded, so
        // single-digit months and days appear as one digit.
        long mm = now.get(Calendar.MONTH) + 1;
        long yy = now.get(Calendar.YEAR);
        String date = "" + yy + "-" + mm + "-" + dd;
        System.out.println("dd: " + dd + " mm: " + mm + " yy: " + yy);
        String URL = null;
        // Mode 0 shows the local table at once, with no network call, and closes the menu.
        if (mode == 0) {
            this.loading = false;
            this.scoreMode = mode;
            menuOpen = false;
        } else if (mode == 1) {
            scoreMode = mode;
            this.loading = true;
            URL = "http://scores.example/misc/getscore.aspx?date=" + date + "&Pid=" + "YOUR_PRODUCT_ID" + "&sort=day&totalRec=" + 10;
            System.out.println("URL: " + URL);
            startFetch(URL);
        } else if (mode == 2) {
            scoreMode = mode;
            this.loading = true;
            URL = "http://scores.example/misc/getscore.aspx?date=" + date + "&Pid=" + "YOUR_PRODUCT_ID" + "&sort=month&totalRec=" + 10;
            System.out.println("URL: " + URL);
            startFetch(URL);
        } else if (mode == 3) {
            scoreMode = mode;
            this.loading = true;
            URL = "http://scores.example/misc/getscore.aspx?date=" + date + "&Pid=" + "YOUR_PRODUCT_ID" + "&sort=year&totalRec=" + 10;
            System.out.println("URL: " + URL);
            startFetch(URL);
        }
    }

    /**
     * The request runs on its own thread so the UI thread is not blocked; a failure to start it is
     * only printed.
     */
    private void startFetch(final String url) {
        Thread t;
        try {
            t = new Thread(new MessageTask(this, url));
            t.start();
        } catch (Exception e) {
            System.out.println("Tinvokeapp: Exception Found = " + e);
        }
    }

    public final void keyPressed(int keyCode) {
        // While loading, every key is ignored apart from the repaint at the end.
        if (!loading) {
            switch (keyCode) {
                case -7:
                    // right soft key: close the menu, or leave the score screen
                    if (menuOpen) {
                        menuOpen = false;
                    } else {
                        scoreMode = 0;
                        if (refreshTimer != null) {
                            refreshTimer.cancel();
                            refreshTimer = null;
                        }
                        menuCanvas.showMenu();
                    }
                    break;
                case -6:
                    // left soft key: open the menu, or load the selected table
                    if (menuOpen) {
                        // With the menu open, the left soft key acts as select, the same as 5 and
                        // -5.
                        requestScores(menuCanvas.menu.selectedIndex);
                    } else {
                        menuCanvas.menu.initTextMenu("Jewel Dash", Strings.scoreTabs, getWidth(), getHeight());
                        menuOpen = true;
                    }
                    break;
                // The '5' key and -5 both select.
                case KEY_NUM5:
                case -5:
                    if (menuOpen) {
                        requestScores(menuCanvas.menu.selectedIndex);
                    }
                    break;
                // '8' and -2 move down in the menu; '2' and -1 move up.
                case KEY_NUM8:
                case -2:
                    if (menuOpen) {
                        // The raw key code is passed on so the menu itself decides the direction
                        // of movement.
                        menuCanvas.menu.handleKey(keyCode);
                    }
                    break;
                case KEY_NUM2:
                case -1:
                    if (menuOpen) {
                        menuCanvas.menu.handleKey(keyCode);
                    }
                    break;
            }
        }
        repaint();
    }

    /**
     * Only one timer exists at a time; its first tick comes after 100 ms and then one every 1000
     * ms.
     */
    public final void startRefresh() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new RefreshTask(this, this), 100L, 1000L);
        }
    }

    /**
     * Each tick repaints, which also advances frame while loading.
     */
    public final void tick() {
        tickCount++;
        repaint();
    }

    /**
     * Static, so it takes the canvas explicitly. The reply is trimmed and cleaned before the
     * <Root> check, so leading whitespace does not hide valid XML.
     */
    static void handleResponse(ScoreCanvas canvas, String response) {
        String input = response.trim();
        input = canvas.controller.cleanResponse(input);
        System.out.println("Score Response: " + input);
        if (input.startsWith("<Root>")) {
            canvas.parser.parse(input);
        } else {
            canvas.scoreMode = 0;
            canvas.loading = false;
            String msg = "No record found. Please try again later.";
            Alert al = null;

            try {
                al = new Alert("", msg, null, AlertType.ERROR);
                al.setTimeout(2000);
                canvas.menuCanvas.owner.midlet.show(al);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        canvas.menuOpen = false;
    }
}
