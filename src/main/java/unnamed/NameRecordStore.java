/*
 * Keeps a single string in a named MIDP record store, written as length-prefixed modified UTF-8 by
 * saveNewRecord and read back by readName. The constructor opens the store, creating it when
 * absent, and hasRecords tells the caller whether to read the saved value or write a new one.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class NameRecordStore
{
  /**
   * Null when opening failed; hasRecords then returns false through its catch.
   */
  RecordStore              rmsRecordStore;
  private String rmsStoreName = "";

  NameRecordStore( String storeName)
  {
    this.rmsStoreName = storeName;
    try
    {
      this.rmsRecordStore = RecordStore.openRecordStore( this.rmsStoreName, true );
    }
    catch( Exception e ) 
    {
      System.out.println( "" + e );
    }
  }

  protected final String readName()  
	{
		try
		{
			// With no filter or comparator, the first id comes in whatever order the
			// implementation enumerates.
			RecordEnumeration enuRecords = rmsRecordStore.enumerateRecords( null,null,true );
			// An empty store, like any read failure below, yields the text "Error" instead of
			// null.
			if( enuRecords.hasNextElement()&& (enuRecords.numRecords() > 0) )
			{
				int recId = enuRecords.nextRecordId();
				byte[] sz = rmsRecordStore.getRecord( recId );
				ByteArrayInputStream bais = new ByteArrayInputStream( sz );
				DataInputStream dis = new DataInputStream( bais );
				String name = dis.readUTF();
				System.out.println("name = "+name);
				return name;
			}
			else return "Error";
		}
		catch( RecordStoreException e )  
		{
			System.out.println(e);
			e.printStackTrace();
		    return "Error";
		}
		catch (EOFException eofe) {
			System.out.println("getfileName seting EOFException"+eofe);
			eofe.printStackTrace();
			return "Error";
		}
		catch (java.io.IOException jioe) {
			System.out.println(jioe);
			jioe.printStackTrace();
			return "Error";
		} 
	}

  // Stores the name in the first record, creating it if the store is empty.
  protected final void saveNewRecord( String str )
  {
    System.out.println( "Stirng add in addfileName() =" + str );
    int recid = 0;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream( baos );
    try
    {
      // writeUTF puts a two-byte length before the text, which readUTF in readName expects.
      dos.writeUTF( str );
      byte[] ad = baos.toByteArray();

      // addRecord returns the new id; the overwrite path leaves recid at 0 and writes to record id
      // 1, and a missing id 1 raises a RecordStoreException caught below.
      if ( this.rmsRecordStore.getNumRecords() == 0 )
        recid = this.rmsRecordStore.addRecord( ad, 0, ad.length );
      else
        this.rmsRecordStore.setRecord( 1, ad, 0, ad.length );

      System.out.println( "Recid=" + recid );
    }
    catch ( IOException e )
    {
      System.out.println( e );
      e.printStackTrace();
    }
    catch ( RecordStoreException e )
    {
      System.out.println( e );
      e.printStackTrace();
    }
  }

  protected final boolean hasRecords()
  {
    try
    {
      int num = this.rmsRecordStore.getNumRecords();
      // Any failure, including a store that never opened, also counts as having no records.
      if ( num < 1 ) return false;
    }
    catch ( Exception e )
    {
      return false;
    }
    
    return true;
  }
}
