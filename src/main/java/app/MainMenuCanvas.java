/*
 * Shows the main menu and an options list on one canvas and routes key presses to the screens they
 * open. A single SelectionMenu is reloaded with whichever list is current, and the static
 * optionsShown flag decides which set of actions a select key runs. Selection moves through the
 * list rows and two ad slots, with index -1 for the top ad and items.length for the bottom ad. Up
 * and down keys step onto an ad only when AdsManager reports it visible, and clicking an ad
 * returns selection to row 0. showMenu schedules a repeating RepaintTask once, and that timer is
 * cancelled before the shop opens.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdsManager;
import unnamed.RateCanvas;

/**
 * Main menu screen with two lists: the main list, and the sub-list shown while optionsShown is true.
 * selectedIndex -1 means the top ad is highlighted, and items.length means the bottom ad.
 */
public final class MainMenuCanvas extends Canvas
{

    /**
     * Gives access to the midlet used for every screen switch, and to mainCanvas, which is shown
     * for language choice.
     */
    public SplashCanvas owner;
    public SelectionMenu menu;
    private HelpCanvas helpDisplay;
    public JewelCanvas gameBoard;
    public ItemShopCanvas shopCanvas;
    public SettingsStore2 progressStore;
    public ScoreStore scoreStore;
    private RateCanvas exitScreen;
    private ScoreCanvas scoreCanvas;
    /**
     * Static, so its value is shared across instances; showMenu and the back key clear it.
     */
    private static boolean optionsShown ;
    /**
     * Set when language choice is entered from the options list, and cleared by showMenu.
     */
    public static boolean languageFromOptions ;
    /**
     * Non-null while the repaint task is scheduled. showMenu creates it only when null, and the
     * shop branch cancels and clears it.
     */
    private Timer timer;
    /**
     * Counts tick calls and paces the ad refresh requests.
     */
    private int repaintTicks;

    /**
     * Builds every sub-screen once here, each given this canvas as owner, so later screen switches
     * reuse the same objects.
     */
    public MainMenuCanvas(SplashCanvas owner)
    {
        repaintTicks = 0;
        this.owner = owner;
        setFullScreenMode(true);
        menu = new SelectionMenu();
        progressStore = new SettingsStore2(this);
        helpDisplay = new HelpCanvas(this);
        gameBoard = new JewelCanvas(this);
        shopCanvas = new ItemShopCanvas(this);
        scoreStore = new ScoreStore(this);
        scoreCanvas = new ScoreCanvas(this);
        exitScreen = new RateCanvas(this);
    }

    /**
     * Resets to the main list: stops the game timer and clears both ad highlights, since selection
     * leaves the ad slots. The timer is created only when none exists, so calling showMenu again,
     * as the back key does, never schedules a second task.
     */
    public final void showMenu()
    {
        menu.initTextMenu("Jewel Dash", Strings.mainMenuItems, getWidth(), getHeight());
        gameBoard.stopTimer();
        AdsManager.setTopHighlight(false);
        AdsManager.setBottomHighlight(false);
        if(timer == null)
        {
            timer = new Timer();
            timer.schedule(new RepaintTask(this), 500L, 1000L);
        }
        optionsShown = false;
        languageFromOptions = false;
        owner.midlet.show(this);
        
    }

