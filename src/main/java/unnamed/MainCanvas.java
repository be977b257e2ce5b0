package unnamed;

import app.GameImages;
import app.MainMenuCanvas;
import app.SplashCanvas;
import app.Strings;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Language list screen: the list itself is put into the main menu's SelectionMenu by the callers
public final class MainCanvas extends Canvas {

	// Locale codes in the order of Strings.languageNames
	private static final String[] LOCALES = { "en-us", "fr-fr", "de-de", "pt-pt", "ru-ru", "es-es" };

	private SplashCanvas owner;

	public PreferenceStore preferences;

	public MainCanvas(SplashCanvas owner) {
		this.owner = owner;
		this.setFullScreenMode(true);
		this.preferences = new PreferenceStore(owner);
	}

	protected final void paint(Graphics g) {
		g.setColor(Strings.accentColor);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.drawImage(GameImages.background, this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
		this.owner.menuCanvas.menu.draw(g);
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		// back is only offered when the list was opened from Options
		if (MainMenuCanvas.languageFromOptions) {
			g.drawImage(GameImages.backIcon, this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	protected final void keyPressed(int keyCode) {
		switch (keyCode) {
		case -5:
		case -6:
			// save the choice, reload the texts in that language and go to the main menu
			this.preferences.saveSettings(true, LOCALES[this.owner.menuCanvas.menu.selectedIndex]);
			new Localizer(this);
			new Strings();
			this.owner.menuCanvas.showMenu();
			return;
		case -7:
			if (MainMenuCanvas.languageFromOptions) {
				this.owner.menuCanvas.showMenu();
			}
			return;
		default:
			this.owner.menuCanvas.menu.handleKey(keyCode);
		}
		this.repaint();
	}
}
