/*
 * Each write passes its value to one DataOutputStream that wraps an in-memory byte buffer.
 * toByteArray and size flush that stream first, so the buffer holds every byte written so far, and
 * either may be called at any point while writing goes on.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Collects big-endian DataOutputStream data in memory. Write errors are swallowed, so
 * writeString(null) writes nothing. toByteArray returns null and size returns 0 only if flushing
 * fails.
 */
public final class DataWriter {
    private DataOutputStream out;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public DataWriter() {
        this.out = new DataOutputStream(this.buffer);
    }

    public final void writeBoolean(boolean value) {
        try {
            this.out.writeBoolean(value);
        } catch (Throwable th) {
        }
    }

    /**
     * Only the low eight bits of value are written, so 300 is stored as 44.
     */
    public final void writeByte(int value) {
        try {
            this.out.writeByte(value);
        } catch (Throwable th) {
        }
    }

    public final void writeString(String value) {
        try {
            // writeUTF puts a two-byte length before the modified UTF-8 bytes, so strings longer
            // than 65535 encoded bytes fail and are dropped.
            this.out.writeUTF(value);
        } catch (Throwable th) {
        }
    }

    public final void writeInt(int value) {
        try {
            this.out.writeInt(value);
        } catch (Throwable th) {
        }
    }

    public final byte[] toByteArray() {
        try {
            this.out.flush();
            return this.buffer.toByteArray();
        } catch (Throwable th) {
            return null;
        }
    }

    public final int size() {
        try {
            this.out.flush();
            return this.buffer.size();
        } catch (Throwable th) {
            return 0;
        }
    }
}
