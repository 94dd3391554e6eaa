/*
 * Picks an LCDUI proportional font from a small type code and draws text with it on the Painter's
 * Graphics.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextFont extends TextRenderer {
   private Font font;

   public TextFont(int type) {
      byte size;
      byte style;
      // Type 2 is small bold, 3 is large bold, 4 is medium plain, and any other value is small
      // plain.
      switch(type) {
      case 2:
         size = 0;
         style = 1;
         break;
      case 3:
         size = 16;
         style = 1;
         break;
      case 4:
         size = 8;
         style = 0;
         break;
      default:
         size = 0;
         style = 0;
      }

      this.font = Font.getFont(64, style, size);
   }

   public final int stringWidth(String text) {
      return this.font.stringWidth(text);
   }

   public final int lineHeight() {
      return this.font.getHeight();
   }

   public final void drawString(Painter painter, String text, int x, int y) {
      this.applyFont(painter);
      // Anchor 20 is TOP|LEFT.
      painter.graphics.drawString(text, x, y, 20);
   }

   public final void drawStringAligned(Painter painter, String text, int x, int y, int anchor) {
      this.applyFont(painter);
      Graphics graphics = painter.graphics;
      // a vertical-centre anchor is drawn as top-anchored, shifted up by half the font height
      if ((anchor & 2) == 2) {
         // LCDUI rejects VCENTER for text, so it is swapped for TOP. For example, anchor 3 becomes
         // 1|16 = 17, and with a 14-pixel font y moves up by 7.
         graphics.drawString(text, x, y - this.font.getHeight() / 2, anchor & -3 | 16);
      } else {
         graphics.drawString(text, x, y, anchor);
      }

   }

   private void applyFont(Painter painter) {
      // Graphics keeps one current font, so each draw sets this one first.
      painter.graphics.setFont(this.font);
   }
}
