/*
 * Loads every image the game uses into static fields the first time an instance is built, so other
 * screens read them straight from the class. Most button art comes from one sheet, cut into cells
 * a quarter of its width wide and a third of its height tall, picked by column and row offsets.
 * Several of those cuts are then scaled to 30×30 pixels. Numbered frames come from folders, and a
 * digit strip is split into square cells. Loading runs in one try block, so an exception stops it
 * there and prints a trace. Every field assigned after that point keeps its previous value, which
 * is null on a first run.
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameImages
{

	/**
	 * Public images read by other screens, such as MainMenuCanvas drawing background and backIcon;
	 * all stay null until the constructor has run.
	 */
	public 	static Image			background, gameBackground, menuBar
				, menuBarSmall, backIcon;
	protected 	static Image[]			powerImages, digitImages;
	public 	static Image[]			powerAnimationImages;
	protected 	static Image			transparent, dialogBox,
				marketDialogBox, powerBox, buyButton, coin,
				multiplierImage, diamond, dthIcon, thunder, thunderFrame,
				boxAnimation, progressBar, okButton;
	private 	static Image			buttonSheet, digitSheet;
	public 	static Image			selectIcon, closeIcon, mainMenuIcon, menuIcon, pauseImage;
	protected	static Image[]			buttonPair, buttonStatesA, buttonStatesB, buttonPairAlt;
	private	static Image[]			animationFrames;

	protected GameImages()
	{
		try
		{
			buttonSheet = Image.createImage("/buttons.png");

			//Buttons
			buttonStatesA = new Image[3];
			buttonStatesA[0] = cropImage(buttonSheet
				, 0, 0, buttonSheet.getHeight() / 3, buttonSheet.getHeight() / 3);

			// Cell at column 1, row 1 of the sheet grid.
			buttonStatesA[1] = cropImage(buttonSheet
				, buttonSheet.getWidth() / 4, buttonSheet.getHeight() / 3
				, buttonSheet.getHeight() / 3, buttonSheet.getHeight() / 3);

			// Cell at column 2, row 1, a quarter of the sheet wide.
			buttonStatesA[2] = cropImage(buttonSheet
				, 2 * buttonSheet.getWidth() / 4, buttonSheet.getHeight() / 3
				, buttonSheet.getWidth() / 4, buttonSheet.getHeight() / 3);

			buttonStatesB = new Image[3];
			buttonStatesB[0] = cropImage(buttonSheet
				, 0, 0, buttonSheet.getHeight() / 3, buttonSheet.getHeight() / 3);

			// Unlike buttonStatesA, the middle state here is the cell at column 0, row 1.
			buttonStatesB[1] = cropImage(buttonSheet
				, 0, buttonSheet.getHeight() / 3
				, buttonSheet.getHeight() / 3, buttonSheet.getHeight() / 3);

			buttonStatesB[2] = cropImage(buttonSheet
				, 2 * buttonSheet.getWidth() / 4, buttonSheet.getHeight() / 3
				, buttonSheet.getWidth() / 4, buttonSheet.getHeight() / 3);

			buttonPair = new Image[2];
			// buttonPair holds references to the same Image objects as buttonStatesA rather than
			// new crops.
			buttonPair[0] = buttonStatesA[0];
			buttonPair[1] = buttonStatesA[2];

			buttonPairAlt = new Image[2];
			// Cell at column 2, row 2; the entry below is column 2, row 0.
			buttonPairAlt[0] = cropImage(buttonSheet
				, 2 * buttonSheet.getWidth() / 4, 2 * buttonSheet.getHeight() / 3
					, buttonSheet.getWidth() / 4, buttonSheet.getHeight() / 3);

			buttonPairAlt[1] = cropImage(buttonSheet
				, 2 * buttonSheet.getWidth() / 4, 0
					, buttonSheet.getWidth() / 4, buttonSheet.getHeight() / 3);

			// Each icon is scaled to a fixed 30×30 whatever the cell size, so icon size does not
			// follow the sheet size.
			closeIcon = resizeIcon(buttonPairAlt[1], 30, 30);
			selectIcon = resizeIcon(buttonPairAlt[0], 30, 30);
			mainMenuIcon = resizeIcon(buttonStatesA[2], 30, 30);

			coin = Image.createImage("/coin.png");
			// Cell at column 3, row 2, scaled to 30×30; menuIcon below is column 0, row 2, and
			// pauseImage is column 1, row 0.
			backIcon = resizeIcon(cropImage(buttonSheet
				, (buttonSheet.getWidth() * 3) / 4, (buttonSheet.getHeight() * 2) / 3
					, buttonSheet.getWidth() / 4, buttonSheet.getHeight() / 3),30,30);

			menuIcon = resizeIcon(cropImage(buttonSheet
				, 0, (buttonSheet.getHeight() * 2) / 3
					, buttonSheet.getWidth() / 4, buttonSheet.getHeight() / 3),30,30);

			powerBox = Image.createImage("/powerbox.png");
			marketDialogBox = Image.createImage("/marketdbox.png");
			buyButton = Image.createImage("/buy.png");
			dialogBox =  Image.createImage("/dbox.png");
			pauseImage = resizeIcon(cropImage(buttonSheet
				, buttonSheet.getWidth() / 4, 0
					, buttonSheet.getWidth() / 4, buttonSheet.getHeight() / 3),30,30);

			menuBarSmall = Image.createImage("/menubar1.png");
			menuBar = Image.createImage("/menubar.png");
			//load common image assets
			background = Image.createImage("/background.jpg");
			gameBackground = Image.createImage("/gamebg.jpg");
			transparent = Image.createImage("/trans.png");
			Image.createImage("/icon.png");
			multiplierImage = Image.createImage("/multi.png");
			thunder = Image.createImage("/thunder.png");
			// The frame is mirrored and rotated, so its width and height swap.
			thunderFrame = Image.createImage(thunder, 0, 0, thunder.getWidth(), thunder.getHeight(), Sprite.TRANS_MIRROR_ROT90);

			dthIcon = Image.createImage("/dth.png");
			diamond = Image.createImage("/daimond.png");
			progressBar = Image.createImage("/progressbar.png");
			boxAnimation = Image.createImage("/boxanimation.png");

				okButton = Image.createImage("/ok.png");

			powerImages = new Image[3];
			for (int i = 0; i < powerImages.length; i++) {
				// Files are named 0.png to 2.png.
				powerImages[i] = Image.createImage("/power/" + i + ".png");
			}

			powerAnimationImages = new Image[3];
			for (int i = 0; i < powerImages.length; i++) {
				powerAnimationImages[i] = Image.createImage("/poweranimation/" + i + ".png");
			}

			digitSheet = Image.createImage("/d.png");
			// The cell count is width divided by height, so a 200×20 strip gives 10 cells of
			// 20×20, with cell i starting at x = 20·i. Any leftover narrower than one cell is
			// dropped by the integer division.
			digitImages = new Image[digitSheet.getWidth() / digitSheet.getHeight()];
			for (int i = 0; i < digitImages.length; i++)
				digitImages[i] = cropImage(digitSheet, i * digitSheet.getHeight(), 0, digitSheet.getHeight(), digitSheet.getHeight());

			animationFrames = new Image[10];
			for (int i = 1; i <= animationFrames.length; i++) {
				// Files are numbered from 1.png to 10.png, while the array index starts at 0.
				animationFrames[i - 1] = Image.createImage("/animation/" + i + ".png");
			}

		}
		catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales by nearest-neighbour sampling: destination pixel (j, i) copies source pixel
	 * (j·imgWidth/width, i·imgHeight/height). For a 60×60 source and a 30×30 target, row 7 reads
	 * source row 14 and column 3 reads source column 6, so every second pixel is kept. Shrinking
	 * drops pixels and enlarging repeats them; no blending is done.
	 */
	private static Image resizeIcon(Image img, int width, int height)
	{
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();
		int[] dis = new int[width * height];
		int[] src = new int[imgWidth * imgHeight];
		img.getRGB(src, 0, imgWidth, 0, 0, imgWidth, imgHeight);
		for (int i = 0; i < height; i++) {
			// Integer division rounds down, so the chosen source row stays inside the image;
			// sindex is the offset of that row's first pixel.
			int sindex = (i * imgHeight / height) * imgWidth;
			int dindex = i * width;
			for (int j = 0; j < width; j++) {
				dis[dindex + j] = src[sindex + j * imgWidth / width];
			}
		}

		// Passing true keeps the alpha channel read by getRGB, so transparent icon edges stay
		// transparent.
		Image temp = Image.createRGBImage(dis, width, height, true);
		System.gc();
		return temp;
	}

	private static Image cropImage(Image source, int x, int y, int width, int height)
	{
		// The region must lie inside the source, or createImage throws IllegalArgumentException.
		return Image.createImage(source, x, y, width, height, Sprite.TRANS_NONE);
	}
}
