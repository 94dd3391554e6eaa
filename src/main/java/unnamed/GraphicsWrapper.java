package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the Graphics that GraphicsFactory was given.
 */
public final class GraphicsWrapper {
   public Graphics graphics;

   public GraphicsWrapper(Graphics graphics) {
      this.graphics = graphics;
   }
}
