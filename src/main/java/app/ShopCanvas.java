/*
 * Lays out a centred dialog once, in the constructor, with one column per power image, and paint
 * draws each column's price, image, buy button and a tick once bought. pointerReleased hit-tests
 * the same rectangles paint uses: the corner icon returns to the menu, the button under the dialog
 * resets and shows the game, and a buy button spends coins. MainCanvas calls reloadSaved before
 * showing the shop, which clears earlier purchases and copies coins and bestScore from
 * SettingsStore2.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Booster shop. Column i comes from GameImages.powerImages[i] and costs 100*(i+1) coins. Bought indices are
 * queued in purchasedItems.
 */
public final class ShopCanvas extends Canvas {
	private MainCanvas midlet;
	public int bestScore;
	public int coins;
	public int selectedItem;
	private int noOfColm;
	private int iBox_x, iBox_y;
	private int shopItems_x, shopItems_y;
	private int columnGap;
	private boolean[] isBought;
	protected Vector purchasedItems;
	 public ShopCanvas(final MainCanvas midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		// All positions use GameCanvas.screenWidth and screenHeight as read here, so later changes
		// to them do not move the layout.
		iBox_x = GameCanvas.screenWidth / 2 - GameImages.marketDialogBox.getWidth() / 2;
		iBox_y = GameCanvas.screenHeight / 2 - GameImages.marketDialogBox.getHeight() / 2;
		columnGap = 10;
		noOfColm = GameImages.powerImages.length;
		// Centres the row of boxes: with box width 60, gap 10 and 3 columns on a 240-wide screen,
		// 120 - 70*3/2 + 5 = 20, and the row ends at 20 + 3*70 - 10 = 220, leaving 20 on each
		// side.
		shopItems_x = GameCanvas.screenWidth
				/ 2
				- ((GameImages.powerBox.getWidth() + columnGap) * noOfColm / 2)
				+ columnGap / 2;
		shopItems_y = iBox_y + GameImages.marketDialogBox.getHeight() / 5;
		isBought = new boolean[noOfColm];
		// Holds Integer indices of bought columns in purchase order; 3 is only the initial
		// capacity.
		purchasedItems = new Vector(3);
	}

	protected final void reloadSaved() {
		for (int i = 0; i < noOfColm; i++)
			isBought[i] = false;
		purchasedItems.setSize(0);
		selectedItem = 0;
		bestScore = SettingsStore2.savedBestScore;
		coins = SettingsStore2.savedCoins;
	}

	/**
	 * Unlike reloadSaved, this keeps the current coins, so coins already spent stay spent.
	 */
	protected final void clearSelection() {
		for (int i = 0; i < noOfColm; i++)
			isBought[i] = false;
		purchasedItems.setSize(0);
		selectedItem = 0;
	}

