/*
 * Fetches ad data over HTTP for AdsManager and hands it on, or falls back to the manager's default
 * banners. The constructor first settles a per-install id, read from or stored into a
 * NameRecordStore, and appends it to the request URL; loadAds then calls getDataFromUrl, which
 * sends a user agent built from system properties and returns the body or a "Nodata" marker. The
 * fields badRequestCount and connectionState carry state between loadAds and getDataFromUrl, so a
 * 400 reply or a failed status read can lead to a repeated request. A "Nodata" reply shows a note
 * whose Ok command exits the app.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class AdsLoader
  implements CommandListener
{  
  /**
   * Supplies the display that notes and alerts are shown on.
   */
  private AdsManager manager;
  /**
   * Ends with "&imei=" so the constructor can append the id.
   */
  private String     adsUrl            = "http://www.adserver.example/ads/adsreq.aspx?Pid=" + AdsManager.appId + "&Cid=" + AdsManager.cid + "&TotAds=2&imei=";
  
  private Command  okCommand;
  
  /**
   * Static default id; it stays in use when the constructor fails before assigning a new one.
   */
  private static String 	imei = "358584031043"+ AdsManager.appId;
  
  private NameRecordStore recordStore;
  
 	/**
 	 * Static and rewritten by every getDataFromUrl call, so each call starts from the previous
 	 * call's filtered value.
 	 */
 	private static String 	userAgent      ="Nokiac5-00/061.005; Profile/MIDP-2.1 Configuration/CLDC-1.1"; 
	
 	/**
 	 * 0 before any 400 reply, 1 after the first one, -1 once loadAds has made its retry, so
 	 * neither retry path runs twice.
 	 */
 	private int badRequestCount = 0;
 	
 	/**
 	 * 0 while the status has not been read, -1 when reading it threw, 1 after a 200 or once
 	 * loadAds has handled the -1 case.
 	 */
 	private int connectionState = 0;
  
  AdsLoader( AdsManager manager )
  {
    this.manager = manager;
    
    try
    {
      this.recordStore = new NameRecordStore( "pkpv007"+ AdsManager.appId );
 
      // readName returns "Error" on a failed read, and that text then becomes the id.
      if (recordStore.hasRecords())
    	  AdsLoader.imei = this.recordStore.readName();
      else
      {
    	Date date = new Date();
    	long time = date.getTime();
    	// Long.parseLong throws on a non-numeric appId; the catch below then keeps the default id.
    	// Example: appId "10" adds 10*(10+5+3) = 180 to the time.
    	long key = Long.parseLong(AdsManager.appId);
    	time = time + key * (key+(key/2)+(key/3));
    	AdsLoader.imei = time +"";
    	AdsLoader.imei = formatImei(false, AdsLoader.imei);
    	
    	this.recordStore.saveNewRecord( AdsLoader.imei );
      }
    
    }
    catch (Exception e)
    {
      System.out.println( "In Add IMEI in Load Ads" );
    }
    
    // Runs even after an exception, so the URL always gets some id.
    adsUrl += imei;
  }
  
  // Extends the id to 15 characters, first with its own digits, then with zeros.
  private static String formatImei(boolean formate, String time)
  {  
	  time = new String(time);
		// Two loop steps per missing character; only odd steps append, taking c[i+1]. Example:
		// "1234567890123" (13 chars) gives 4 steps, appending c[2] and c[4] to make
		// "123456789012335".
		int steps = (15 - time.length())<<1;
	    char[] c = time.toCharArray();
	    try{
	    	// A string of 15 or more characters gives zero or negative steps, so it comes back
	    	// unchanged.
	    	for( int i = 0; i < steps ; i++ )
	    		{
	    			if( i >= c.length )
	    				break;
	    		
	    			if( i % 2 != 0 )
	    				time = time + c[i + 1];
	    		}
	    	
	    }
	    catch(Exception ar)
	    {
	    	ar.printStackTrace();
	    }
	    if(time.length() < 15)
		{
			
			for(int g=0;g < ( 15 - time.length());g++)
				time=time+"0";
		}
	    System.out.println("return time IMEI = "+ time +"devId len ="+time.length());
	    return time;
	  }

  protected final void loadAds()
  {
    try
    {
      String response = getDataFromUrl( this.adsUrl );
      
      // The status read threw, so the bad-request text in the body is checked and, on the first
      // 400 round, the request is sent once more with its reply discarded.
      if (connectionState==-1)
      {
    	  if (response.equals("<h1>Bad Request (Invalid Header Name)</h1>")&& badRequestCount==1)
    	  {
    		  getDataFromUrl( this.adsUrl );
    		  badRequestCount = -1;
    	  }
    	  connectionState = 1;
      }
    
      // Only the exact "Nodata" marker shows the note; "Nodata *" from a read error falls through
      // to the default-banner branch.
      if (response.equals("Nodata"))
      {
    	  try{
    		  String note="This is a Free application. It can run only when a proper network or GPRS connection is available. So please check your phone's permission or connection settings and try again."; 
			  Form showNote =new Form("Note");
			  // commandAction exits on it.
			  okCommand=new Command( "Ok", Command.OK, 5 );
			  showNote.addCommand( okCommand );
			  showNote.append(note);
			  showNote.setCommandListener(this);
			  
			  manager.display.setCurrent( showNote );
  		  }
  			catch( Exception e )
  			{
  			  System.out.println( "Exception in  showAddNote= " +e );
  			}
    	  return;
      }
      
      System.out.println( "-----------------Response-----------" );
      System.out.println("Actual Response==="+response);
      System.out.println( "-----------------Response-----------" );
      
      if ( response.startsWith( "<root>" ) )
      {
    	  // The manager receives a copy with every '?' changed to '*' and every '@' to '^'.
    	  String str = response.replace( '?', '*' );
    	  str = str.replace( '@', '^' );
		  manager.loadAds( str );
		  AdsManager.instance.loadAds();
	  }
      else
      {
    	  // Any other reply puts both default banners in place, visible and linked to
    	  // AdsManager.adsUrl.
    	  AdsManager.topHasLink = true;
    	  AdsManager.bottomHasLink = true;
    	  AdsManager.topImage = AdsManager.defaultTopImage;
    	  AdsManager.bottomImage = AdsManager.defaultBottomImage;
    	  AdsManager.bottomVisible = true;
    	  AdsManager.topVisible = true;
    	  AdsManager.bottomClickUrl = AdsManager.topClickUrl = AdsManager.adsUrl;
      }
    }
    catch ( NullPointerException e )
    {
      System.out.println( "NullPointerException in getStream =" + e );
    }
    catch (Exception exception)
    {
 	   System.out.println( "Exception in getStream =" + exception );
    }
  }

  protected final void showAlert( String title, String msg )
  {
    try
    {
      Alert alert = new Alert( title, msg, null, AlertType.CONFIRMATION );
      alert.setTimeout( 2000 );
      manager.display.setCurrent( alert );
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  public final void commandAction( Command cmd, Displayable displayable )
  {
	  // Only the note's Ok command reacts; any other command is ignored.
	  if (cmd==okCommand)
	  {		 
		  AdsManager.exitApp();	  
	  }
  }
  
  /**
   * Every failure path returns a marker instead of throwing or returning null, so loadAds can
   * always compare the result.
   */
  private String getDataFromUrl( String urlstring ) 
  {
    try
    {
      System.out.println( " Ads Request in getDataFromUrl() =  " + urlstring );
      StringBuffer sourceCode = new StringBuffer();
      InputStream is = null;
      HttpConnection httpConnection = null;
      long streamLength = 0;
      int ch = 0;
      int responseCode = 0;
      
      try {
			httpConnection = (HttpConnection) Connector.open (urlstring);
		}catch (Exception e) {
			return "Nodata";
		}
      try {
	      
		  try{
				// A missing property adds the text "null" rather than throwing, since string
				// concatenation turns null into "null".
				userAgent = System.getProperty("microedition.platform")+"; Profile/"+System.getProperty("microedition.profiles")+" Configuration/"+System.getProperty("microedition.configuration");
			   }
				catch(Exception e)
				{
					userAgent = "Nokiac5-00/061.005; Profile/MIDP-2.1 Configuration/CLDC-1.1";
				}
		  
		  // Drops parts starting with "java_build_version" and ends each kept part with ';'.
		  // Example: "X;java_build_version=1.0.5; Profile/P Configuration/C" becomes "X; Profile/P
		  // Configuration/C;".
		  String[] str = AdsLoader.split( userAgent, ";" );
			String s1 = "";
			for( int i1 = 0; i1 < str.length; i1++ )
				if ( !str[i1].startsWith( "java_build_version" ) && !str[i1].equals( "java_build_version=1.0.5" ))
		              s1 = s1 + str[i1] + ";";

			if(str.length > 0 && s1.length() > 0)
			  userAgent = s1;
		  
	      httpConnection.setRequestProperty("User-Agent",userAgent);
		      
	      try{
	    	  // After a 200 sets connectionState to 1, later calls skip this read, leaving
	    	  // responseCode 0 so neither branch below runs.
	    	  if (connectionState == 0 )
		      responseCode = httpConnection.getResponseCode();
	      }
	      catch (Exception e) {
	    	  this.connectionState = -1;
	      }
			if ( responseCode == 400)
			{
			  // The first 400 triggers one nested request whose text is discarded; badRequestCount
			  // 1, set before it, keeps that request from nesting again and then lets loadAds retry.
			  if (this.badRequestCount == 0)
			  {
				this.badRequestCount = 1;
				getDataFromUrl( adsUrl );
			  }
			}
			else if( responseCode == 200 )
			{
				connectionState = 1;
			}
	      
	    } catch (Exception e) {
	    	  if (httpConnection != null) {
	    	   httpConnection.close();
	    	  }
	    	  return "Nodata";
	    }
     
      try
      {
        is = httpConnection.openInputStream();
      }
      catch ( IOException ioe )
      {
        if ( httpConnection != null )
        {
          httpConnection.close();
        }
        return "Nodata";
      }
      
     
      // getLength gives -1 when the length is unknown, which switches to reading until end of
      // stream.
      streamLength = httpConnection.getLength();
      
      if ( streamLength != -1 )
		{
			// Each byte becomes one char, so the body is handled as single-byte text.
			for ( int j = 0; j < streamLength; j++ )
			{
				ch = is.read();
				
				if ( ch != -1 )
					sourceCode.append( (char) ch );
			}
		}
		else
		{
			while ( ( ch = is.read() ) != -1 )
			{
				is.available();
				sourceCode.append( (char) ch );
			}
		}
      
      is.close();
      httpConnection.close();
      System.out.println( "Successs ====== " + sourceCode.toString() );
      return sourceCode.toString();
    }
    catch ( ConnectionNotFoundException cnfe )
    {      
      return "Nodata";
    }
    catch ( SecurityException se )
    {
      return "Nodata";
    }
    catch ( IOException ioe )
    {      
      return "Nodata *";
    } 
    catch ( Exception e )
    {
      return "Nodata";
    } 
  }
  
    /**
     * Empty pieces between tokens are dropped and the others trimmed, but the final remainder is
     * kept untrimmed. Example: split("a;;b ;c", ";") gives {"a", "b", "c"}; an empty input gives
     * an empty array.
     */
    protected static String[] split(String str, String token)
	{
		Vector v = new Vector();
		int i = str.indexOf(token);
		String s = "";
		while (i >= 0)
		{
			s = str.substring(0, i);
			if (!s.equals(""))
				v.addElement(s.trim());
			str = str.substring(i + token.length());
			i = str.indexOf(token);
		}

		if (!str.equals(""))
			v.addElement(str);

		String result[] = new String[v.size()];

		if (v.size() > 0)
		{
			for (int j = 0; j < v.size(); j++)
				result[j] = (String) v.elementAt(j);

			return result;
		}
		return result;
	}
}
