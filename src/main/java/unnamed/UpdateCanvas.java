/*
 * Draws a full-screen prompt announcing an update, with a white soft-key bar labelled Download on
 * the left and Exit on the right, and acts on those keys. Taps in the bar are turned into the same
 * key codes, so keyPressed handles touch and hardware keys alike: -6 saves a setting through
 * adPromo and opens the download URL, -7 exits.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class UpdateCanvas extends Canvas
{
  private Font                    font;
  private AdsManager  manager;

  protected UpdateCanvas( AdsManager manager )
  {
    font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
    
    this.manager = manager;
    this.setFullScreenMode(true);
  }

  protected final void paint( Graphics g )
  {    
    g.setFont( font );
    
    g.setColor(0);
    // Black background over the whole screen.
    g.fillRect(0,0, getWidth(), getHeight());
    
    g.setColor( 255, 255, 255 );
	// Two lines, the first one font height above the vertical middle.
	g.drawString( "Update available for", getWidth() / 2, (getHeight() / 2) - font.getHeight(), Graphics.HCENTER | Graphics.TOP );
	g.drawString( "Jewel Dash", getWidth() / 2, (getHeight() / 2), Graphics.HCENTER | Graphics.TOP );
    
	 String softKey1Label = "Exit";
	 String softKey2Label = "Download";
    
	 if( softKey2Label.length() > 0 || softKey1Label.length() > 0 )
    {
      g.setColor( 255, 255, 255 );
      g.fillRect( 0, getHeight() - font.getHeight(), getWidth(), font.getHeight() );
      
      g.setColor( 0 );
      
      g.setFont( font );
      // Wide screens center each label in its half. Example: width 400 centers Download around x =
      // 100 and Exit around x = 300.
      if(getWidth() > 320)
			{
				int pos = getWidth() / 4 - (font.stringWidth( softKey2Label ) / 2);
				// Keeps a label wider than a quarter of the screen from starting off the left
				// edge.
				if( pos < 0 )pos=0;
			    
			if( softKey2Label.length() > 0 )
				g.drawString( softKey2Label, pos, getHeight() , Graphics.LEFT | Graphics.BOTTOM );
			int pos1= getWidth()/2 + getWidth() /4 - (font.stringWidth( softKey1Label ) / 2);
			if( softKey1Label.length() > 0 )
				g.drawString( softKey1Label, pos1, getHeight(), Graphics.LEFT | Graphics.BOTTOM );
			}
			else
			{
				if( softKey2Label.length() > 0 )
				g.drawString( softKey2Label, 2, getHeight() , Graphics.LEFT | Graphics.BOTTOM );
				if( softKey1Label.length() > 0 )
				g.drawString( softKey1Label, getWidth() , getHeight(), Graphics.RIGHT | Graphics.BOTTOM );
			}
      g.setFont( font ); 
    }
  }

  protected final void pointerReleased(int x, int y) {
		// The touch band is twice the font height tall; x exactly 0 or exactly half the width
		// matches neither branch.
		if( x > 0 && x < getWidth() / 2 && y > getHeight()-(font.getHeight()<<1) && y < getHeight() ) {
			 keyPressed(-6);
		} else if( x > ( getWidth() / 2 ) && x < getWidth() && y > getHeight()-(font.getHeight()<<1) && y < getHeight() ) {
			 keyPressed(-7);
		}
	}

  protected final void keyPressed( int keyCode )
  {
	  switch( keyCode )
    {
      case -6:                // executing left soft key operation.          
	    	AdsManager.adPromo.saveSetting("0","0");
	    	AdsManager.openUrl(AdsManager.downloadUrl);
        break;
      // Falls through to default, which only breaks.
      case -7:                // executing right soft key operation.                  
    	  AdsManager.exitApp();
      default:
        break;
    }
  }
}
