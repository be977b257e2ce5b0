/*
 * Serves as the screen the others return to through startGame, which reloads the main items and
 * shows this canvas. A tap works in two phases: pointerPressed stores the point in the TouchMenu
 * and arms an ad slot, paint lets TouchMenu turn that point into selectedItem, and pointerReleased
 * acts on the item and on the armed slot. The static optionsShown flag decides which list the menu
 * holds and what each item index means. A java.util.Timer is started in showNotify and cancelled
 * in hideNotify.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.AdsManager;
import unnamed.RateCanvas;

/**
 * Main menu screen. It draws the menu and two ad slots, and routes taps to the shop, help,
 * options list or exit. A timer runs only while the screen is visible.
 */
public final class MainCanvas extends Canvas {
	public SplashCanvas midlet;
	public TouchMenu menu;
	private HelpCanvas helpCanvas;
	public GameCanvas gameCanvas;
	private RateCanvas rateCanvas;
	public SettingsStore2 scoreDB;
	public ShopCanvas shopCanvas;
	public ScoreStore scoreStore;
	private ScoreCanvas scoreCanvas;
	/**
	 * Static, so it is shared by all instances; true while the menu holds the options list rather
	 * than the main items.
	 */
	private static boolean optionsShown=false;
	/**
	 * Set when the language list is opened from the options list, and cleared again by startGame.
	 */
	public static boolean languageFromOptions=false;
    private Timer timer = null;
    private int timerCount = 0;

	public MainCanvas(SplashCanvas midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		menu = new TouchMenu();
		helpCanvas = new HelpCanvas(midlet.menuCanvas);
		scoreDB = new SettingsStore2(midlet.menuCanvas);
		scoreStore = new ScoreStore(midlet.menuCanvas);
		scoreCanvas = new ScoreCanvas(midlet.menuCanvas);
		gameCanvas = new GameCanvas(this);
		shopCanvas = new ShopCanvas(this);
		rateCanvas = new RateCanvas(midlet.menuCanvas);
	}
    
	/**
	 * Restores the normal menu items, disarms both ads and leaves the options list before showing
	 * this screen.
	 */
	public final void startGame() {
		menu.setTextItems(Strings.mainMenuItems, GameImages.menuBarSmall, GameImages.menuBar, 0, getWidth(), 0,
				getHeight());
		gameCanvas.stopTimer();
		AdsManager.setTopHighlight(false);
		AdsManager.setBottomHighlight(false);
		startTimer();
		optionsShown = false;
		languageFromOptions=false;
		midlet.midlet.show(this);
	}

