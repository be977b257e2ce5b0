/*
 * Keeps the state of two ad banners in static fields that every screen shares. startApp runs the
 * one instance on a new thread, whose run hands over to AdsLoader. loadAds(String) parses a reply
 * into image URLs, links and an update URL, and loadAds() then downloads what the last parse named
 * and shows UpdateCanvas when an update URL was given. Screens set the layout with initStaticAds
 * and then use the paint, highlight and click methods, which do nothing for a banner whose image
 * is missing. The constructor must run first, because startApp, openUrl and exitApp reach the
 * MIDlet through instance.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Top and bottom ad banners: asks the ad server through AdsLoader, fetches the banner images,
 * places and paints them, and opens their links.
 */
public final class AdsManager
  implements Runnable
{
  /**
   * Both ids are joined into adsUrl when the class is initialised, so assigning them later leaves
   * adsUrl as it was.
   */
  static String     appId          = "340";
  static String     cid            = "10000";
  // Link of the default banners.
  static String     adsUrl         = "http://www.publisher.example/wap/index.aspx?Appid=" + appId + "&Cid=" + cid;

  // The one AdsManager: its loadAds() is the second step of a request, fetching the named images.
  static AdsManager instance;
  static PairStore  adPromo;

  /**
   * topImage and bottomImage are set only by loadAds() after a successful download; the default
   * images come from the constructor.
   */
  static Image      topImage, bottomImage, defaultTopImage, defaultBottomImage;
  static boolean    topVisible, bottomVisible;
  static boolean    topHasLink, bottomHasLink;
  static String     topClickUrl, bottomClickUrl;
  // Update download URL of the last reply, or "" when it named none.
  static String     downloadUrl    = "";

  public static boolean topHighlight, bottomHighlight;

  /**
   * screenWidth is used only to centre banners; it stays 240 until initStaticAds is called.
   */
  private static int screenWidth = 240, topY, bottomY;
  private static int highlightColor;

  private MIDlet    midlet;
  Display           display;
  private AdsLoader loader;
  private String    topImageUrl    = "", bottomImageUrl = "", topLink = "", bottomLink = "";

  /**
   * Registers itself as instance, so the static methods work once this returns. A missing or
   * unreadable default image is logged and leaves its field null.
   */
  public AdsManager( MIDlet midlet )
  {
    this.midlet = midlet;
    this.display = Display.getDisplay( midlet );
    instance = this;
    adPromo = new PairStore( this );
    this.loader = new AdsLoader( this );
    try
    {
      defaultTopImage = Image.createImage( "/adtop.png" );
      defaultBottomImage = Image.createImage( "/adbottom.png" );
    }
    catch ( Exception e )
    {
      System.out.println( "Exception in default ads = " + e );
    }
  }

  // Asks the ad server on a background thread.
  public static void startApp()
  {
    // Does nothing when no AdsManager has been built yet.
    if ( instance != null )
      new Thread( instance ).start();
  }

  public final void run()
  {
    loader.loadAds();
  }

  // Reads the reply, in which '?' and '@' arrive as '*' and '^'.
  final void loadAds( String response )
  {
    // The bottom banner is the next <ad> after the first </ad>; without one, both bottom values
    // become "". The top values are searched from the start of the reply. Example:
    // <ad><image>a</image><link>b</link></ad><ad><image>c</image></ad> gives top image a and link
    // b, bottom image c and bottom link "".
    int firstEnd = response.indexOf( "</ad>" );
    int second = firstEnd < 0 ? -1 : response.indexOf( "<ad>", firstEnd );
    topImageUrl = valueOf( response, "image", 0 );
    topLink = valueOf( response, "link", 0 );
    bottomImageUrl = second < 0 ? "" : valueOf( response, "image", second );
    bottomLink = second < 0 ? "" : valueOf( response, "link", second );
    downloadUrl = valueOf( response, "update", 0 );
  }

  private static String valueOf( String xml, String tag, int from )
  {
    // end is searched from start, so a closing tag before the opening one is not picked. A missing
    // tag returns "". The value begins tag.length() + 2 characters after start, past the angle
    // brackets: 6 for link.
    int start = xml.indexOf( "<" + tag + ">", from );
    int end = xml.indexOf( "</" + tag + ">", start );
    if ( start < 0 || end < start )
      return "";
    // Example: <link> x.aspx*ad=1 </link> yields x.aspx?ad=1.
    return xml.substring( start + tag.length() + 2, end ).trim().replace( '*', '?' ).replace( '^', '@' );
  }

  // Fetches the banners named by the last reply and shows the update screen when one was named.
  final void loadAds()
  {
    // Each banner is replaced only when its image downloads. On failure the previous image, flag
    // and link stay, and an empty URL skips the network.
    Image image = fetchImage( topImageUrl );
    if ( image != null )
    {
      topImage = image;
      topVisible = true;
      topClickUrl = topLink;
      topHasLink = topLink.length() > 0;
    }
    image = fetchImage( bottomImageUrl );
    if ( image != null )
    {
      bottomImage = image;
      bottomVisible = true;
      bottomClickUrl = bottomLink;
      bottomHasLink = bottomLink.length() > 0;
    }
    // This is checked after both banners are fetched, so the update screen replaces the current
    // one once the images are in.
    if ( downloadUrl.length() > 0 )
      display.setCurrent( new UpdateCanvas( this ) );
  }

  private static Image fetchImage( String url )
  {
    if ( url.length() == 0 )
      return null;
    try
    {
      HttpConnection connection = (HttpConnection) Connector.open( url );
      InputStream is = connection.openInputStream();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      int ch;
      // Reads one byte at a time into memory and then decodes. Data that is not an image makes
      // createImage throw, which gives null just as a network error does.
      while ( ( ch = is.read() ) != -1 )
        bytes.write( ch );
      is.close();
      connection.close();
      byte[] data = bytes.toByteArray();
      return Image.createImage( data, 0, data.length );
    }
    catch ( Exception e )
    {
      System.out.println( "Exception in ad image = " + e );
      return null;
    }
  }

  // The top banner starts at topY and the bottom one ends at bottomY, both centred.
  public static void initStaticAds( int width, int height, int top, int bottom )
  {
    // top is the upper edge of the top banner and bottom the lower edge of the bottom banner.
    screenWidth = width;
    topY = top;
    bottomY = bottom;
  }

  public static void setHighlightColor( int color )
  {
    highlightColor = color;
  }

  public static void setTopHighlight( boolean highlight )
  {
    topHighlight = highlight;
  }

  public static void setBottomHighlight( boolean highlight )
  {
    bottomHighlight = highlight;
  }

  public static boolean isTopVisible()
  {
    // Both must hold. The flag is set only together with a downloaded image.
    return topVisible && topImage != null;
  }

  public static boolean isBottomVisible()
  {
    return bottomVisible && bottomImage != null;
  }

  public static int getTopHeight()
  {
    // Zero when the banner is hidden, so a layout can subtract it in either case.
    return isTopVisible() ? topImage.getHeight() : 0;
  }

  public static int getBottomHeight()
  {
    return isBottomVisible() ? bottomImage.getHeight() : 0;
  }

  public static void paintTopAd( Graphics g )
  {
    if ( isTopVisible() )
      paintAd( g, topImage, topY, topHighlight );
  }

  public static void paintBottomAd( Graphics g )
  {
    // The image is drawn upward from bottomY: with bottomY 290 and a 30-pixel image, it starts at
    // y 260.
    if ( isBottomVisible() )
      paintAd( g, bottomImage, bottomY - bottomImage.getHeight(), bottomHighlight );
  }

  private static void paintAd( Graphics g, Image image, int y, boolean highlight )
  {
    // Centred: a 200-pixel image on a 240-pixel width starts at x 20.
    int x = ( screenWidth - image.getWidth() ) / 2;
    g.drawImage( image, x, y, Graphics.TOP | Graphics.LEFT );
    if ( highlight )
    {
      g.setColor( highlightColor );
      // drawRect covers width + 1 pixels, so these two frames lie one and two pixels outside the
      // image and form a 2-pixel border.
      g.drawRect( x - 1, y - 1, image.getWidth() + 1, image.getHeight() + 1 );
      g.drawRect( x - 2, y - 2, image.getWidth() + 3, image.getHeight() + 3 );
    }
  }

  public static void onTopClick()
  {
    // A banner without a link ignores clicks.
    if ( topHasLink )
      openUrl( topClickUrl );
  }

  public static void onBottomClick()
  {
    if ( bottomHasLink )
      openUrl( bottomClickUrl );
  }

  static void openUrl( String url )
  {
    try
    {
      // Any failure here is logged and not thrown.
      instance.midlet.platformRequest( url );
    }
    catch ( Exception e )
    {
      System.out.println( "Exception in openUrl = " + e );
    }
  }

  static void exitApp()
  {
    // Ends the MIDlet through instance, so the constructor must have run.
    instance.midlet.notifyDestroyed();
  }
}
