package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Stores how many times the app was opened (for the rate-it prompt)
public final class OpenCounter {

	private RecordStore store;
	/**
	 * Holds the last value loaded; RateCanvas reads it right after loadOpenCount. If loading fails
	 * it stays 0.
	 */
	protected static int openCount = 0;

	public OpenCounter(RateCanvas owner) {
		try {
			// Any exception here is swallowed. The store is opened to look for the counter and
			// closed again; saveOpenCount reopens it itself.
			this.store = RecordStore.openRecordStore("rateitRMS340", true);
			boolean found = this.hasRecords();
			this.store.closeRecordStore();
			if (!found) {
				// no records yet - store initial counter
				this.saveOpenCount(0);
			}
		} catch (Exception e) {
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

	public final void saveOpenCount(int openCount) {
		// save settings
		try {
			// Open record store to write to
			this.store = RecordStore.openRecordStore("rateitRMS340", true);
			// Create byte outputs to write to RMS
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// Write important settings to RMS
			dos.writeInt(openCount);

			dos.flush();
			byte[] buffer = baos.toByteArray();

			RecordEnumeration enumeration;
			// if there are previously stored records - replace current
			if (this.store.getNumRecords() >= 1) {
				int recordToKill = 1;
				// Overwrite the last enumerated record instead of adding one, so the store holds
				// one counter.
				for (enumeration = this.store.enumerateRecords(null, null, true); enumeration
						.hasNextElement();) {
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
		}
	}

	public final void loadOpenCount() {
		// Load open counter from DB
		try {
			// open DB for reading
			this.store = RecordStore.openRecordStore("rateitRMS340", true);
			// Create buffer and setup streams
			byte[] buffer = new byte[1500];
			// The buffer is reset to offset 0 before each record, so every readInt starts at the
			// record's first byte.
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			// go through all records in the storage
			int max = this.store.getNumRecords();
			for (int i = 1; i <= max; i++) {
				// read current entry to buffer
				this.store.getRecord(i, buffer, 0);

				// load variables
				openCount = dis.readInt();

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
