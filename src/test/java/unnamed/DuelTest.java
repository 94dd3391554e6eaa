/*
 * Drives the running game through GameHarness key presses and polling waits to check duel rounds:
 * a stranger's first draw, the pause menu, and the hit, miss and empty-gun rules in a duel reached
 * from main street. Each test reaches play through startOfPlay, which waits for the Config screen,
 * checks the world state and waits until tips are closed and the draw has begun. toScreen pages
 * tips away before pressing the key that moves on. Tests then read or set Player fields directly
 * and call fire, beginRound and takeHit. The harness is stopped once after all tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.AfterClass;
import org.junit.Test;

/** The duel round: the stranger's first draw, the pause menu, and the round rules in a Most Wanted duel. */
public class DuelTest {
   @AfterClass
   public static void end() {
      stop();
   }

   @Test
   public void strangersFirstDrawRoundEndsOnMainStreet() {
      toMainMenu(true, SOFT_RIGHT);
      press(FIRE);
      Player me = startOfPlay(4);
      assertNull(world().opponent);
      waitFor("a good grip", () -> me.grip > 60, 10000);
      press(FIRE);
      waitFor("the draw's first bullet", () -> !pageTip(screen()) && me.ammo < 6, 5000);
      int grip = me.grip;
      int power = me.shotPower;
      assertEquals("a draw hits exactly when the grip was above 35", grip > 35, power > 0);
      assertTrue(power <= 45);
      // FIRE is pressed only while no tip page is up and actionState is 2; the wait ends when ammo
      // reaches 0, allowing up to 60 seconds for all six shots.
      waitFor("all six shots", () -> {
         if (!pageTip(screen()) && me.ammo > 0 && me.actionState() == 2) {
            press(FIRE);
         }
         return me.ammo == 0;
      }, 60000);
      waitFor("the round-over labels", () -> !pageTip(screen()) && screen().leftLabel == GameTexts.townLabel, 10000);
      press(SOFT_LEFT);
      waitForScreen(ConfirmScreen.class, 5000);
   }

   @Test
   public void pauseMenuResumesTogglesSoundAndQuits() {
      toMainMenu(true, SOFT_RIGHT);
      press(FIRE);
      Player stranger = startOfPlay(4);
      press(SOFT_RIGHT);
      assertTrue(world().resumePending);
      waitFor("the pause menu's SEL", () -> screen().leftLabel == GameTexts.selectLabel, 5000);
      press(FIRE);
      assertFalse(world().resumePending);
      assertNull(screen().leftLabel);
      // Joining phase and ammo into one string lets a single assertion show both values when it
      // fails.
      assertEquals("FIRE on RESUME does not draw", "0 6", stranger.phase + " " + stranger.ammo);

      press(SOFT_RIGHT, DOWN, SOFT_LEFT);
      assertTrue(world().resumePending);
      assertTrue(world().soundEnabled);
      press(SOFT_LEFT);
      assertFalse(world().soundEnabled);
      press(DOWN, SOFT_LEFT);
      waitForScreen(OptionsScreen.class, 5000);
      assertNotSame("quitting as the stranger starts a fresh player", stranger, world().activePlayer);
      assertEquals(GameTexts.strangerLabel, world().activePlayer.name);
   }

   @Test
   public void drawHitLowersHealthMissSpendsTheDrawBulletAndEmptyGunEndsTheRound() {
      toMainStreet("T2");
      toScreen(SaloonScreen.class, FIRE);
      toScreen(GameScreen.class, FIRE);
      toScreen(WantedPosterScreen.class, FIRE);
      toScreen(StorySceneScreen.class, FIRE);
      Player me = startOfPlay(3);
      Player him = world().opponent;
      // Samples both grips every 5 ms for up to one second, stopping early once the opponent's
      // phase leaves 0; a spread above 10 shows the grip is moving.
      int low = 100, high = 0;
      for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end && him.phase == 0; sleep(5)) {
         for (int grip : new int[] {me.grip, him.grip}) {
            low = Math.min(low, grip);
            high = Math.max(high, grip);
         }
      }
      assertTrue("grip sways within 0..100: " + low + ".." + high, low >= 0 && high <= 100 && high - low > 10);
      // SOFT_RIGHT is pressed repeatedly until resumePending is set, and the opponent must still
      // be at phase 0 before fields are set by hand.
      waitFor("the pause menu", () -> {
         press(SOFT_RIGHT);
         return world().resumePending;
      }, 5000);
      assertEquals("the opponent has not drawn yet", 0, him.phase);

      // Grip 20 is not above 35, so two fire calls give power 0, spend one bullet and leave health
      // at 100.
      me.grip = 20;
      me.swayDir = 1;
      me.fire();
      me.fire();
      assertEquals(0, me.shotPower);
      assertEquals(5, me.ammo);
      assertEquals(100, him.health);
      assertEquals(1, me.missCount);

      // beginRound comes before each case, so the grip of 80 here gives the top power of 45.
      me.beginRound();
      me.grip = 80;
      me.swayDir = 1;
      me.fire();
      me.fire();
      assertEquals(45, me.shotPower);
      int hurt = 100 - him.health;
      assertTrue("a 45 hit costs 80%..120% of 45, not " + hurt, hurt >= 36 && hurt <= 54);

      me.beginRound();
      me.takeHit(10);
      assertEquals("a hit in the draw locks firing for a while", 1, me.actionState());

      // One bullet, phase 2, mode 0, hitPhase 0 and a scaled position set up a last shot that
      // empties the gun.
      me.ammo = 1;
      me.phase = 2;
      me.mode = 0;
      me.hitPhase = 0;
      me.position.set(MathUtil.scale(500), MathUtil.scale(500));
      me.fire();
      assertEquals(0, me.ammo);
      assertEquals("the opponent gets free shots at an empty gun", 5, him.phase);
      press(SOFT_LEFT);
      waitFor("the round to end", () -> !pageTip(screen()) && screen().leftLabel == GameTexts.nextLabel, 15000);
   }

   /** Pages the tips away, presses the key and waits for the next screen. */
   static void toScreen(Class<? extends ScrollingTextPanel> next, int key) {
      // The current screen is captured so the wait checks its enabled flag, not that of the next
      // screen.
      ScrollingTextPanel now = screen();
      waitFor("tips away", () -> now.enabled && !pageTip(screen()), 20000);
      press(key);
      waitForScreen(next, 10000);
   }

   /** Waits for the duel of the given world state to reach play, tips closed; returns the player. */
   static Player startOfPlay(int state) {
      waitForScreen(Config.class, 15000);
      assertEquals(state, world().state);
      Player me = world().activePlayer;
      // A nonzero grip or phase shows the draw has begun.
      waitFor("the draw", () -> !pageTip(screen()) && Config.phase == 0 && (me.grip != 0 || me.phase != 0), 30000);
      return me;
   }
}
