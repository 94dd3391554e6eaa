/*
 * Loads images as JAR resources or, when no resource exists, from stored records that hold a
 * length-prefixed copy of the bytes; it can also recolor paletted PNG data before decoding it. Two
 * recoloring routes share the static buffer. loadPaletteSwapped overwrites the start of the PLTE
 * chunk with a Palette's colors, while loadSwappedImage and swapPaletteImage replace only the
 * palette entries that match a given color list. Both routes then rewrite the PLTE chunk's CRC-32
 * from a table built once in the static initializer, so the edited PNG still carries a matching
 * checksum.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Image loading and palette-swapping.
 */
public final class ImageLoader {

    /**
     * Storage that readIntoBuffer uses for names missing from the JAR; it starts null and must be
     * set before that path is taken, otherwise the call throws and readIntoBuffer returns 0.
     */
    public static RecordStorage loader = null;
    /**
     * Shared working buffer of 0x1800 (6144) bytes, created when null and set back to null after
     * every palette decode, so each such load starts with a fresh one.
     */
    public static byte[] buffer;
    private static int[] crcTable = new int[256];

    static {
        initCrcTable();
    }

    /** Initialize the CRC32 lookup table (for PNG chunk checksums). */
    private static void initCrcTable() {
        for (int i = 0; i < 256; i++) {
            int c = i;
            for (int k = 8; k > 0; k--) {
                // Standard reflected CRC-32 step with polynomial 0xEDB88320, the checksum PNG
                // uses: shift right, and XOR in the polynomial when the dropped bit was 1.
                c = (c & 1) == 1 ? (0xEDB88320 ^ (c >>> 1)) : (c >>> 1);
            }
            crcTable[i] = c;
        }
    }

    /** Load an image, writing the given palette's colors into its PLTE chunk. */
    public static Image loadImageWithPalette(RecordStorage storage, String name, boolean adaptive, Palette palette) {
        return loadPaletteSwapped(storage, name, palette);
    }

