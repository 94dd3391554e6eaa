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
      waitFor("Main Street", () -> screen().enabled && !pageTip(screen()), 20000);
      press(UP, FIRE);
      toScreen(Config.class, FIRE);
      assertEquals("drawing: every hit breaks a bottle", shootSixTimes(5), bottlesBroken());
      assertTrue(bottlesBroken() > 0);
      press(SOFT_LEFT);
      assertEquals(0, waitForScreen(ConfirmScreen.class, 5000).cursor);

      press(DOWN);
      toScreen(Config.class, FIRE);
      assertEquals("accuracy: every hit breaks a bottle", shootSixTimes(6), bottlesBroken());
      press(SOFT_LEFT);
      assertEquals(1, waitForScreen(ConfirmScreen.class, 5000).cursor);
   }

   /** Shoots the six bullets: draws at a good grip, aims near the centre; returns the hits. */
   private static int shootSixTimes(int state) {
      Player2 me = startOfPlay(state);
      assertNull(world().opponent);
      int[] seen = {6, 0};
      waitFor("six shots", () -> {
         while (me.ammo < seen[0]) {
            seen[1] += me.shotPower > 0 ? 1 : 0;
            seen[0]--;
         }
         boolean ready = me.phase == 0 ? me.grip > 60 : me.currentRange() < 60;
         if (!pageTip(screen()) && me.ammo > 0 && me.actionState() == 2 && ready) {
            press(FIRE);
         }
         return seen[0] == 0;
      }, 90000);
      waitFor("the round-over labels", () -> !pageTip(screen()) && screen().leftLabel == GameTexts.townLabel, 10000);
      return seen[1];
   }

   private static int bottlesBroken() throws ReflectiveOperationException {
      Field slots = Config.class.getDeclaredField("slotFilled");
      slots.setAccessible(true);
      int broken = 0;
      for (boolean filled : (boolean[]) slots.get(screen())) {
         broken += filled ? 0 : 1;
      }
      return broken;
   }
}