    protected final void paint(Graphics g)
    {
        // The accent fill shows around the centred background when the image is smaller than the
        // screen.
        g.setColor(Strings.accentColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(GameImages.background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        if(optionsShown)
        {
            drawCorners(g, GameImages.selectIcon, GameImages.backIcon);
        }
        menu.draw(g);
  
        // The clip is reset to the whole canvas so the ads, drawn at the top and bottom edges, are
        // not cut by any clip left from earlier drawing.
        g.setClip(0, 0, getWidth(), getHeight());
        // The bottom ad sits one back-icon height above the bottom edge, so GameImages.backIcon
        // must already be loaded.
        AdsManager.initStaticAds(getWidth(), getHeight(), 2, getHeight() - GameImages.backIcon.getHeight());
        AdsManager.setHighlightColor(Strings.accentColor);
        AdsManager.paintTopAd(g);
        AdsManager.paintBottomAd(g);
    }

    /**
     * Every key, including unhandled ones, ends in a repaint.
     */
    protected final void keyPressed(int keyCode)
    {
        int action;

        switch(keyCode)
        {
            case -5:
            case -6:
                // A selectedIndex of -1 is the top ad, items.length is the bottom ad, and anything
                // in between is a list row.
                action = menu.selectedIndex;
                if(optionsShown)
                {
                    // Options list: an ad click is passed to AdsManager, both highlights are
                    // cleared and selection goes back to row 0.
                    if(action == -1)
                    {
                        AdsManager.onTopClick();
                        AdsManager.setTopHighlight(false);
                        AdsManager.setBottomHighlight(false);
                        menu.selectedIndex = 0;
                    } else
                        if(action == menu.items.length)
                        {
                            AdsManager.onBottomClick();
                            AdsManager.setTopHighlight(false);
                            AdsManager.setBottomHighlight(false);
                            menu.selectedIndex = 0;
                        } else
                            if(action == 0)
                            {
                                // Row 0 loads the language names into the shared menu and shows
                                // owner.mainCanvas; the flag records that the choice came from
                                // options.
                                languageFromOptions = true;
                                menu.initTextMenu("Jewel Dash", Strings.languageNames, getWidth(), getHeight());
                                owner.midlet.show(owner.mainCanvas);
                            }
							else if(action == 1)
									{
										// The scroll state is static on ScrollableText, so it is
										// reset to the top before new text is loaded. Otherwise
										// the about text or help text would open wherever the
										// previous text was left.
										ScrollableText.scrollBarY = 0;
										ScrollableText.scrollOffset = 0;
										helpDisplay.loadHelp(" >     Jewel Dash >     Licence Version 2.0.0 >     Powered by Sample Studio >      >     Email: info@samplestudio.example >     Support: support@samplestudio.example >     Sales: sales@samplestudio.example >      >     All Rights Reserved >     www.samplestudio.example >      >        ");
										owner.midlet.show(helpDisplay);
									}
                            else
                                if(action == 2)
                                {
                                    ScrollableText.scrollBarY = 0;
                                    ScrollableText.scrollOffset = 0;
                                    helpDisplay.loadHelp(Strings.helpText);
                                    owner.midlet.show(helpDisplay);
                                }
                }
                else
                {
                    // Main list: the ad slots are handled the same way as in the options list.
                    if(action == -1)
                    {
                        AdsManager.onTopClick();
                        AdsManager.setTopHighlight(false);
                        AdsManager.setBottomHighlight(false);
                        menu.selectedIndex = 0;
                    } else
                        if(action == menu.items.length)
                        {
                            AdsManager.onBottomClick();
                            AdsManager.setTopHighlight(false);
                            AdsManager.setBottomHighlight(false);
                            menu.selectedIndex = 0;
                        } else
                            if(action == 0)
                            {
                                // Row 0 opens the shop. The repaint timer is cancelled first.
                                // Saved settings are then loaded, so the coins and best score
                                // copied from SettingsStore2 are current.
                                if(timer != null)
                                {
                                    timer.cancel();
                                    timer = null;
                                }
								progressStore.loadSettings();
								shopCanvas.coins = SettingsStore2.savedCoins;
								shopCanvas.bestScore = SettingsStore2.savedBestScore;
								owner.midlet.show(shopCanvas);
							
                            }
                            else
                                if(action == 1)
                                {
                                    // Row 1 opens scores. The saved scores are loaded, the game
                                    // timer is stopped, refresh is started, and loading is cleared
                                    // with mode 0 before the score screen is shown.
                                    scoreStore.loadScores();
                                    gameBoard.stopTimer();
                                    scoreCanvas.startRefresh();
                                    ScoreCanvas.loading = false;
                                    scoreCanvas.scoreMode = 0;
                                    owner.midlet.show(scoreCanvas);
                                }
                                else
                                    if(action == 2)
                                    {
                                        
                                        try
                                        {
											// Row 2 passes a web address to platformRequest; on an
											// exception the trace is printed and the menu stays
											// shown.
											owner.midlet.platformRequest("http://www.samplestudio.example/wap/index.aspx?Appid=YOUR_APP_ID&Cid=YOUR_CID");
                                        }
                                        catch(Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    else
                                        if(action == 3)
                                        {
                                            // Row 3 switches to the options list on this same
                                            // canvas, and paint then draws the select and back
                                            // icons in the corners.
                                            optionsShown = true;
                                            menu.initTextMenu("Jewel Dash", Strings.settingsMenuItems, getWidth(), getHeight());

                                            owner.midlet.show(this);


                                        }
                                        else
                                            if(action == 4)	
                                            {

                                                // Row 4 exits: it shows the rate screen if
                                                // RateCanvas.showRatePrompt is set, and otherwise
                                                // calls destroyApp(true).
                                                if(RateCanvas.showRatePrompt)
                                                {
                                                    owner.midlet.show(exitScreen);
                                                } else
                                                {
                                                    owner.midlet.destroyApp(true);
                                                }
                                            }
                }
                break;

            case -1:
            case KEY_NUM2:
                // Up key. From row 0 the selection jumps to the top ad if visible, else to the
                // bottom ad, else the menu handles the key. From the top ad it goes to the bottom
                // ad if visible, otherwise to the menu. Example with 5 rows and both ads visible:
                // row 0 goes to -1, then -1 goes to 5.
                if(menu.selectedIndex == 0)
                    if(AdsManager.isTopVisible())
                    {
                        menu.selectedIndex = -1;
                        AdsManager.setTopHighlight(true);
                        AdsManager.setBottomHighlight(false);
                    } else
                        if(AdsManager.isBottomVisible())
                        {
                            AdsManager.setBottomHighlight(true);
                            AdsManager.setTopHighlight(false);
                            menu.selectedIndex = menu.items.length;
                        } else
                        {
                            AdsManager.setBottomHighlight(false);
                            AdsManager.setTopHighlight(false);
                            menu.handleKey(keyCode);
                        }
                else
                    if(menu.selectedIndex == -1)
                    {
                        if(AdsManager.isBottomVisible())
                        {
                            AdsManager.setBottomHighlight(true);
                            AdsManager.setTopHighlight(false);
                            menu.selectedIndex = menu.items.length;
                        } else
                        {
                            AdsManager.setBottomHighlight(false);
                            AdsManager.setTopHighlight(false);
                            menu.handleKey(keyCode);
                        }
                    } else
                    {
                        AdsManager.setBottomHighlight(false);
                        AdsManager.setTopHighlight(false);
                        menu.handleKey(keyCode);
                    }
                break;

            case -2:
            case KEY_NUM8:
                // Down key, the mirror of up. With 5 rows, row 4 goes to the bottom ad (5) if
                // visible, else to the top ad (-1). From the bottom ad it goes to the top ad if
                // visible, otherwise straight to row 0.
                if(menu.selectedIndex == menu.items.length - 1)
                    if(AdsManager.isBottomVisible())
                    {
                        AdsManager.setBottomHighlight(true);
                        AdsManager.setTopHighlight(false);
                        menu.selectedIndex = menu.items.length;
                    } else
                        if(AdsManager.isTopVisible())
                        {
                            AdsManager.setTopHighlight(true);
                            AdsManager.setBottomHighlight(false);
                            menu.selectedIndex = -1;
                        } else
                        {
                            AdsManager.setTopHighlight(false);
                            AdsManager.setBottomHighlight(false);
                            menu.handleKey(keyCode);
                        }
                else
                    if(menu.selectedIndex == menu.items.length)
                        if(AdsManager.isTopVisible())
                        {
                            AdsManager.setTopHighlight(true);
                            AdsManager.setBottomHighlight(false);
                            menu.selectedIndex = -1;
                        } else
                        {
                            AdsManager.setTopHighlight(false);
                            AdsManager.setBottomHighlight(false);
                            menu.selectedIndex = 0;
                        }
                    else
                    {
                        AdsManager.setBottomHighlight(false);
                        AdsManager.setTopHighlight(false);
                        menu.handleKey(keyCode);
                    }
                break;

            case -7:
                // The back key acts only in the options list, where it returns to the main list
                // through showMenu.
                if(optionsShown)
                {
                    optionsShown = false;
                    showMenu();
                }
                break;
        }
        repaint();
    }

    protected final void hideNotify()
    {
        super.hideNotify();
    }

    protected final void showNotify()
    {
        super.showNotify();
    }

    /**
     * Draws the icons in the two bottom corners.
     */
    private void drawCorners(Graphics g, Image left, Image right)
    {
        if(left != null || right != null)
        {
            if(left != null)
                g.drawImage(left, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            if(right != null)
                g.drawImage(right, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            // The small font is set only when at least one icon is given, and it stays on g for
            // the drawing that follows.
            g.setFont(Strings.fontSmall);
            
        }
    }

    public final void tick()
    {
        repaintTicks++;
        // New ads are requested on every 30th tick: the 30th, 60th, 90th and so on.
        if(repaintTicks > 25 && repaintTicks % 30 == 0)
        {
            System.out.println("---In Mainmenu Requesting for updated Ads----");
            AdsManager.startApp();
        }
        repaint();
    }

  
}
