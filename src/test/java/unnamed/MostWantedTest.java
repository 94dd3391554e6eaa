/*
 * Plays one Most Wanted bounty from the saloon to the payout. The test picks the second varmint by
 * accuracy, checks the bounty and opponent on the poster, and pages story scenes until the duel
 * screen. winTheDuel then fires aimed hits through GameHarness.shoot until someone falls or runs
 * dry. The test then checks money, bounty money, the win count and the beaten varmint's new rank.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.GameHarness.*;

import org.junit.AfterClass;
import org.junit.Test;

/** Most Wanted: pick a varmint, fight him and collect the bounty. */
public class MostWantedTest {
   @AfterClass
   public static void end() {
      stop();
   }

   @Test
   public void aWonBountyDuelPaysTheBounty() {
      openSaloon("ANNIE");
      press(FIRE);
      GameScreen list = closeTips(waitForScreen(GameScreen.class, 5000));
      waitFor("the list", () -> list.enabled, 5000);
      // DOWN, FIRE picks the list's second entry, which must be the card ranked second by
      // accuracy.
      byte second = world().rankCardsByAccuracy()[1];
      press(DOWN, FIRE);
      WantedPosterScreen poster = waitForScreen(WantedPosterScreen.class, 5000);
      assertEquals("bounty", 9, world().bounty);
      assertEquals(CharacterData.opponentNames[second], world().opponent.name);
      waitFor("the poster", () -> poster.enabled, 5000);
      press(FIRE);
      // Story scenes are paged with FIRE inside the poll until the duel screen, a Config, shows.
      waitFor("the duel", () -> {
         if (screen() instanceof StorySceneScreen) {
            press(FIRE);
         }
         return screen() instanceof Config;
      }, 20000);

      Player me = world().activePlayer;
      Player foe = world().opponent;
      winTheDuel(me, foe);
      waitFor("the round to be over", () -> {
         closeTips(screen());
         return GameTexts.nextLabel.equals(screen().leftLabel) && !screen().hasContent();
      }, 20000);
      press(SOFT_LEFT);
      waitForScreen(GameScreen.class, 10000);
      // A fresh player's 15 plus the bounty of 9.
      assertEquals("money", 15 + 9, me.money);
      assertEquals("bounty money", 9, me.baseStrength);
      assertEquals("wins, losses", "1 0", (me.wins + me.bonusWins) + " " + me.deaths);
      // The beaten varmint moves from rank 1 to the last of eight, index 7.
      assertEquals("the beaten varmint drops to the bottom", second, world().rankCardsByAccuracy()[7]);
   }

   /** Shoots at the opponent (GameHarness.shoot) until one of them is down or out of bullets. */
   private static void winTheDuel(Player me, Player foe) {
      waitFor("the duel to end", () -> {
         // A tip is paged first, because shoot does nothing while a tip shows.
         if (pageTip(screen())) {
            return false;
         }
         if (foe.health == 0 || me.health == 0 || me.ammo == 0 || foe.ammo == 0) {
            return true;
         }
         shoot(me, true);
         return false;
      }, 60000);
      // The duel must end with the opponent down, not with an empty gun.
      assertEquals("the opponent is down", 0, foe.health);
   }
}
