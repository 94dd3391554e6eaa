/*
 * Wraps an LCDUI Graphics in a new GraphicsWrapper on each call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GraphicsFactory {
   public static GraphicsWrapper create(Graphics graphics) {
      return new GraphicsWrapper(graphics);
   }
}
