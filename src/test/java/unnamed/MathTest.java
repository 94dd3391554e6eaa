/*
 * Pins MathUtil's fixed-point arithmetic, where 1.0 is 1024, together with TrigTable and Vector2d,
 * to exact integers. The asserts cover rounding on both signs, products and quotients, roots, and
 * sine and cosine by whole degrees with wrap-around. They also cover vector length and
 * normalization.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.MathUtil.*;

import org.junit.Test;

/** The fixed-point math (10 fractional bits) the duel's sway, aim path and hit distances run on. */
public class MathTest {
   @Test
   public void fixedPointRoundsSignsRootsAndAnglesRightWithinTheDuelsRanges() {
      // scale multiplies by 1024; 1536 is 1.5 and rounds up to 2, while 1535 rounds down to 1.
      assertEquals(3072, scale(3));
      assertEquals(2, round(1536));
      assertEquals(1, round(1535));
      assertEquals(-7, round(scale(-7)));
      // -3072 + 300 = -2772, about -2.71, rounds to -3; -3672, about -3.59, rounds to -4.
      // Negatives round to the nearest value as positives do.
      assertEquals(-3, round(scale(-3) + 300));
      assertEquals(-4, round(scale(-3) - 600));
      assertEquals(0, round(-100));

      assertEquals(scale(-6), mulScaled(scale(-3), scale(2)));
      // The raw product 614400 squared exceeds the int range, so this holds only if mulScaled
      // multiplies in a wider type before scaling back.
      assertEquals(scale(360000), mulScaled(scale(600), scale(600)));
      assertEquals(scale(8000), mulScaled(1024, scale(8000)));
      // 1024 / 3 = 341.33, truncated to 341.
      assertEquals(341, ratio(scale(1), scale(3)));
      assertEquals(-1536, ratio(scale(-6), scale(4)));
      assertEquals(scale(1200), ratio(scale(600) * 2, 1024));
      // A zero divisor yields 0 instead of throwing.
      assertEquals(0, ratio(0, 0));

      assertEquals(scale(2), sqrt(scale(4)));
      // The square root of 2 is about 1.41421; 1.41421 × 1024 = 1448.1.
      assertEquals(1448, sqrt(scale(2)));
      assertEquals(3238, sqrt(scale(10)));
      assertEquals(scale(600), sqrt(scale(360000)));
      // A negative input gives the negated root of its magnitude.
      assertEquals(-scale(3), sqrt(-scale(9)));
      assertEquals(0, sqrt(0));

      assertEquals(0, TrigTable.sin(0));
      assertEquals(512, TrigTable.sin(30));
      assertEquals(1024, TrigTable.sin(90));
      assertEquals(-350, TrigTable.sin(200));
      assertEquals(-1024, TrigTable.sin(270));
      assertEquals(-17, TrigTable.sin(359));
      // 630 degrees wraps to 270 degrees.
      assertEquals(-1024, TrigTable.sin(630));
      assertEquals(1024, TrigTable.cos(0));
      assertEquals(512, TrigTable.cos(60));
      assertEquals(0, TrigTable.cos(90));
      assertEquals(-512, TrigTable.cos(120));
      assertEquals(-1024, TrigTable.cos(180));
      assertEquals(512, TrigTable.cos(300));
      assertEquals(-512, TrigTable.sin(-30));
      assertEquals(-TrigTable.sin(60), TrigTable.sin(-60));
      assertEquals(512, TrigTable.cos(-60));
      // The grip formula, 50 + 50·sin, must stay within 0 to 100 at every 15-degree step of a full
      // turn.
      for (int deg = 270; deg <= 630; deg += 15) {
         int grip = round(scale(50) + 50 * TrigTable.sin(deg));
         assertEquals("grip at " + deg, true, grip >= 0 && grip <= 100);
      }

      assertEquals(scale(5), new Vector2d(scale(-3), scale(-4)).length());
      assertEquals(1448, new Vector2d(scale(1), scale(1)).length());
      // 600·√2 = 848.5, which rounds to 849.
      assertEquals(849, round(new Vector2d(scale(600), scale(-600)).length()));
      Vector2d v = new Vector2d(scale(3), scale(-4));
      v.normalize();
      // (3, -4) / 5 = (0.6, -0.8); 0.6 × 1024 = 614.4 and -0.8 × 1024 = -819.2, both truncated.
      assertEquals(614, v.x);
      assertEquals(-819, v.y);
      Vector2d zero = new Vector2d();
      // Normalizing a zero vector leaves it at zero without failing.
      zero.normalize();
      assertEquals(0, zero.x);
   }
}
