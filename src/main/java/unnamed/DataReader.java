/*
 * Wraps a DataInputStream around either a byte array or a caller's stream and reads big-endian
 * primitives and modified-UTF-8 strings from it in the order they were written. Each method
 * catches every Throwable and returns a default (0, false or null) instead of throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public final class DataReader {
	private DataInputStream input;
	
	public DataReader(byte[] buffer) {
		input = new DataInputStream(new ByteArrayInputStream(buffer));
	}
	public DataReader(InputStream stream) {
		input = new DataInputStream(stream);
	}
	/**
	 * Loops because one read call may return fewer bytes than asked. It stops after length bytes
	 * or at end of stream and returns the count actually read; any exception, even after partial
	 * reads, yields 0.
	 */
	public final int readFully(byte[] buffer, int offset, int length) {
		try {
			int totalRead = 0;
			while(true) {
				int read = input.read(buffer, totalRead + offset, length - totalRead);
				if(read == -1) {
					break;
				}
				totalRead += read;
				if(!(totalRead < length)) {
					break;
				}
			}
			return totalRead;
		} catch(Throwable throwable) {
			return 0;
		}
	}
	public final boolean readBoolean() {
		try {
			return input.readBoolean();
		} catch(Throwable throwable) {
			return false;
		}
	}
	public final byte readByte() {
		try {
			return (byte)input.readUnsignedByte();
		} catch (Throwable throwable) {
			return 0;
		}
	}
	public final String readString() {
		try {
			return input.readUTF();
		} catch (Throwable throwable) {
			return null;
		}
	}
	public final short readShort() {
		try {
			return input.readShort();
		} catch(Throwable throwable) {
			return 0;
		}
	}
	public final int readInt() {
		try {
			return input.readInt();
		} catch(Throwable throwable) {
			return 0;
		}
	}
}
