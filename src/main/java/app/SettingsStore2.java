package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the coins, the best score and a name as one record: two ints followed by a UTF string.
 */
public final class SettingsStore2 {
  
    private RecordStore store;
    // Coins and best score of the last record read.
    public static int savedCoins, savedBestScore;
  
    public SettingsStore2(MainMenuCanvas owner) {
        try
        {
            // The create flag makes the first run create the store. The result of hasRecords is
            // not used, and the store is closed again; the other methods open it themselves.
            store = RecordStore.openRecordStore("vmsV000340", true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        try
        {
            hasRecords();
            store.closeRecordStore();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
  
    private boolean hasRecords() {
        try {
            int numrecords = store.getNumRecords();
            if (numrecords > 0)
                return true;
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
        return false;
    }
  
    public final void saveSettings( int coins,int bestScore,String name ) {
        
        try
        {
          store = RecordStore.openRecordStore("vmsV000340", true);
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          DataOutputStream dos = new DataOutputStream(baos);
          // Field order must match the reads in loadSettings.
          dos.writeInt(coins);
          dos.writeInt(bestScore);
          dos.writeUTF(name);// writes the text to the RMS byte stream
          dos.flush();
          byte aByteArray[] = baos.toByteArray();
          
            int numRec = store.getNumRecords();
            int recordId = 1;
            // Only one record is kept: the last enumerated id is overwritten, and a record is
            // added only when the store is empty.
            if (numRec >= 1)
            {
               // Record exists: overwrite the last enumerated one
              RecordEnumeration re = store.enumerateRecords(null, null, true);
              while(re.hasNextElement()) {
                  recordId = re.nextRecordId();
              }  
              store.setRecord(recordId, aByteArray, 0,aByteArray.length);
            }
            else
            {
              store.addRecord(aByteArray, 0, aByteArray.length);
            }
          baos.reset();
          baos.close();
          dos.close();
          store.closeRecordStore();
        }
        catch(Exception ex)
        {
          System.out.println("Problen in Write Setting DB="+ex);
        }
    }
  
    public final void loadSettings() {
      
        try {
          store = RecordStore.openRecordStore("vmsV000340", true);
          // A record longer than this 1500-byte buffer fails the read and ends in the catch.
          byte[] b = new byte[1500];
          ByteArrayInputStream bais = new ByteArrayInputStream(b);
          DataInputStream dis = new DataInputStream(bais);
          int recordId = 1;
          while(recordId <= store.getNumRecords())
          {
            store.getRecord(recordId, b, 0);
            savedCoins = dis.readInt();
            savedBestScore = dis.readInt();
            String name = dis.readUTF();
            // Rewinds the stream to the start of the buffer for the next record.
            bais.reset();
            recordId++;
          }
          bais.close();
          dis.close();
          store.closeRecordStore();
        }
        catch(Exception ex)
        {
            System.out.println("Problen in Read Setting DB="+ex);
        }
    }
}
