/*
 * Drives the practice menu twice, once in state 5 (drawing) and once in state 6 (accuracy), firing
 * six bullets each time. After each round it checks that the number of hits equals the number of
 * empty entries in Config's private slotFilled array. The test reaches Main Street, opens each
 * practice mode with FIRE and leaves with SOFT_LEFT. This returns it to a ConfirmScreen whose
 * cursor marks the mode just played.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.DuelTest.*;
import static unnamed.GameHarness.*;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.Test;

/** Main Street -> PRACTICE -> DRAWING (state 5) and ACCURACY (state 6): six bottles, back to the practice menu. */
public class PracticeTest {
   @AfterClass
   public static void end() {
      stop();
   }

   @Test
   public void eachHitBreaksABottleInDrawingAndAccuracyPractice() throws Exception {
      toMainStreet("T2");
      // The wait ends only once the street screen is enabled and pageTip finds no tip left to
      // page, so the menu keys that follow reach the street's menu.
      waitFor("Main Street", () -> screen().enabled && !pageTip(screen()), 20000);
      // UP then FIRE picks the practice entry on the street menu.
      press(UP, FIRE);
      toScreen(Config.class, FIRE);
      assertEquals("drawing: every hit breaks a bottle", shootSixTimes(5), bottlesBroken());
      // Rules out both sides being zero, which would pass the equality above with no bottle
      // broken.
      assertTrue(bottlesBroken() > 0);
      press(SOFT_LEFT);
      // Cursor 0 is the drawing entry, the mode just played.
      assertEquals(0, waitForScreen(ConfirmScreen.class, 5000).cursor);

      // DOWN moves to the accuracy entry before FIRE opens it.
      press(DOWN);
      toScreen(Config.class, FIRE);
      assertEquals("accuracy: every hit breaks a bottle", shootSixTimes(6), bottlesBroken());
      press(SOFT_LEFT);
      assertEquals(1, waitForScreen(ConfirmScreen.class, 5000).cursor);
   }

   /** Shoots the six bullets, every other one steered to hit (GameHarness.shoot); returns the hits. */
   private static int shootSixTimes(int state) {
      Player me = startOfPlay(state);
      assertNull(world().opponent);
      int hits = 0;
      // The shot counter advances only when shoot returns a result, so a null answer retries the
      // same bullet.
      for (int shot = 0; shot < 6;) {
         int left = 6 - shot;
         // Before each shot the loop waits until ammo equals the bullets still to fire (6 before
         // the first, 1 before the last) and phase is 0 or 2, so the previous shot has been
         // counted.
         waitFor("the gun ready", () -> !pageTip(screen()) && me.ammo == left && (me.phase == 0 || me.phase == 2), 20000);
         // Shots 0, 2 and 4 are steered to hit and shots 1, 3 and 5 to miss.
         Boolean hit = shoot(me, shot % 2 == 0);
         if (hit != null) {
            hits += hit ? 1 : 0;
            shot++;
         }
      }
      // The round is over once the left soft label is the town label.
      waitFor("the round-over labels", () -> !pageTip(screen()) && screen().leftLabel == GameTexts.townLabel, 10000);
      return hits;
   }

   private static int bottlesBroken() throws ReflectiveOperationException {
      // slotFilled is private, so reflection reads it from the current screen, and each false
      // entry counts as one broken bottle.
      Field slots = Config.class.getDeclaredField("slotFilled");
      slots.setAccessible(true);
      int broken = 0;
      for (boolean filled : (boolean[]) slots.get(screen())) {
         broken += filled ? 0 : 1;
      }
      return broken;
   }
}
