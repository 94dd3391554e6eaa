/*
 * Posts a form-encoded request naming the sender and one or more recipients to the URL from the
 * "CM-Rec-URL" app property. The static init(MIDlet) must run before the constructor, which reads
 * app properties and restores the stored sender name and phone from a record store. The setters
 * update those fields and rewrite the store at once. send wraps a single recipient for sendAsync,
 * which builds the body through buildBody and buildSender and runs post on a new thread. The
 * outcome goes to a PhoneEntryScreen through showError or showMessage, with the response text
 * split by parseError.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class MessageSender {
	/**
	 * Shared by all instances and set only through init; the constructor throws
	 * IllegalStateException while it is null.
	 */
	public static MIDlet midlet = null;
	/**
	 * Stays false when "CM-App-ID" is absent, and sendAsync then returns null without sending.
	 */
	public boolean initialized = false;
	public String recommendUrl;
	public String phoneNumber;
	public String senderName;
	public int appId;
	public String clientVersion;
	/**
	 * Decides whether buildSender includes the stored phone number.
	 */
	public boolean phoneQueryEnabled;
	public MessageSender() throws IllegalStateException{
		phoneQueryEnabled = true;
		initialized = false;
		if(midlet == null) {
			throw new IllegalStateException("The profile cannot load because the system has not been initialized yet.");
		}
		// Builds "1.1 (midp2.0,build.5)", which post sends as the X-CM-Version header.
		StringBuffer versionBuffer = new StringBuffer();
		versionBuffer.append("1.1");
		versionBuffer.append(" (");
		versionBuffer.append("midp2.0");
		versionBuffer.append(',');
		versionBuffer.append("build.5");
		versionBuffer.append(')');
		clientVersion = versionBuffer.toString();
		String readString;
		// Returning here leaves initialized false, appId 0 and recommendUrl null.
		if((readString = midlet.getAppProperty("CM-App-ID")) == null) {
			return;
		}
		// A non-numeric property makes parseInt throw NumberFormatException, which escapes the
		// constructor.
		appId = Integer.parseInt(readString);
		recommendUrl = midlet.getAppProperty("CM-Rec-URL");
		phoneNumber = "";
		senderName = "";
		if((readString = midlet.getAppProperty("CM-Query-Phone")) != null) {
			// Only "off" in any case disables the query; for example "OFF" disables it and "no"
			// leaves it enabled.
			phoneQueryEnabled = readString.toLowerCase().compareTo("off") != 0;
		}else {
			phoneQueryEnabled = true;
		}
		// The fields are set to "" first, so a failed or empty load leaves them empty rather than
		// null.
		loadSettings();
		initialized = true;
	}
	/**
	 * Keeps only the first non-null MIDlet; later calls and null arguments are ignored.
	 */
	public static synchronized void init(MIDlet midlet) {
		if(midlet == null){
			return;
		}
		if(MessageSender.midlet == null) {
			MessageSender.midlet = midlet;
		}
	}
	/**
	 * A null argument becomes "", so buildSender never appends the text "null".
	 */
	public final void setPhoneNumber(String phoneNumber) {
		if(phoneNumber != null) {
			this.phoneNumber = phoneNumber;
		}else {
			this.phoneNumber = "";
		}
		saveSettings();
	}
	public final void setSenderName(String senderName) {
		if(senderName != null) {
			// Longer names are cut to 16 characters; a 20-character name keeps its first 16.
			if(senderName.length() > 16) {
				senderName = senderName.substring(0, 16);
			}
			this.senderName = senderName;
		} else {
			this.senderName = "";
		}
		saveSettings();
	}
	/**
	 * Reads the first enumerated record with the layout saveSettings writes: an int, which is
	 * skipped, then senderName and phoneNumber as UTF strings. Opening with create set to true
	 * means a missing store is created empty. Any failure resets both fields to "".
	 */
	private void loadSettings() {
		ByteArrayInputStream byteInputStream = null;
		DataInputStream dataInputStream = null;
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("CM-RMS-Sender1.1", true, RecordStore.AUTHMODE_ANY, true);
			RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, true);
			byte[] record;
			if(recordEnumeration.hasNextElement()) {
				record = recordEnumeration.nextRecord();
				byteInputStream = new ByteArrayInputStream(record);
				dataInputStream = new DataInputStream(byteInputStream);
				dataInputStream.readInt();
				senderName = dataInputStream.readUTF();
				phoneNumber = dataInputStream.readUTF();
			}
		} catch (Exception e) {
			senderName = "";
			phoneNumber = "";
		}

		// Closing runs after the read attempt whether or not it succeeded; close errors are
		// ignored.
		try {
			if(recordStore != null) {
				recordStore.closeRecordStore();
			}
		} catch (RecordStoreNotOpenException rsnoe) {
		} catch (RecordStoreException rse) {}
	}
	/**
	 * Serialises the two fields and overwrites the first enumerated record, or adds one if the
	 * store is empty, so later loads find the newest values first. Errors are swallowed.
	 */
	private void saveSettings() {
		ByteArrayOutputStream byteArrayOutputStream = null;
		DataOutputStream dataOutputStream = null;
		RecordStore recordStore = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			// The leading int 1 is the value loadSettings reads and discards.
			dataOutputStream.writeInt(1);
			dataOutputStream.writeUTF(senderName);
			dataOutputStream.writeUTF(phoneNumber);
			byte[] data = byteArrayOutputStream.toByteArray();
			recordStore = RecordStore.openRecordStore("CM-RMS-Sender1.1", true);
			RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, true);
			if(recordEnumeration.hasNextElement()){
				recordStore.setRecord(recordEnumeration.nextRecordId(), data, 0, data.length);
			} else {
				recordStore.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
		} finally {
			try {
				if(recordStore != null) {
					recordStore.closeRecordStore();
				}
			} catch (RecordStoreNotOpenException rsnoe) {
			} catch (RecordStoreException rse) {}
		}
	}
	/**
	 * Returns null when not initialized, when there are no recipients or when the body cannot be
	 * built. Otherwise it starts a thread and returns its Runnable at once. The thread reports a
	 * post exception through showError. On success it passes the message part of the parsed
	 * response to showMessage.
	 */
	private Object sendAsync(String[] sendTo, PhoneEntryScreen phoneEntryScreen) {
		if(!initialized) {
			return null;
		}
		if(sendTo == null) {
			return null;
		}
		byte[] bs;
		if((bs = buildBody(sendTo)) == null) {
			return null;
		}
		// Captured into finals for the anonymous Runnable; the URL is fixed now, before the thread
		// runs.
		final String url = recommendUrl;
		final byte[] body = bs;
		final PhoneEntryScreen listener = phoneEntryScreen;
		Runnable runnable = new Runnable() {
			public final void run() {
				byte[] bs2 = null;
				try {
					bs2 = post(url, body);
				} catch(Exception exception) {
					if(listener != null) {
						listener.showError(exception);
					}
					return;
				}
				if(listener != null) {
					String str = null;
					if(bs2 != null) {
						// A successful reply body goes through parseError too, so only the text
						// after its first space is shown.
						ServerException serverException = parseError(new String(bs2));
						str = serverException.getMessage();
					}
					listener.showMessage(str);
				}
			}
		};
		new Thread(runnable).start();
		return runnable;
	}
	public final Object send(String sendTo, PhoneEntryScreen phoneEntryScreen) {
		if(sendTo == null) {
			return null;
		}
		String[] strArr = new String[1];
		strArr[0] = sendTo;
		return sendAsync(strArr, phoneEntryScreen);
	}
	/**
	 * Produces APPID, SENDER and one RECEIVER field for each non-null recipient, wrapped in double
	 * quotes; for example a recipient 555 becomes the value "555" with its quotes. Returns null if
	 * the encoder raises UnsupportedEncodingException.
	 */
	private byte[] buildBody(String[] sendTo) {
		byte[] buffer = null;
		try {
			FormEncoder formEncoder = new FormEncoder();
			StringBuffer appIdBuffer = new StringBuffer();
			appIdBuffer.append("");
			appIdBuffer.append(appId);
			formEncoder.add("APPID", appIdBuffer.toString());
			formEncoder.add("SENDER", buildSender());
			for(int i = 0; sendTo != null && i < sendTo.length; i++) {
				String s = sendTo[i];
				StringBuffer senderBuffer;
				if(s != null) {
					senderBuffer = new StringBuffer();
					senderBuffer.append("\"");
					senderBuffer.append(s);
					senderBuffer.append("\"");
					formEncoder.add("RECEIVER", senderBuffer.toString());
				}
			}
			buffer = formEncoder.encode();
		} catch(UnsupportedEncodingException uee) {
			uee.printStackTrace();
			
		}
		return buffer;
	}
	/**
	 * Yields the quoted phone, a space and then the name. Phone 123 with name Ann gives "123" Ann,
	 * and with the query disabled it gives "" Ann.
	 */
	private String buildSender() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("\"");
		if(phoneNumber != null && phoneQueryEnabled){
			stringBuffer.append(phoneNumber);
		}
		stringBuffer.append("\" ");
		if (senderName != null){
			stringBuffer.append(senderName);
		}
		return stringBuffer.toString();
	}
	/**
	 * Synchronized, so each instance runs one request at a time. It returns the body only for
	 * status 200. A 202 body is parsed and thrown as a ServerException, and every other status
	 * throws ServerException(1, status, "").
	 */
	public final synchronized byte[] post(String url, byte[] postData) throws IOException, SecurityException, ServerException {
		HttpConnection http = null;
		InputStream is = null;
		OutputStream os = null;
		byte[] postResponse;
        try {
            http = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Language", "en-US");
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.setRequestProperty("Content-Length", Integer.toString(postData.length));
            http.setRequestProperty("Connection", "close");
            http.setRequestProperty("X-CM-Version", clientVersion);
            http.setRequestProperty("X-CM-Verbose","2");
            os = ((OutputConnection)http).openOutputStream();
            os.write(postData);
            os.close();
            int status;
            if((status = http.getResponseCode()) == 501 ||
                    status == 505 ||
                    status == 500 ||
                    status == 504 ||
                    status == 502) {
                throw new ServerException(1, status, "");
            }
            if(status == 200 ||
                    status == 202) {
                is = ((InputConnection)http).openInputStream();
                http.getType();
                // getLength is -1 when the server sends no length, which falls through to reading
                // byte by byte until end of stream.
                int i = (int)http.getLength();
                
                if(i > 0) {
                    byte[] abyte1 = new byte[i];
                    is.read(abyte1);
                    postResponse = abyte1;
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int k;
                    while((k = is.read()) != -1)  {
                        baos.write(k);
                    }
                    baos.close();
                    postResponse = baos.toByteArray();
                }

                if(status == 202) {
                    throw parseError(new String(postResponse));
                }
            } else {
                throw new ServerException(1, status, "");
            }
        } finally {
            // The finally block releases the streams and the connection on both the normal path
            // and the exception path.
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            if (http != null) {
                ((Connection) http).close();
            }
        }
        return postResponse;
	}
	/**
	 * Splits at the first space. "12 Bad number" gives code 12 and message "Bad number". With no
	 * space, or a non-numeric prefix, the code is -1 and the whole string is the message. The type
	 * argument is always 0.
	 */
	public static ServerException parseError(String s) {
        String s1 = null;
        int i = -1;
        try {
        	int j;
            if((j = s.indexOf(' ')) != -1) {
                i = Integer.parseInt(s.substring(0, j));
                s1 = s.substring(j + 1);
            } else {
                s1 = s;
                i = -1;
            }
        } catch(NumberFormatException e) {
            s1 = s;
            i = -1;
        } catch(IndexOutOfBoundsException e) {
            s1 = null;
        }
        return new ServerException(0, i, s1);
    }
}
