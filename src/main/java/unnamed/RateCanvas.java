package unnamed;

import app.GameImages;
import app.MainMenuCanvas;
import app.Strings;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Rate-it prompt canvas
public final class RateCanvas extends Canvas {

	private OpenCounter counterStore;
	private int openCount = 0;
	/**
	 * Static, so other classes can read it after the constructor sets it for this launch.
	 */
	public static boolean showRatePrompt = false;
	private MainMenuCanvas owner;

	public RateCanvas(MainMenuCanvas owner) {
		this.owner = owner;
		// set fullscreen mode
		this.setFullScreenMode(true);
		// load try counter
		this.counterStore = new OpenCounter(this);
		this.counterStore.loadOpenCount();
		// The stored count is from before this launch, so a fresh store (0) makes this the first
		// launch, 1.
		this.openCount = 1 + OpenCounter.openCount;
		System.out.println("openCounter: " + this.openCount);
		// save data if necessary
		if (this.openCount < 28) {
			// Saving stops at 28. A stored 27 gives 28 on every later launch, so the counter stops
			// there and no further prompt matches.
			this.counterStore.saveOpenCount(this.openCount);
		}
		// Should we show prompt
		this.showRatePrompt = false;
		// only on selected launches
		switch (this.openCount) {
		// The prompt shows only on launches 2, 5, 10, 15 and 25.
		default:
			this.showRatePrompt = false;
			break;
		case 2:
		case 5:
		case 10:
		case 15:
		case 25:
			this.showRatePrompt = true;
		}
	}

	protected final void paint(final Graphics g) {
		// clean draw area
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		g.setColor(0x00000000);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		// Draw background logo
		g.drawImage(GameImages.background, this.getWidth() / 2, this.getHeight() / 2,
				Graphics.VCENTER | Graphics.HCENTER);

		// set dialog message
		final String msg = Strings.rateItMsg1 + ", ";
		final String msg2 = Strings.rateItMsg2 + ".";

		// get ui data
		final int width = this.getWidth();
		final int height = this.getHeight();
		// The dialog is five bold lines tall and centred vertically. Example: line height 16 and
		// screen height 320 give size 80 and pY 120.
		final int sizeHeight = Strings.fontSmallBold.getHeight() * 5;
		final int pY = (height / 2) - (sizeHeight / 2);
		// set font for title
		g.setFont(Strings.fontSmallBold);
		// paint header
		g.setColor(Strings.accentColor);
		g.fillRect(0, 0, width, Strings.fontSmallBold.getHeight());

		g.setColor(0xFFFFFF);
		g.drawString("Jewel Dash", width / 2, 0, Graphics.TOP | Graphics.HCENTER);

		// paint background area
		// set background area color
		g.setColor(Strings.accentColor);
		// paint area
		g.fillRoundRect(0, pY, width, sizeHeight, 20, 20);
		// set border color
		g.setColor(0x993399);
		// paint border
		g.drawRoundRect(0, pY, width, sizeHeight, 20, 20);

		// paint text
		// set text value
		final String value = msg;
		// set color to white
		g.setColor(0x00FFFFFF);
		// set small font
		g.setFont(Strings.fontSmall);
		// paint text
		g.drawString(value, width / 2, pY + Strings.fontSmallBold.getHeight(),
				Graphics.TOP | Graphics.HCENTER);
		// The second message line sits one bold line below the first, two below the box top.
		g.drawString(msg2, width / 2, pY + (Strings.fontSmallBold.getHeight() * 2),
				Graphics.TOP | Graphics.HCENTER);
		// show Ok and Back buttons
		g.drawImage(GameImages.selectIcon, 0, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(GameImages.backIcon, this.getWidth(), this.getHeight(),
				Graphics.BOTTOM | Graphics.RIGHT);

	}

	protected final void keyPressed(int keyCode) {
		// process key presses
		switch (keyCode) {
		// right soft key: back to menu
		case -7:
			this.showRatePrompt = false;
			this.owner.showMenu();
			break;
		// left soft key: open the rating page
		case -6:
			// The menu is shown before platformRequest, so the prompt closes even when the request
			// throws.
			this.showRatePrompt = false;
			this.owner.showMenu();
			try {
				this.owner.owner.midlet
						.platformRequest("http://www.publisher.example/ovi/rateit.aspx?Cid=10000&Appid=340");
			} catch (Exception e) {
				// ignore
			}
			break;
		}
	}

	/**
	 * Taps in the bottom 35 pixels map to soft keys: the left half rates, the right half goes
	 * back. x exactly at width/2 matches neither.
	 */
	protected final void pointerReleased(int x, int y) {
		// left half of the bottom bar: rate
		if ((x > 0) && (x < (this.getWidth() / 2)) && (y > (this.getHeight() - 35)) && (y < this.getHeight())) {
			this.keyPressed(-6);
		}
		// right half of the bottom bar: back
		else if ((x > (this.getWidth() / 2)) && (x < this.getWidth()) && (y > (this.getHeight() - 35))
				&& (y < this.getHeight())) {
			this.keyPressed(-7);
		}
	}
}
