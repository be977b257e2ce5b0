/*
 * Full-screen black canvas that shows scrolling help text with a back icon in the bottom-right
 * corner. loadHelp must run before the first paint, since paint draws helpView. Pointer drags and
 * key presses become scroll keys for the text view. The right soft key, or a tap on the icon,
 * returns to the menu through MainMenuCanvas.showMenu.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class HelpCanvas extends Canvas
{

	private ScrollableText helpView;
	private MainMenuCanvas game;
	private int lastPointerY = 0;
	
	public HelpCanvas( MainMenuCanvas g )
	{
		game = g;
		setFullScreenMode(true);
		
	}

	public final void loadHelp(String file)
	{
		// A string of length 0 or 1 counts as missing. The view height leaves the bottom strip
		// free for the back icon.
		if(file.length() > 1)
			helpView = new ScrollableText( file, getWidth(),getHeight()- GameImages.backIcon.getHeight() );
		else
			helpView = new ScrollableText( "No Help file found", getWidth(),getHeight()- GameImages.backIcon.getHeight() );
		
		
		
	}
	public final void paint( Graphics g)
	{
		g.setFont(Strings.fontSmall);
		g.setColor(0);
		g.fillRect(0,0,getWidth(),getHeight());
		helpView.paint(g);
		g.setColor(255,255,255);
		g.setFont(Strings.fontSmallBold);
		g.setClip(0,0, getWidth(),getHeight());
		g.drawImage(GameImages.backIcon, getWidth(),getHeight(),Graphics.BOTTOM | Graphics.RIGHT);
	}
	
        protected final void pointerPressed( int x, int y )
        {
            // This is the reference point for drags and is set only on press, so each drag step is
            // measured from where the touch began, not from the previous drag.
            lastPointerY = y;
            repaint();
        }
        protected final void pointerDragged( int x, int y )
        {
            // -2 / -1 are the down / up key codes
            if( y > lastPointerY )
                helpView.handleKey( -2 );
            else if( y < lastPointerY )
                helpView.handleKey( -1 );
            repaint();
        }
        protected final void pointerReleased( int x, int y )
        { 
           
            // a tap on the back button acts as the right soft key
            if( x > ( getWidth() - GameImages.backIcon.getWidth() ) && y > ( getHeight() -
                    GameImages.backIcon.getHeight() ) )
            {     keyPressed( -7 );
            }            
            repaint();
        }
	
	public final void keyPressed(int keyCode) {
		
		// The key goes to the text view before the soft-key check, so the view also sees -7.
		helpView.handleKey( keyCode );
		// right soft key returns to the menu
		if( keyCode == -7 )
			game.showMenu();
		this.repaint();
	}
	

	
}
