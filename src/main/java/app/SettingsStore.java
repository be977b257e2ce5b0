/*
 * Keeps a single sound on/off flag in a record store. The constructor writes true when the store
 * is empty. saveSetting overwrites one record, or adds the first, and loadSetting reads every
 * record into the static soundEnabled. Each method opens the store itself and closes it when done.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore
{

	private RecordStore store;
	/**
	 * The store name is built by joining two fixed pieces.
	 */
	private static final String storeName = (new StringBuffer()).append("VSSett001").append("340".trim()).toString();
	/**
	 * Stays true until loadSetting reads a stored value.
	 */
	public static boolean soundEnabled = true;
	
	public SettingsStore(JewelCanvas owner)
	{
		try {
			store = RecordStore.openRecordStore(storeName, true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// On first run a record with true is written, so later reads find one. The store
			// opened above is closed first; saveSetting opens it again.
			boolean found = hasRecords();
			store.closeRecordStore();
			if(!found)
			{
				saveSetting(true);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private boolean hasRecords() {
		try {
			if (store.getNumRecords() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
			return false;
		}
	}
	
    /**
     * Writes the flag as the single byte from writeBoolean. When records exist, the id kept is the
     * last one the enumeration returns, and that record is overwritten; otherwise a first record
     * is added. Errors are printed and the write is skipped.
     */
    public final void saveSetting(boolean enabled)
	{
				
		try {
        store = RecordStore.openRecordStore(storeName, true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeBoolean(enabled);
		dos.flush();
		byte[] b = baos.toByteArray();
		int k=1;
		if (store.getNumRecords() >= 1) {
				// overwrite the last record
				RecordEnumeration renum_count = store.enumerateRecords(null, null, true);
				while (renum_count.hasNextElement()) {
					k = renum_count.nextRecordId();
				}
				store.setRecord(k, b, 0, b.length);
			} else {
				store.addRecord(b, 0, b.length);
			}
		baos.reset();
		
		baos.close();
		dos.close();
		store.closeRecordStore();
		}
		catch(Exception e)
		{
			System.out.println((new StringBuffer()).append("Problen in Write Setting DB=").append(e).toString());
		}
	}

	public final void loadSetting() {
		try {
			
			store = RecordStore.openRecordStore(storeName, true);
			int i = 0;
			
			byte[] buffer = new byte[100];
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);

			DataInputStream dis = new DataInputStream(bais);
			
			// Reads records by id from 1 upward, so with several records the last one read sets
			// soundEnabled. The 100-byte buffer is reused, and bais.reset rewinds the stream to
			// its start so each record is read from its first byte.
			while(i < store.getNumRecords())
			{
				i++;
				store.getRecord(i, buffer, 0);
				soundEnabled = dis.readBoolean();
				
				bais.reset();
			}
			
			bais.close();
			dis.close();
			store.closeRecordStore();
		}
		catch(Exception e)
		{
			System.out.println((new StringBuffer()).append("Problen in Read Setting DB=").append(e).toString());
			
		}
	}

	
}