    /** Read an image file into the buffer. Returns the length read. */
    private static int readIntoBuffer(RecordStorage storage, String name) {
        try {
            if (buffer == null) buffer = new byte[0x1800];
            InputStream is;
            int length = 0;
            // The RecordStorage object's class is used only to reach getResourceAsStream; a null
            // stream means the name is not in the JAR.
            if ((is = storage.getClass().getResourceAsStream(name)) == null) {
                DataReader reader;
                if ((reader = loader.loadRecord(name)) == null) return 0;
                // A record starts with its byte length as an int, followed by that many bytes; a
                // length above the buffer size throws, and the method returns 0.
                length = reader.readInt();
                for (int i = 0; i < length; i++) {
                    buffer[i] = reader.readByte();
                }
            } else {
                // Reads repeat until the buffer is full or the stream ends; an empty stream gives 0.
                length = new DataReader(is).readFully(buffer, 0, buffer.length);
                is.close();
            }
            return length;
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Load a PNG, overwriting the start of its PLTE chunk with the palette's colors
     *  and recalculating the chunk CRC. */
    private static Image loadPaletteSwapped(RecordStorage storage, String name, Palette palette) {
        try {
            // A null palette skips recoloring and loads the image unchanged.
            if (palette == null) return loadImage(name);
            int length;
            if ((length = readIntoBuffer(storage, name)) > 0) {
                // Number of palette bytes to write, and the PLTE position
                int targetPos;
                int colorBytes;
                // targetPos first holds the palette's byte count (3 per color); a palette with no
                // colors skips the rewrite and decodes the data as read.
                if ((targetPos = palette.colorCount * 3) > 0) {
                    colorBytes = 0;
                    // Locate the PLTE chunk header
                    while (colorBytes < length - 4 && (buffer[colorBytes] != 80 || buffer[colorBytes + 1] != 76 || buffer[colorBytes + 2] != 84 || buffer[colorBytes + 3] != 69))
                        colorBytes++;
                    // The scan stops on the PLTE type tag, and skipping its 4 bytes leaves
                    // colorBytes on the first palette byte.
                    colorBytes += 4;
                    // Overwrites the first colorCount entries with the palette's bytes; for a
                    // 16-color Palette that is 48 bytes.
                    System.arraycopy(palette.colors, 0, buffer, colorBytes, targetPos);

                    // Recalculate CRC
                    targetPos = colorBytes;
                    // The CRC covers the 4 type bytes plus colorCount*3 data bytes and is written
                    // straight after them, so the image's PLTE chunk must hold exactly colorCount
                    // entries for the checksum to land in its CRC field.
                    int crc32 = crc32(buffer, colorBytes - 4, palette.colorCount * 3 + 4);
                    // Stored most significant byte first; the byte cast keeps only the low 8 bits,
                    // so the sign-extending shift does no harm.
                    buffer[targetPos + palette.colorCount * 3 + 0] = (byte) ((crc32 & 0xFF000000) >> 24);
                    buffer[targetPos + palette.colorCount * 3 + 1] = (byte) ((crc32 & 0x00FF0000) >> 16);
                    buffer[targetPos + palette.colorCount * 3 + 2] = (byte) ((crc32 & 0x0000FF00) >> 8);
                    buffer[targetPos + palette.colorCount * 3 + 3] = (byte) ((crc32 & 0x000000FF));
                }
            }
            Image img = Image.createImage(buffer, 0, length);
            // Dropping the buffer frees its memory between loads; the next readIntoBuffer
            // allocates a new one.
            buffer = null;
            return img;
        } catch (Throwable e) {
            System.out.println("** Palette swapping error:");
            e.printStackTrace();
            return null;
        }
    }

    /** Load a paletted PNG, replacing each color of colorsFrom with the matching entry of colorsTo. */
    public static Image loadSwappedImage(String path, int[] colorsFrom, int[] colorsTo) {
        int length;
        RecordStorage storage = new RecordStorage();
        length = ImageLoader.readIntoBuffer(storage, path);
        // swapPaletteImage edits the shared buffer in place before decoding it.
        Image img = swapPaletteImage(buffer, 0, length, colorsFrom, colorsTo);
        buffer = null;
        return img;
    }

    /** Build a 32-bit big-endian integer from four bytes. */
    private static int readBigEndianInt(byte b0, byte b1, byte b2, byte b3) {
        // Masking each byte with 0xFF stops sign extension; for example, bytes 0, 0, 1, -1 give
        // 256 + 255 = 511.
        return ((b0 & 0xFF) << 24) | ((b1 & 0xFF) << 16) | ((b2 & 0xFF) << 8) | (b3 & 0xFF);
    }

    /** Swap palette colors inline on a PNG byte array, then create it as an Image.
     *  Core palette-swapping method for PNG files. */
    public static Image swapPaletteImage(byte[] data, int offset, int length, int[] colorsFrom, int[] colorsTo) {
        // With either color list null, nothing is decoded and the result is null.
        if (colorsFrom != null && colorsTo != null) {
            if (length == 0) length = data.length;
            // There is room for 16 colors of 3 bytes each; a colorsFrom longer than 16, or a
            // colorsTo shorter than colorsFrom, throws inside the try and yields null.
            byte[] fromBytes = new byte[16 * 3];
            byte[] toBytes = new byte[16 * 3];
            try {
                for (short i = 0; i < colorsFrom.length; i++) {
                    fromBytes[i * 3 + 0] = (byte) ((colorsFrom[i] & 0xFF0000) >> 16);
                    fromBytes[i * 3 + 1] = (byte) ((colorsFrom[i] & 0x00FF00) >> 8);
                    fromBytes[i * 3 + 2] = (byte) ((colorsFrom[i] & 0x0000FF));
                    toBytes[i * 3 + 0] = (byte) ((colorsTo[i] & 0xFF0000) >> 16);
                    toBytes[i * 3 + 1] = (byte) ((colorsTo[i] & 0x00FF00) >> 8);
                    toBytes[i * 3 + 2] = (byte) ((colorsTo[i] & 0x0000FF));
                }
                if (length > 0) {
                    // Determine color depth
                    byte colorDepth;
                    int maxColorIndex;
                    // Byte 24 of a PNG is the IHDR bit depth and byte 25 its color type; depths 2,
                    // 4 and 8 are accepted, any other depth returns null, and only color type 3
                    // (indexed color) passes.
                    if ((colorDepth = data[offset + 24]) == 2) maxColorIndex = 4;
                    else if (colorDepth == 4) maxColorIndex = 16;
                    else {
                        if (colorDepth != 8) return null;
                        maxColorIndex = 256;
                    }
                    if (data[offset + 25] != 3) {
                        System.out.println("** Palette swapping error: image is not paletted!");
                        return null;
                    }
                    if (maxColorIndex > 0) {
                        // Find PLTE chunk, walking chunk by chunk after the signature
                        int step = 8;
                        int pltePos;
                        int chunkLength;
                        // Walks the data chunk by chunk: pltePos first lands on a chunk's length
                        // field, then 4 bytes later on its type. Example: the 13-byte IHDR has its
                        // length at offset+8 and its type at offset+12, so the next step of 13 + 8
                        // bytes reaches the next length field at offset+33.
                        for (int pos = offset; (pltePos = pos + step) < offset + length - 4; pos = pltePos, step = chunkLength + 8) {
                            chunkLength = readBigEndianInt(data[pltePos], data[pltePos + 1], data[pltePos + 2], data[pltePos + 3]);
                            pltePos += 4;
                            if (data[pltePos] == 80 && data[pltePos + 1] == 76 && data[pltePos + 2] == 84 && data[pltePos + 3] == 69) {
                                break;
                            }
                        }
                        // When no PLTE chunk turns up before the end of the data, there is nothing
                        // to swap and null is returned.
                        if (pltePos >= offset + length - 4) return null;
                        // The chunk length is in bytes, so dividing by 3 gives the entry count;
                        // pltePos then moves past the type onto the first entry.
                        int paletteSize = readBigEndianInt(data[pltePos - 4], data[pltePos - 3], data[pltePos - 2], data[pltePos - 1]) / 3;
                        pltePos += 4;

                        // Replace matching colors
                        for (int i = 0; i < paletteSize; i++) {
                            for (int j = 0; j < colorsFrom.length; j++) {
                                if (data[pltePos + i * 3 + 0] == fromBytes[j * 3 + 0] &&
                                        data[pltePos + i * 3 + 1] == fromBytes[j * 3 + 1] &&
                                        data[pltePos + i * 3 + 2] == fromBytes[j * 3 + 2]) {
                                    data[pltePos + i * 3 + 0] = toBytes[j * 3 + 0];
                                    data[pltePos + i * 3 + 1] = toBytes[j * 3 + 1];
                                    data[pltePos + i * 3 + 2] = toBytes[j * 3 + 2];
                                    // Setting j past the end stops at the first matching source
                                    // color, so each entry is replaced at most once; with pairs A
                                    // to B and B to C, an A entry becomes B, not C.
                                    j = colorsFrom.length;
                                }
                            }
                        }

                        // Fix CRC checksum
                        int crc32 = crc32(data, pltePos - 4, paletteSize * 3 + 4);
                        // The new CRC, covering the type and all paletteSize entries, overwrites
                        // the chunk's CRC field, which follows the last entry.
                        data[pltePos + paletteSize * 3 + 0] = (byte) ((crc32 >> 24) & 0xFF);
                        data[pltePos + paletteSize * 3 + 1] = (byte) ((crc32 & 0x00FF0000) >> 16);
                        data[pltePos + paletteSize * 3 + 2] = (byte) ((crc32 & 0x0000FF00) >> 8);
                        data[pltePos + paletteSize * 3 + 3] = (byte) ((crc32 & 0x000000FF));
                    }
                }
                // Decodes the edited bytes; data was changed in place, so the caller's array keeps
                // the new colors.
                return Image.createImage(data, offset, length);
            } catch (Throwable e) {
                System.out.println("** Palette swapping error:");
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /** Load an image from a file path (JAR resource or RMS). */
    public static Image loadImage(String path) {
        try {
            RecordStorage rms = new RecordStorage();
            InputStream found;
            // The lookup goes through the String class; the stream only confirms the file exists
            // and is closed before Image.createImage reads it by path.
            if ((found = path.getClass().getResourceAsStream(path)) == null) {
                System.out.println("-- Loading from RMS: " + path);
                DataReader reader;
                if ((reader = rms.loadRecord(path)) == null) {
                    System.out.println("== - === Image not found: " + path);
                    return null;
                }
                // A stored record holds the image's byte length as an int, followed by the image
                // bytes.
                byte[] data = new byte[reader.readInt()];
                reader.readFully(data, 0, data.length);
                return Image.createImage(data, 0, data.length);
            }
            found.close();
            System.out.println("-- Loading from JAR: " + path);
            return Image.createImage(path);
        } catch (Throwable e) {
            System.out.println("== - === loadImage Error: " + path);
            e.printStackTrace();
            return null;
        }
    }

    /** CRC32 computation using the pre-built table. */
    private static int crc32(byte[] data, int offset, int length) {
        // Starts from all ones, folds in one byte per step through the table and returns the
        // complement, as PNG's CRC-32 defines.
        int crc = 0xFFFFFFFF;
        while (length-- != 0) {
            crc = (crc >>> 8) ^ crcTable[(crc ^ data[offset++]) & 0xFF];
        }
        return ~crc;
    }
}
