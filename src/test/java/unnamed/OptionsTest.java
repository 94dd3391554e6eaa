/*
 * Tests the settings screen through keys: it toggles sound and tourney betting, resets help text
 * and resets the player. Restarts then show that each change reached the record store. The resets
 * are checked by the message shown (shownText) and by World's flag and player fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.AfterClass;
import org.junit.Test;

public class OptionsTest {

   @AfterClass
   public static void end() {
      stop();
   }

   @Test
   public void soundAndTourneyBettingToggleAndSurviveARestart() {
      toMainMenu(true, SOFT_RIGHT);
      // DOWN, FIRE opens the settings, item 1 of the main menu.
      press(DOWN, FIRE);
      ready(SettingsScreen.class);
      // FIRE toggles sound on after the splash screen's NO; DOWN, FIRE toggles betting off.
      press(FIRE, DOWN, FIRE);
      assertTrue(world().soundEnabled);
      assertFalse(world().bettingEnabled);
      press(SOFT_RIGHT);
      assertEquals(1, ready(OptionsScreen.class).cursor);

      // restart keeps the store, so both values must be reloaded.
      restart();
      ready(SplashScreen.class);
      assertTrue(world().soundEnabled);
      assertFalse(world().bettingEnabled);
   }

   @Test
   public void resetHelpTextAndResetPlayerAfterYesGiveAFreshStranger() {
      toMainMenu(true, SOFT_RIGHT);
      press(DOWN, FIRE);
      SettingsScreen options = ready(SettingsScreen.class);
      World world = world();
      // a seen tip and a named, richer player stand for play that other tests cover
      world.setFlag(7);
      world.activePlayer.name = "BOB";
      world.activePlayer.money = 99;

      // The third item resets the help text: it clears flag 7 and shows listenQuote.
      press(DOWN, DOWN, FIRE);
      assertFalse(world.hasFlag(7));
      assertEquals(GameTexts.listenQuote, shownText(options));
      closeTips(options);

      // The fourth item resets the player; SOFT_RIGHT answers NO, then FIRE, FIRE reopens it and
      // answers YES.
      press(DOWN, FIRE, SOFT_RIGHT);
      assertEquals("NO keeps the player", "BOB", world.activePlayer.name);
      press(FIRE, FIRE);
      assertEquals(GameTexts.newLifeQuote, shownText(options));
      assertEquals(GameTexts.strangerLabel, world.activePlayer.name);
      // 15 is a fresh player's money, so the 99 set above is gone.
      assertEquals(15, world.activePlayer.money);
      closeTips(options);

      // After the restart the reset player must still be the stranger, so the reset was saved.
      restart();
      ready(SplashScreen.class);
      assertEquals(GameTexts.strangerLabel, world().activePlayer.name);
      assertEquals(15, world().activePlayer.money);
   }
}
