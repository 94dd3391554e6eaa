package unnamed;

import java.io.InputStream;

import javax.microedition.rms.RecordStore;

/**
 * Loads and stores binary records through J2ME RecordStores, with a jar
 * resource fallback when reading.
 */
public final class RecordStorage {
    /** Read the first record of a named store, or fall back to a jar resource. */
    public final DataReader loadRecord(String storeName) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, false);
            // Only the first record is read; RMS record IDs start at 1.
            byte[] data = store.getRecord(1);
            DataReader reader = new DataReader(data);
            store.closeRecordStore();
            return reader;
        } catch (Throwable firstTry) {
            close(store);
            InputStream in = this.getClass().getResourceAsStream(storeName);
            if (in == null) {
                return null;
            }
            return new DataReader(in);
        }
    }

    /** Write the first record of a named store, creating it if needed. */
    public static boolean saveRecord(String storeName, DataWriter writer) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            // In an empty store, the added record receives ID 1; otherwise record 1 is
            // overwritten.
            if (store.getNumRecords() == 0) {
                store.addRecord(writer.toByteArray(), 0, writer.size());
            } else {
                store.setRecord(1, writer.toByteArray(), 0, writer.size());
            }
            store.closeRecordStore();
            return true;
        } catch (Throwable oops) {
            close(store);
            return false;
        }
    }

    /** Closes a store that a failed read or write left open (none if it did not open). */
    private static void close(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (Throwable notOpen) {
        }
    }

    /** Check whether a RecordStore with the given name exists. */
    public static boolean exists(String storeName) {
        String[] stores = RecordStore.listRecordStores();
        // RMS returns null rather than an empty array when the suite owns no stores.
        if (stores == null) {
            return false;
        }
        for (int i = 0; i < stores.length; ++i) {
            if (stores[i].equals(storeName)) {
                return true;
            }
        }
        return false;
    }
}
