/*
 * Shows a logo with a loading bar while the game starts, then hands over to the main menu or the
 * language list. The constructor loads all shared images, builds the next two screens, schedules a
 * LoadTask and starts a GameLauncher thread. Each paint advances frameCount. After numFrames
 * paints, the timer is cancelled and the next screen is shown.
 */
package app;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.MainCanvas;

public final class SplashCanvas extends Canvas {

    public StartMidlet midlet;
    public MainCanvas mainCanvas;
    public MainMenuCanvas menuCanvas;
    private Image logo;
    private Timer timer;
    private int frameCount;
    public static boolean chooseLanguage;
    private int numFrames;
    
    public SplashCanvas(StartMidlet midlet) {
        frameCount = 0;
        numFrames = 4;
        this.midlet = midlet;
		setFullScreenMode(true);
        // Images are loaded before the next screens are built, since MainMenuCanvas paints
        // GameImages.backIcon.
        new GameImages();
        try
        {
            logo = Image.createImage("/logo.png");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
		mainCanvas = new MainCanvas(this);
		menuCanvas = new MainMenuCanvas(this);

        if(timer == null)
        {
            timer = new Timer();
            timer.schedule(new LoadTask(this), 100L, 1000L);
        }
		try
		{
			new Thread(new GameLauncher(this)).start();
		}
		catch(Exception e)
		{
			 System.out.println((new StringBuffer()).append("tInitLangData: Exception Found = ").append(e).toString());
		}		
    }

    public final void paint(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        // With numFrames at 4, paints with frameCount 0 to 3 show the logo, and the paint with
        // frameCount 4 moves on.
        if(frameCount >= 0 && frameCount < numFrames)
            g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        else
            {
                if(timer != null)
                {
                    timer.cancel();
                    timer = null;
                }
                // Without chooseLanguage the main menu opens. Otherwise the menu is loaded with the
                // language list and MainCanvas is shown.
                if(!chooseLanguage)
                    menuCanvas.showMenu();
				else
				{
					menuCanvas.menu.initTextMenu("", Strings.languageNames, this.getWidth(), this.getHeight());
					midlet.display.setCurrent(mainCanvas);
				}
			
            }
     
        int LOADING_BAR_X = 20;
        int LOADING_BAR_Y = getHeight() - 20;
        int width = getWidth() - 40;
        int height = 15;
        // Each paint widens the bar by one step. On a 240-wide screen the bar is 200 wide and a
        // step is 50, so the paint with frameCount 2 fills 100.
        int posWid = width / numFrames;
        int posX = frameCount * posWid;
        g.setColor(0x3090c7);
        g.drawRect(LOADING_BAR_X, LOADING_BAR_Y, width, height);
        g.setColor(0xcc9900);
        g.fillRect(LOADING_BAR_X + 1, LOADING_BAR_Y + 1, posX, height - 1);
        frameCount++;
    }

    public final void keyPressed(int keycode)
    {
        
    }

    public final void refresh()
    {
        repaint();
    }
}
