/*
 * Caches images cut on demand from one packed resource and draws them with per-id offsets and
 * anchoring. loadPackedData reads the resource into two byte buffers split at splitIndex.
 * ensureImageLoaded and loadImageWithPalette then decode single images from the byte ranges in
 * offsets into the static images slots, which every instance shares. offsets, imageCount and
 * resourcePath must be set before loadPackedData runs. loadPackedData must in turn run before any
 * image is loaded, because it allocates images.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class ImageBank {

   public ImageBank() {
      packedData = null;
      recordStore = null;
      if (bracketImage == null) {
         try {
            bracketImage = Image.createImage("/bracket.png");
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Because the cache is static, this empties it for every instance. loadPackedData must run
    * again before the next image is loaded, since it is what reallocates images.
    */
   public final void releaseAll() {
      releaseAllImages();

      images = null;
      packedData = null;
      try {
         if (recordStore != null)
            recordStore.closeRecordStore();
      } catch (Exception exception) {
      }
   }

   public final void loadPackedData() {
      try {
         images = new Image[imageCount];
         try {
            if (recordStore != null)
               recordStore.closeRecordStore();
         } catch (Exception exception) {
         }
         InputStream inputStream = getClass().getResourceAsStream(resourcePath);
         if (inputStream == null)
            return;
         try {
            packedData = new byte[2][];
            // Image k spans offsets[k] up to offsets[k + 1]. The first buffer takes every image
            // below splitIndex and the second takes the rest; for example, offsets[200] = 50000
            // and offsets[imageCount] = 90000 give buffer sizes of 50000 and 40000.
            packedData[0] = new byte[offsets[splitIndex]];
            packedData[1] = new byte[offsets[imageCount] - offsets[splitIndex]];
            System.out.println("Numfile: " + imageCount + "   Size buff: " + (packedData[0].length + packedData[1].length));
            if (packedData != null) {
               DataInputStream reader = new DataInputStream(inputStream);
               // The reads must stay in this order because the resource is one continuous stream.
               // If it holds fewer than offsets[imageCount] bytes, readFully throws and the catch
               // below resets packedData to null.
               reader.readFully(packedData[0]);
               reader.readFully(packedData[1]);
               reader.close();
               System.out.println("**** CroppedImage: loaded data from JAR");
            } else System.out.println("Chan that");
         } catch (Exception exception) {
            packedData = null;
            System.out.println("**** CroppedImage: error reading packed data file: ");
            exception.printStackTrace();
         }
      } catch (Exception exception) {
      }
   }

   /**
    * Decodes an image once and caches it. Returns imageId on success, and also when no packed data
    * exists (the slot then stays null and drawing skips it). Returns -1 if decoding fails.
    */
   public final static int ensureImageLoaded(int imageId) {
      System.out.println("===================ImageID: " + imageId);
      if (imageId == 380 || imageId == 392) {
         System.out.println("Create down: \nID = " + imageId + "\noffset: " + (offsets[imageId] - offsets[splitIndex]) + "\nSize: " + (offsets[imageId + 1] - offsets[imageId]));
      }

      if (images[imageId] != null)
         return imageId;
      try {
         if (packedData != null) {
            if (imageId < splitIndex) {
               System.out.println("Create up: \nID = " + imageId + "\noffset: " + (offsets[imageId] - offsets[splitIndex]) + "\nSize: " + (offsets[imageId + 1] - offsets[imageId]));
               images[imageId] = Image.createImage(packedData[0], offsets[imageId], offsets[imageId + 1] - offsets[imageId]);
            } else {
               System.out.println("Create down: \nID = " + imageId + "\noffset: " + (offsets[imageId] - offsets[splitIndex]) + "\nSize: " + (offsets[imageId + 1] - offsets[imageId]));
               // Positions in the second buffer are relative to offsets[splitIndex]: with
               // offsets[200] = 50000 and offsets[205] = 53000, image 205 starts at index 3000 of
               // packedData[1].
               images[imageId] = Image.createImage(packedData[1], offsets[imageId] - offsets[splitIndex], offsets[imageId + 1] - offsets[imageId]);
            }
         }
      } catch (Exception e) {
         System.out.println("Error creating image " + imageId + ": " + e);
         images[imageId] = null;
         return -1;
      }
      return imageId;
   }

   /**
    * Always rebuilds the image through ImageLoader.swapPaletteImage, dropping any cached copy. The
    * bytes come from the packed buffers, otherwise from record imageId + 1 of the record store,
    * otherwise from the resource /img<id>.png. Returns -1 on failure.
    */
   public final int loadImageWithPalette(int imageId, int[] srcPal, int[] dstPal) {
      if (images[imageId] != null)
         images[imageId] = null;
      try {
         if (packedData != null) {
            byte[] record = new byte[offsets[imageId + 1] - offsets[imageId]];
            if (imageId < splitIndex)
               System.arraycopy(packedData[0], offsets[imageId], record, 0, offsets[imageId + 1] - offsets[imageId]);
            else
               System.arraycopy(packedData[1], offsets[imageId] - offsets[splitIndex], record, 0, offsets[imageId + 1] - offsets[imageId]);
            images[imageId] = ImageLoader.swapPaletteImage(record, 0, offsets[imageId + 1] - offsets[imageId], srcPal, dstPal);
         } else if (recordStore != null) {
            byte[] record = recordStore.getRecord(imageId + 1);
            images[imageId] = ImageLoader.swapPaletteImage(record, 0, offsets[imageId + 1] - offsets[imageId], srcPal, dstPal);
         } else
            images[imageId] = ImageLoader.loadSwappedImage("/img" + imageId + ".png", srcPal, dstPal);
      } catch (Exception e) {
         System.out.println("Error creating image " + imageId + ": " + e);
         images[imageId] = null;
         return -1;
      }
      return imageId;
   }

   /**
    * Anchor 20 has no case in drawSpriteAnchored, so it falls to the default placement, where (x,
    * y) is the top-left corner.
    */
   public final void drawSprite(Painter graphics, int imageId, int x, int y) {
      if (imageId == 398) {
         x += 64;
         y += 112;
      }
      if (imageId == 400)
         y += 45;
      if (imageId == 430)
         y = 0;
      drawSpriteAnchored(graphics, imageId, x, y, 20);
   }

   public final void drawSpriteAnchored(Painter graphics, int imageId, int x, int y, int anchor) {
      if (Config.gameOverShown) {
         if (imageId == 98) {
            x += 32;
            y += 50;
         }

         if (imageId == 92) {
            x += 32;
            y += 50;
         }


         if (imageId == 0) {
            x -= 32;
            y -= 50;
         }
      }

      // The bracket image lives outside the images array, so id 431 needs no load step.
      if (imageId == 431) {
         graphics.drawImageAnchored(bracketImage, x, y, 20);
         return;
      }
      // Id -1 and ids whose image is not loaded draw nothing. The anchor picks which point of the
      // width-by-height box lands on (x, y), and the per-id offset is added afterwards. For
      // example, anchor 33 with x 100, y 200, width 40, height 30 and offsets (2, -1) draws at
      // (100 - 20 + 2, 200 - 30 - 1) = (82, 169).
      if (imageId != -1 && images[imageId] != null) {
         short offsetX = this.offsetX[imageId];
         short offsetY = this.offsetY[imageId];
         int width = widths[imageId];
         int height = heights[imageId];
         switch (anchor) {
            case 33:
               graphics.drawImage(images[imageId], x - width / 2 + offsetX, y - height + offsetY);
               break;
            case 40:
               graphics.drawImage(images[imageId], (x - width) + offsetX, (y - height) + offsetY);
               break;
            case 17:
               graphics.drawImage(images[imageId], (x - (width) / 2) + offsetX, y + offsetY);
               break;
            case 3:
               graphics.drawImage(images[imageId], (x - (width) / 2) + offsetX, (y - (height) / 2) + offsetY);
               break;
            case 10:
               graphics.drawImage(images[imageId], (x - (width)) + offsetX, (y - (height) / 2) + offsetY);
               break;
            case 6:
               graphics.drawImage(images[imageId], (x) + offsetX, (y - (height) / 2) + offsetY);
               break;
            case 36:
               graphics.drawImage(images[imageId], (x) + offsetX, (y - (height)) + offsetY);
               break;
            case 24:
            case 8:
               graphics.drawImage(images[imageId], (x - (width)) + offsetX, (y) + offsetY);
               break;
            default:
               graphics.drawImage(images[imageId], (x) + offsetX, (y) + offsetY);
         }
         return;
      }
   }

   /**
    * An id of -1, which is the failure result of the load methods, is ignored.
    */
   public static void releaseImage(int imageId) {
      if (imageId != -1)
         images[imageId] = null;
   }

   public final void releaseAllImages() {
      for (int i = 0; i < imageCount; i++)
         images[i] = null;

   }

   /**
    * Added after anchoring. This table and the next three are indexed by image id.
    */
   public short[] offsetX;

   public short[] offsetY;

   public short[] widths;

   public short[] heights;

   private static byte[][] packedData = null;

   public String resourcePath;

   public static Image[] images;

   public static short imageCount = 0;

   public RecordStore recordStore;

   public static int[] offsets;

   public static int splitIndex = 200;

   public static Image bracketImage = null;

}
