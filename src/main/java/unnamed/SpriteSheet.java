package unnamed;

/**
 * The game's sprites: an ImageBank over the packed file /sprites.bin, which holds the PNGs of
 * images 0, 1, 2 ... joined in id order. Its table /sprites.idx (big-endian) gives the image count
 * (a short), then per image the PNG's byte length (an int) and its width, height, x offset and y
 * offset (shorts).
 */
public final class SpriteSheet extends ImageBank {

   public SpriteSheet() {
      resourcePath = "/sprites.bin";
      DataReader table = new DataReader(getClass().getResourceAsStream("/sprites.idx"));
      imageCount = table.readShort();
      offsets = new int[imageCount + 1];
      widths = new short[imageCount];
      heights = new short[imageCount];
      offsetX = new short[imageCount];
      offsetY = new short[imageCount];
      for (int i = 0; i < imageCount; i++) {
         offsets[i + 1] = offsets[i] + table.readInt();
         widths[i] = table.readShort();
         heights[i] = table.readShort();
         offsetX[i] = table.readShort();
         offsetY[i] = table.readShort();
      }
      loadPackedData();
   }
}
