/*
 * Keeps either a vertical list of text items or a row of image items, and resolves taps while
 * painting. The pointer handlers only store a point; paintMenu hit-tests it against each item's
 * drawn rectangle, sets selectedItem and highlights the text item that was hit. Callers therefore
 * read selectedItem after a paint, and it stays -1 when nothing is under the point. A setter must
 * run before paintMenu, since it fills the arrays and sizes that paintMenu uses.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TouchMenu {
	private int x;
	private int y;
	private int top = 0;
	private int bottom = 0;
	private int left;
	private int w;
	
	private Image img_hover;
	private Image img_shadow;
	private Image img_title;
	
	private int title_x;
	private int title_y;
	
	private String[] menuitems;
	private Image[] menuImages;
	
	public  int selectedItem;
	private int itemgap = 0;
	
	private boolean isImgMenuItems = false;
	private int items_x;
	

	public final void setTextItems(String[] items, Image img_hover, Image img_shadow,  int left, int w, int top, int h) {

		this.menuitems = items;
		this.img_hover = img_hover;
		this.img_shadow = img_shadow;
		this.top = 0;

		this.bottom = h;
		this.left = 0;
		this.isImgMenuItems = false;
		itemgap = this.img_shadow.getHeight() + 5;

		// Centres the list: with h 320, five items and a 40-pixel shadow image, itemgap is 45 and
		// tempTop is 160 - 2*45 = 70, then the odd count lifts top to 25. If tempTop is below 0,
		// top stays 0 and an odd count still lifts it by one gap.
		int tempTop = (bottom - this.top) / 2 - (this.menuitems.length / 2) * itemgap;
		if ((tempTop) >= this.top)
			this.top = tempTop;

		if (this.menuitems.length % 2 != 0) {
			this.top -= itemgap;
		}

		this.w = w;
		selectedItem = -1;
		// Parks the stored point off-screen, so a stale tap does not select an item in the new
		// list.
		x = -50;
		y = -50;
	}

	public final void setImageItems(Image img_title, Image[] images, int left, int w, int top, int h) {
		this.menuImages = images;
		this.img_title = img_title;
		this.top = 0;
		this.bottom = h;
		this.left = 0;
		this.isImgMenuItems = true;
		// itemgap here is a horizontal step, the first image's height plus 15, and the first image
		// sets the sizes for all, so images must not be empty.
		itemgap = menuImages[0].getHeight() + 15;

		items_x = w / 2 - ((menuImages.length * menuImages[0].getWidth() + 15) / 2);

		if (this.img_title != null) {
			title_y = (h / 2) - (this.img_title.getHeight() / 2);
			title_x = (w - this.left) / 2 - this.img_title.getWidth() / 2;
		}

		this.w = w;
		selectedItem = -1;

	}


	public final void paintMenu(Graphics g) {
		try {
			String title = "Jewel Dash";

			if (title.length() > 0) {
				g.setFont(Strings.fontSmallBold);
				g.setColor(Strings.accentColor);
				g.fillRect(0, 0, w, Strings.fontSmallBoldAlt.getHeight() + 2);
				g.setColor(255, 255, 255);
				g.setFont(Strings.fontSmallBoldAlt);
				g.setColor(0xffffff);
				g.drawString(title, w / 2 - Strings.fontSmallBoldAlt.stringWidth(title) / 2,(0), Graphics.TOP
						| Graphics.LEFT);
				g.setFont(Strings.fontSmall);

			}

			// The clip is still set to the menu area when paintMenu returns; callers reset it
			// before drawing outside that area.
			g.setClip(left, top, w, bottom - top);
			// Recomputed on every paint, so a paint with no item under the stored point clears an
			// earlier selection.
			selectedItem = -1;
			if (!isImgMenuItems) {

				for (int i = 0; i < menuitems.length; i++) {

					if ((x > ((left + w) / 2 - img_hover.getWidth() / 2))
							&& (x < ((left + w) / 2 - img_hover.getWidth() / 2 + img_hover
									.getWidth()))
							&& (y > itemgap * i + top)
							&& (y < (itemgap * i + top + img_hover.getHeight()))) {
						selectedItem = i;
						g.drawImage(img_hover, (left + w) / 2
								- img_hover.getWidth() / 2, (i * itemgap + top), Graphics.TOP
								| Graphics.LEFT);

						g.setColor(0);
						g.setFont(Strings.fontSmallBoldAlt);
						g
								.drawString(menuitems[i], (left + w) / 2
										- Strings.fontSmallBoldAlt.stringWidth(menuitems[i])
										/ 2, i * itemgap
										+ top
										+ (img_hover.getHeight() / 2 - Strings.fontSmallBoldAlt.getHeight() / 2), Graphics.TOP | Graphics.LEFT);

					} else {

						g.drawImage(img_shadow, (left + w) / 2
								- img_shadow.getWidth() / 2, (i * itemgap + top),
								Graphics.TOP | Graphics.LEFT);
						g.setFont(Strings.fontSmallAlt);
						g.setColor(0);
						g
								.drawString(menuitems[i], (left + w) / 2
										- Strings.fontSmallAlt.stringWidth(menuitems[i])
										/ 2, i * itemgap
										+ top
										+ (img_shadow.getHeight() / 2 - Strings.fontSmallAlt
												.getHeight() / 2), Graphics.TOP
										| Graphics.LEFT);

					}

				}
			} else if (isImgMenuItems) {
				if (img_title != null) {
					g.drawImage(img_title, title_x, title_y, Graphics.TOP
							| Graphics.LEFT);

					for (int i = 0; i < menuImages.length; i++) {

						// The hit band runs from 1.1 to 0.1 image heights above the title's bottom
						// edge, the same span the image is drawn in.
						if ((x > items_x + itemgap * i)
								&& (x < items_x + itemgap * i
										+ menuImages[i].getWidth())
								&& (y > title_y
										+ img_title.getHeight()
										- menuImages[i].getHeight() * 1.1 && y < title_y
										+ img_title.getHeight()
										- menuImages[i].getHeight() * .1)) {
							selectedItem = i;
						}
						g.drawImage(menuImages[i], items_x + itemgap * i,
								(int) (title_y + img_title.getHeight()
										- menuImages[i].getHeight() * 1.1),
								Graphics.TOP | Graphics.LEFT);

					}
				} else {

					for (int i = 0; i < menuImages.length; i++) {

						if ((x > items_x + itemgap * i)
								&& (x < items_x + itemgap * i
										+ menuImages[i].getWidth())
								&& (y > (top + bottom) / 2 && y < (top + bottom)
										/ 2 + menuImages[i].getHeight())) {
							selectedItem = i;
						}

						g.drawImage(menuImages[i], items_x + itemgap * i,
								(top + bottom) / 2, Graphics.TOP | Graphics.LEFT);

					}
				}

			}

			System.out.println("selectedItem....." + selectedItem);

		} catch (Exception m) {
			System.out.println("Error in CustomTouchCanvas paint()........");
			m.printStackTrace();
		}
	}

	/**
	 * Only stores the point; nothing is selected until the next paintMenu.
	 */
	public final void onPointerPressed(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void onPointerReleased(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
