package unnamed;

import app.SplashCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Game preferences store (so settings are remembered)
public final class PreferenceStore {

	private RecordStore store;

	public static boolean useSavedLocale;

	public static String savedLocale;

	public PreferenceStore(SplashCanvas owner) {
		// Create database for settings
		boolean found = false;
		try {
			// Opened to look for records and closed again; exceptions are ignored here, and
			// saveSettings reopens the store itself.
			this.store = RecordStore.openRecordStore("vmsV003340", true);
			found = this.hasRecords();
			this.store.closeRecordStore();
		} catch (Exception e) {
		}
		// On first run, store defaults: no saved locale, en-us.
		if (!found) {
			// no records yet - store default settings
			this.saveSettings(false, "en-us");
		}
	}

	private boolean hasRecords() {
		try {
			if (this.store.getNumRecords() <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
			return false;
		}
	}

	public final void saveSettings(boolean saveLocale, String currentLocale) {
		// save settings
		try {
			// Open record store to write to
			this.store = RecordStore.openRecordStore("vmsV003340", true);
			// Create byte outputs to write to RMS
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// Write important settings to RMS
			dos.writeBoolean(saveLocale);
			// Record layout is a boolean then a UTF string, and loadSettings must read them in
			// this order.
			dos.writeUTF(currentLocale);

			dos.flush();
			byte[] buffer = baos.toByteArray();

			RecordEnumeration enumeration;
			// if there are previously stored records - replace current
			if (this.store.getNumRecords() >= 1) {
				// Only one record is kept. The last id from the enumeration is overwritten, so
				// saving never grows the store.
				int recordToKill = 1;
				for (enumeration = this.store.enumerateRecords(null, null, true); enumeration.hasNextElement();) {
					recordToKill = enumeration.nextRecordId();
				}
				this.store.setRecord(recordToKill, buffer, 0, buffer.length);
			} else {
				// Add buffer to store
				this.store.addRecord(buffer, 0, buffer.length);
			}

			// Reset streams and close the streams and recordstore
			baos.reset();
			baos.close();
			dos.close();
			this.store.closeRecordStore();
		}

		catch (Exception e) {
			System.out.println("Problen in Write Setting DB=" + e);
			// The store opened above is closed on this path too.
			try {
				this.store.closeRecordStore();
			} catch (Exception e2) {
			}
		}
	}

	public final void loadSettings() {
		// Load settings from DB
		try {
			// open DB for reading
			this.store = RecordStore.openRecordStore("vmsV003340", true);
			// Create buffer and setup streams
			byte[] buffer = new byte[1500];
			// The record must fit in the 1500-byte buffer. reset() returns the stream to offset 0
			// for each record.
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			// go through all records in the storage
			int max = this.store.getNumRecords();
			// Record ids are read as 1..n in order; each record overwrites the statics, so the
			// last one read wins.
			for (int i = 1; i <= max; i++) {
				// read current entry to buffer
				this.store.getRecord(i, buffer, 0);

				// load variables
				useSavedLocale = dis.readBoolean();
				savedLocale = dis.readUTF();

				// reset buffer for next read
				bais.reset();
			}
			// close streams
			bais.close();
			dis.close();
			this.store.closeRecordStore();
		}

		catch (Exception e) {
			System.out.println("Problen in Read Setting DB=" + e);
		}
	}
}