	protected final void paint(final Graphics g) {

		g.setColor(225, 225, 225);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.drawImage(GameImages.gameBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

		g.drawImage(GameImages.marketDialogBox, iBox_x, iBox_y, Graphics.TOP | Graphics.LEFT);

		g.drawImage(GameImages.coin, GameCanvas.screenWidth - GameCanvas.screenWidth
				/ 3, iBox_y, Graphics.TOP | Graphics.LEFT);
		g.drawString(
				new StringBuffer().append(coins).toString(),
				GameCanvas.screenWidth - (GameCanvas.screenWidth / 3)
						+ GameImages.coin.getWidth() + 3,
				iBox_y + GameImages.coin.getHeight(), Graphics.LEFT | Graphics.BOTTOM);

		final int w = GameImages.powerBox.getWidth();
		g.setColor(225, 225, 225);
		for (int i = 0; i < noOfColm; i++) {
			g.drawImage(GameImages.powerBox, shopItems_x + (w + columnGap) * i,
					shopItems_y, Graphics.TOP | Graphics.LEFT);
			// The price label reads 100 for column 0 and 200 for column 1, matching the cost
			// charged in pointerReleased.
			String c = (100 + (i * 100)) + "";
			g.drawString(
					c,
					shopItems_x + (w + columnGap) * i + (w / 2 - g.getFont().stringWidth(c) / 2),
					shopItems_y + GameImages.powerBox.getHeight() - g.getFont().getHeight()- 3,
					Graphics.TOP | Graphics.LEFT);

			g.drawImage(GameImages.powerImages[i],
					shopItems_x + (w + columnGap) * i + w / 2 - GameImages.powerImages[i].getWidth() / 2,
					shopItems_y + (columnGap << 1), Graphics.TOP | Graphics.LEFT);

			g.drawImage(GameImages.buyButton, shopItems_x + (w + columnGap) * i + w / 2
					- GameImages.buyButton.getWidth() / 2,
					shopItems_y + GameImages.powerBox.getHeight() + columnGap,
					Graphics.TOP | Graphics.LEFT);

			// The tick is drawn at the box's left edge and centred vertically on it.
			if (isBought[i])
				g.drawImage(GameImages.okButton, shopItems_x + (w + columnGap) * i,
						shopItems_y + (GameImages.powerBox.getHeight() / 2 - GameImages.okButton.getHeight() / 2),
						Graphics.TOP | Graphics.LEFT);

		}

		g.drawImage(GameImages.buttonStatesA[0], GameCanvas.screenWidth / 2
				- GameImages.buttonStatesA[0].getWidth() / 2,
				iBox_y + GameImages.marketDialogBox.getHeight() + 5, Graphics.TOP
						| Graphics.LEFT);

		g.drawImage(GameImages.backIcon, GameCanvas.screenWidth,
				GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
	}

	protected final void pointerReleased(final int x,final int y) {

		// The corner test has only lower bounds, so any release right of and below the icon's
		// top-left corner counts.
		if (x > GameCanvas.screenWidth - GameImages.backIcon.getWidth()
				&& y > GameCanvas.screenHeight - GameImages.backIcon.getHeight()) {
			midlet.startGame();
		} else if (x > GameCanvas.screenWidth / 2 - GameImages.buttonStatesA[0].getWidth() / 2
				&& x < GameCanvas.screenWidth / 2
						- GameImages.buttonStatesA[0].getWidth() / 2
						+ GameImages.buttonStatesA[0].getWidth()
				&& y > iBox_y + GameImages.marketDialogBox.getHeight() + 5
				&& y < iBox_y + GameImages.marketDialogBox.getHeight() + 5
						+ GameImages.buttonStatesA[0].getHeight()) {
			midlet.gameCanvas.reset();
			midlet.midlet.midlet.display.setCurrent(midlet.gameCanvas);
		} else {

			final int w = GameImages.powerBox.getWidth();
			for (int i = 0; i < noOfColm; i++) {
				if (x > shopItems_x
						+ (w + columnGap)
						* i
						+ w
						/ 2 - GameImages.buyButton.getWidth() / 2
						&& x < shopItems_x
								+ (w + columnGap)
								* i
								+ w
								/ 2 + GameImages.buyButton.getWidth() / 2
						&& y > shopItems_y + GameImages.powerBox.getHeight()
								+ columnGap
						&& y < shopItems_y + GameImages.powerBox.getHeight()
								+ columnGap + GameImages.buyButton.getHeight()) {

					// Coins must reach the price, so 200 coins buy item 1, which costs 200. Each
					// item can be bought once until reloadSaved or clearSelection resets isBought.
					if ((!isBought[i]) && (coins >= 100 + (i * 100))) {
						// Only the in-memory coins drop here; this method writes nothing back to
						// SettingsStore2.
						isBought[i] = true;
						coins = coins - (100 + (i * 100));
						purchasedItems.addElement(new Integer(i));
					}
					System.out.println("......" + i + "...");
				}
			}
		}

		// Repaints after every release, even one that hit nothing.
		repaint();
	}
}