	protected final void paint(final Graphics g) {

		g.setColor(Strings.accentColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(GameImages.background, getWidth() / 2, getHeight() / 2, Graphics.VCENTER
				| Graphics.HCENTER);
		if (optionsShown)
			g.drawImage(GameImages.backIcon, getWidth(), getHeight(), Graphics.BOTTOM
					| Graphics.RIGHT);

		menu.paintMenu(g);

		// TouchMenu.paintMenu leaves the clip set to the menu area, so it is widened back to the
		// full screen before the ads are drawn.
		g.setClip(0, 0, getWidth(), getHeight());
		AdsManager.initStaticAds(getWidth(), getHeight(),
				2, getHeight()-GameImages.backIcon.getHeight());
        AdsManager.setHighlightColor(Strings.accentColor);
	    AdsManager.paintTopAd(g);
        AdsManager.paintBottomAd(g);
	}

	protected final void pointerPressed(int x, int y) {
		menu.onPointerPressed(x, y);
		// A press arms at most one ad slot. The release opens only a slot armed by its press, so a
		// tap must start and end in the same slot. The bottom slot sits just above the GameImages.backIcon
		// corner button.
		if (y > 0 && y < AdsManager.getTopHeight()) {
			if (AdsManager.isTopVisible()) {
				AdsManager.setTopHighlight(true);
				AdsManager.setBottomHighlight(false);
			}
		} else if (y > getHeight() - GameImages.backIcon.getHeight()
				- AdsManager.getBottomHeight()
				&& y < getHeight() - GameImages.backIcon.getHeight()) {
			if (AdsManager.isBottomVisible()) {
				AdsManager.setBottomHighlight(true);
				AdsManager.setTopHighlight(false);
			}
		} else {
			AdsManager.setBottomHighlight(false);
			AdsManager.setTopHighlight(false);
		}
		repaint();
	}

	protected final void pointerReleased(int x, int y) {
		// The corner button returns from the options list to the normal items.
		if (x > getWidth() - GameImages.backIcon.getWidth() && x < getWidth()
				&& y > getHeight() - GameImages.backIcon.getHeight()
				&& y < getHeight()) {
			// startGame reloads the main items, which sets selectedItem to -1, so none of the menu
			// actions below run for this tap.
			if (optionsShown) {
				optionsShown = false;
				startGame();
			}
		}
		menu.onPointerReleased(x, y);
		// selectedItem is whatever the last paintMenu computed, normally from the point stored on
		// the press; the release point stored just above only counts at the next paint.
		int item = menu.selectedItem;
		// Item indices mean different things in the options list and in the normal items.
		if (optionsShown) {

			if (item == 0) {
                  
				// Switches the same menu to the language names; languageFromOptions stays set
				// until startGame clears it.
				languageFromOptions=true;
				menu.setTextItems(Strings.languageNames, GameImages.menuBarSmall, GameImages.menuBar, 0,
						getWidth(), 0, getHeight());
				midlet.midlet.show(midlet.mainCanvas);
			} 
			else if (item == 1) {
				// The scroll position is static and shared by the help texts, so it is reset
				// before each text loads, to open at its top.
				ScrollableText.scrollBarY = 0;
				ScrollableText.scrollOffset = 0;
				helpCanvas
						.loadHelp(" >     Jewel Dash >     Licence Version 2.0.0 >"
								+ "     Powered by Acme Games Inc. >"
								+ "      >     Email: info@acmegames.example >"
								+ "     Support: support@acmegames.example "
								+ ">     Sales: sales@acmegames.example "
								+ ">      >     All Rights Reserved >"
								+ "     www.acmegames.example >      >        ");
				midlet.midlet.show(helpCanvas);
			} else if (item == 2) {
				ScrollableText.scrollBarY = 0;
				ScrollableText.scrollOffset = 0;
				helpCanvas.loadHelp(Strings.helpText);
				midlet.midlet.show(helpCanvas);
			}
		} else {
			if (item == 0) {
				// loadSettings runs before reloadSaved, which copies SettingsStore2.savedBestScore
				// and savedCoins into the shop.
				stopTimer();
				scoreDB.loadSettings();
				shopCanvas.reloadSaved();
				midlet.midlet.show(shopCanvas);
			} else if (item == 1) {
				scoreStore.loadScores();
				gameCanvas.stopTimer();
				scoreCanvas.startRefresh();
				scoreCanvas.loading = false;
				scoreCanvas.scoreMode = 0;
				midlet.midlet.show(scoreCanvas);
			} 
			else if (item == 2) {
				try{
					midlet.midlet.platformRequest("http://www.acmegames.example/wap/index.aspx?Appid=YOUR_APP_ID&Cid=10000");
				}catch (Exception e) {
					e.printStackTrace();
				}
				repaint();
			}else if (item == 3) {
				// Swaps the menu to the options list in place; optionsShown makes paint draw the
				// corner back button and changes what each item index means.
				optionsShown = true;
				menu.setTextItems(Strings.settingsMenuItems, GameImages.menuBarSmall, GameImages.menuBar, 0,
						getWidth(), 0, getHeight());
				midlet.midlet.show(this);
			} else if (item == 4) {
				// Shows the rating screen while RateCanvas.showRatePrompt is set; otherwise the
				// app is ended.
				if (RateCanvas.showRatePrompt == true)
					midlet.midlet.show(rateCanvas);
				else
					midlet.midlet.destroyApp(true);
			}
		}

		// A release opens an ad only if its slot was armed by the press, and both slots are
		// disarmed afterwards in every case.
		if (y > 0 && y < AdsManager.getTopHeight()) {
			if (AdsManager.topHighlight) {
				AdsManager.onTopClick();
				AdsManager.setTopHighlight(false);
			}
		} else if (y > getHeight() - GameImages.backIcon.getHeight()
				- AdsManager.getBottomHeight()
				&& y < getHeight() - GameImages.backIcon.getHeight()) {
			if (AdsManager.bottomHighlight) {
				AdsManager.onBottomClick();
				AdsManager.setBottomHighlight(false);
			}
		}else{
			keyPressed(-5);
		}
		AdsManager.setBottomHighlight(false);
		AdsManager.setTopHighlight(false);
		
		repaint();
	}
    protected final void pointerDragged(final int x, final int y) {
    }
    /**
     * Creates a timer only when none exists; its first tick comes 500 ms after the call, then one
     * every 1000 ms.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new ScheduleTask(this), 500, 1000);
        }
    }

 
    protected final void hideNotify() {
    	stopTimer();
    	super.hideNotify();
    }
    protected final void showNotify() {
    	startTimer();
    	super.showNotify();
    }
    /**
     * timerCount is not reset when the timer stops, so it carries over between visits. The
     * condition holds on the 30th call and then on every 30th, such as 30, 60 and 90.
     */
    public final void requestAdsPeriodically() {
        timerCount++;
        if (timerCount > 25 && timerCount % 30 == 0) {
            System.out.println("---In Mainmenu Requesting for updated Ads----");
            AdsManager.startApp();
        }
    }
    /**
     * The field is nulled after cancel because a cancelled java.util.Timer takes no new tasks;
     * startTimer then builds a new one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
