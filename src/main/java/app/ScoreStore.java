/*
 * Keeps up to ten name and score pairs in an RMS record store, each record being a writeUTF name
 * followed by a writeInt score. When the store is empty, the constructor seeds ten placeholder
 * entries with score 0. saveScore appends records until there are ten, then replaces the
 * lowest-scoring record, found by findLowestRecordId, only when the new score is higher.
 * loadScores copies the records into the static arrays names and scores, sorted highest first, for
 * ScoreCanvas to draw in mode 0. saveScore and loadScores each reopen the store by name and close
 * it when done.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreStore {

    private RecordStore store;
    // Score of the record that findLowestRecordId last found.
    private int lowestScore;
    /**
     * Parallel static arrays: names[k] belongs to scores[k], and both are replaced on each
     * loadScores call.
     */
    public static int[] scores;
    public static String[] names;

    public ScoreStore(MainMenuCanvas owner) {
        try {
            // The true flag creates the store on first use; a failure to open it is swallowed.
            store = RecordStore.openRecordStore("pkpV001340", true);
        } catch (Exception e) {
        }

        ensureDefaults();
    }

    /**
     * Placeholder names run from "*****1" to "*****10", all with score 0, and each is written
     * through saveScore.
     */
    private void ensureDefaults() {
        if (!hasRecords()) {

            for (int i = 1; i <= 10; i++) {
                String name = "*****" + i;
                int score = 0;

                saveScore(name, score);
            }

        }
    }

    /**
     * It also returns false when the record count cannot be read.
     */
    private boolean hasRecords() {
        try {
            if (store.getNumRecords() > 0) {
                return true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
        return false;
    }

    public final void saveScore(String name, int score) {

        try {

            // The store is reopened because every saveScore call closes it at the end.
            store = RecordStore.openRecordStore("pkpV001340", true);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeUTF(name);
            dataoutputstream.writeInt(score);
            dataoutputstream.flush();
            byte[] abyte0 = bytearrayoutputstream.toByteArray();
            // Below ten records a new one is appended; after that, the lowest score is
            // overwritten by a higher one.
            if (store.getNumRecords() < 10) {
                store.addRecord(abyte0, 0, abyte0.length);

            } else {
                // table is full: overwrite the lowest score
                int lowid = findLowestRecordId();

                // A strictly higher score is needed; for example, with a lowest score of 0, a new
                // 0 leaves the table unchanged and a new 5 replaces that record.
                if (score > lowestScore) {
                    store.setRecord(lowid, abyte0, 0, abyte0.length);
                }

            }
            bytearrayoutputstream.reset();
            bytearrayoutputstream.close();
            dataoutputstream.close();

            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Problen in Write Score DB=" + ex);
        }
    }

    /**
     * It returns 0 when no record is read. Because the test is <=, ties go to the last record
     * enumerated with that score.
     */
    private int findLowestRecordId() {
        int lowid = 0;
        // Starting bound; the first record whose score does not exceed it becomes the candidate.
        int lowscore = 147483647;
        try {
            store = RecordStore.openRecordStore("pkpV001340", true);
            RecordEnumeration re = store.enumerateRecords(null, null, true);
            while (re.hasNextElement()) {
                int id = re.nextRecordId();
                byte[] data = store.getRecord(id);
                ByteArrayInputStream bi = new ByteArrayInputStream(data);
                DataInputStream di = new DataInputStream(bi);
                String uname = di.readUTF();
                int score = di.readInt();
                System.out.println("UserName = " + uname);
                if (score <= lowscore) {
                    lowscore = score;
                    lowid = id;
                } // end if

            } // end while
            // Kept in a field so saveScore can compare the new score after this call returns.
            lowestScore = lowscore;
            // Left open: saveScore writes the record next and closes the store itself.

        } // end try
        catch (Exception e) {
            System.out.println("line no 272" + e);
            e.printStackTrace();
        }
        return lowid;
    }

    public final void loadScores() {

        try {
            store = RecordStore.openRecordStore("pkpV001340", true);
            // One 100-byte buffer is reused for every record. The stream over it is reset after
            // each read, so the next record is parsed from the start.
            byte abyte0[] = new byte[100];
            ByteArrayInputStream abis = new ByteArrayInputStream(abyte0);
            DataInputStream dis = new DataInputStream(abis);

            // Both arrays are sized by the record count, which is ten once defaults are seeded.
            scores = new int[store.getNumRecords()];
            names = new String[store.getNumRecords()];
            // Records are read by id, from 1 up to the record count.
            for (int i = 1; i <= store.getNumRecords(); i++) {
                store.getRecord(i, abyte0, 0);

                //Pick out the values.
                names[i - 1] = dis.readUTF();
                scores[i - 1] = dis.readInt();
                abis.reset();
            }
            // sort by score, highest first
            for (int m = 0; m < 9; m++) {
                for (int l = m + 1; l < 10; l++) {
                    if (scores[m] < scores[l]) {
                        int si = scores[m];
                        String name = names[m];
                        scores[m] = scores[l];
                        names[m] = names[l];
                        scores[l] = si;
                        names[l] = name;

                    }
                }
            }
            abis.close();
            dis.close();
            store.closeRecordStore();

        } catch (Exception ex) {
            System.out.println("Problen in Read Score DB=" + ex);
        }
    }
}
