package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Builds an application/x-www-form-urlencoded body: name=value pairs joined by '&', each name and
 * value UTF-8 encoded, with letters, digits and "-_.*" kept, a space as '+', every other byte
 * as %XX. A name may be added more than once.
 */
public final class FormEncoder {

    private StringBuffer body = new StringBuffer();

    public final void add(String name, String value) throws UnsupportedEncodingException {
        if (this.body.length() > 0) {
            this.body.append('&');
        }
        this.escape(name);
        this.body.append('=');
        this.escape(value);
    }

    /** The body as bytes; the encoded text is plain ASCII. */
    public final byte[] encode() {
        return this.body.toString().getBytes();
    }

    private void escape(String text) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes("UTF-8");
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xFF;
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9'
                    || c == '-' || c == '_' || c == '.' || c == '*') {
                this.body.append((char) c);
            } else if (c == ' ') {
                this.body.append('+');
            } else {
                this.body.append('%');
                this.body.append("0123456789ABCDEF".charAt(c >> 4));
                this.body.append("0123456789ABCDEF".charAt(c & 0xF));
            }
        }
    }
}
