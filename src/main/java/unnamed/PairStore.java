package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Key-value storage
final class PairStore {
	private RecordStore store;

	/**
	 * The name includes the app id, so each app keeps a separate store.
	 */
	private String storeName = "sys001vimap" + AdsManager.appId;

	/**
	 * Holds only the pair from the last record read. With one record kept, only one pair is
	 * remembered.
	 */
	protected static String settingKey = "";

	protected static String settingValue = "";

	PairStore(AdsManager owner) {
		// Create RMS store to store and retrieve various values from
		try {
			// Try to open RMS store by given name
			this.store = RecordStore.openRecordStore(this.storeName, true);
			boolean found = this.hasRecords();
			// Closed again: saveSetting and loadSettings open the store themselves.
			this.store.closeRecordStore();
			if (!found) {
				// Seeds the store with a "0"/"0" pair, so loadSettings always finds a record.
				this.saveSetting("0", "0");
			}
			// loading all records from DB
			this.loadSettings();
		} catch (Exception e) {
			e.printStackTrace();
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

	protected final void saveSetting(String key, String value) {
		// save settings
		try {
			// Open record store to write to
			this.store = RecordStore.openRecordStore(this.storeName, true);

			// Create byte outputs to write to RMS
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// Two UTF strings, each with a 2-byte length prefix. loadSettings reads key then
			// value, in this order.
			dos.writeUTF(key);
			dos.writeUTF(value);

			dos.flush();
			byte[] buffer = baos.toByteArray();

			RecordEnumeration enumeration;
			// if there are previously stored records - replace current
			if (this.store.getNumRecords() >= 1) {
				int recordToKill = 1;
				for (enumeration = this.store.enumerateRecords(null, null, true); enumeration
						.hasNextElement();) {
					recordToKill = enumeration.nextRecordId();
				}
				// Overwrites the single record, so saving a new key drops the previous pair.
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
		}
	}

	protected final void loadSettings() {
		// Load configured variables from DB
		try {
			// open DB for reading
			this.store = RecordStore.openRecordStore(this.storeName, true);
			// Create buffer and setup streams
			byte[] buffer = new byte[1500];
			// Key and value together, plus 4 prefix bytes, must fit in 1500 bytes. reset() rewinds
			// to offset 0 for each record.
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			// go through all records in the storage
			int max = this.store.getNumRecords();
			for (int i = 1; i <= max; i++) {
				// Read the i record to the buffer
				this.store.getRecord(i, buffer, 0);

				// Load variables from buffer
				settingKey = dis.readUTF();
				settingValue = dis.readUTF();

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
