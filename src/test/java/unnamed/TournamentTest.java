/*
 * Plays tournaments through the UI and checks World's bracket logic directly. The play tests enter
 * from the saloon and loop: close tips and overlays, let fights between others be decided, and
 * play the player's own fights by steering shots to hit or miss. Each loop ends when a new
 * TourneyScreen appears. Progress is read from World's roundIndex, cardIndex, card rows and
 * previousCard, and from TourneyScreen's private overlay byte. The last test shuffles a bracket of
 * eight and resolves it with resolveTurn, tracing each winner into the next row.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.junit.AfterClass;
import org.junit.Test;

/** The tournament and its wagers, and the bracket rules of World. */
public class TournamentTest {
   @AfterClass
   public static void end() {
      stop();
   }

   @Test
   public void winningEveryFightPaysFiveTwentyFiveAndAHundred() {
      ScrollingTextPanel bracket = enterTournament();
      // Each pass handles one match; round 3 is reached once the final is decided.
      while (world().roundIndex < 3) {
         bracket = closeOverlay(bracket);
         // -1 marks the player's place, so a first side other than -1 is a fight between two
         // others; otherwise FIRE starts the player's own fight.
         if (world().currentCardA() != -1) {
            bracket = simulate(bracket);
         } else {
            press(FIRE);
            bracket = playUntilBracket(bracket, true);
            assertEquals("the player won", -1, world().previousCard());
         }
      }
      assertEquals("the prize overlay", 5, overlay(bracket));
      // Starting money 15 plus a prize of 5, 25 and 100 for the three rounds won, 145 in all.
      assertEquals(15 + 5 + 25 + 100, world().activePlayer.money);
   }

   @Test
   public void aLostFightOffersToContinueOrLeave() {
      ScrollingTextPanel bracket = enterTournament();
      press(FIRE);
      bracket = playUntilBracket(bracket, false);
      // Losing the first match makes its winner the opponent at place 1 of row 0.
      assertEquals("the opponent won", world().getCardRow(0)[1], world().previousCard());
      assertEquals("continue or leave?", 3, overlay(bracket));
      press(FIRE);
      waitFor("the prompt to close", () -> overlay(screen()) == 0, 5000);
      press(SOFT_RIGHT);
      closeTips(waitForScreen(SaloonScreen.class, 5000)); // opening the saloon may start a stranger's talk (a 5% chance)
      // cardIndex 1 shows the lost match still counts after leaving the tournament.
      assertEquals("progress kept", 1, world().cardIndex);
      press(DOWN, FIRE);
      bracket = waitForScreen(TourneyScreen.class, 5000);
      assertEquals("asked again on the way back", 3, overlay(bracket));
      press(SOFT_RIGHT);
      waitForScreen(SaloonScreen.class, 5000);
      // Declining again starts a fresh bracket: cardIndex back to 0 and the player's -1 at the
      // head of row 0.
      assertEquals("a new bracket", 0, world().cardIndex);
      assertEquals(-1, world().getCardRow(0)[0]);
   }

   @Test
   public void aWagerOnAnotherFightIsWonOrLostAndBettingOffSkipsIt() {
      ScrollingTextPanel bracket = enterTournament();
      World world = world();
      // the player's own first fight is the other tests' path: it is marked won
      world.getCardRow(1)[0] = -1;
      world.cardIndex = 1;
      int a = world.currentCardA();
      // FIRE opens the wager menu, DOWN and two RIGHTs choose the wager, and FIRE places it.
      press(FIRE, DOWN, RIGHT, RIGHT, FIRE);
      bracket = playUntilBracket(bracket, null);
      assertEquals("the bet was settled", 4, overlay(bracket));
      // The wager is on side a: its win adds 7, its loss takes 7.
      int stake = world.previousCard() == a ? 7 : -7;
      assertEquals(15 + stake, world.activePlayer.money);
      assertEquals(0, world.spareCounter);
      press(FIRE);
      // betting is switched off on the options screen (OptionsTest's path)
      world.bettingEnabled = false;
      waitFor("the overlay to close", () -> overlay(screen()) == 0, 5000);
      press(FIRE);
      ScrollingTextPanel before = bracket;
      nextScreen(TourneyScreen.class, () -> screen() != before);
      // With betting off, the following match between others is decided with no wager menu,
      // reaching cardIndex 3 with spareTotal -1 and money unchanged.
      assertEquals("no wager menu, the fight was decided", 3, world.cardIndex);
      assertEquals(-1, world.spareTotal);
      assertEquals(15 + stake, world.activePlayer.money);
   }

   @Test
   public void bracketAdvancesWinnersRoundByRoundToTheChampion() {
      start();
      World world = world();
      for (int i = 0; i < 20; i++) {
         world.shuffleCards();
         byte[] row = world.getCardRow(0);
         assertEquals(-1, row[0]);
         // Each shuffle keeps -1 first and fills places 1 to 7 with seven distinct values from 0
         // to 7.
         assertEquals("7 distinct opponents", 7, IntStream.range(1, 8).map(c -> row[c]).filter(c -> c >= 0 && c < 8).distinct().count());
      }
      byte[] first = world.getCardRow(0).clone();
      world.state = 1;
      // True means the first side of the pair wins. Round 0 pairs 0–1, 2–3, 4–5 and 6–7 give
      // first[0], first[3], first[4] and first[7]. In round 1, false gives first[3] and true gives
      // first[4]. In the final, false gives first[4].
      boolean[] firstWins = {true, false, true, false, false, true, false};
      byte[] winners = {first[0], first[3], first[4], first[7], first[3], first[4], first[4]};
      // Round and match after each result: four matches in round 0, two in round 1, one final,
      // then round 3.
      int[][] afterEach = {{0, 1}, {0, 2}, {0, 3}, {1, 0}, {1, 1}, {2, 0}, {3, 0}};
      for (int i = 0; i < firstWins.length; i++) {
         world.resolveTurn(firstWins[i]);
         assertEquals("round after match " + i, afterEach[i][0], world.roundIndex);
         assertEquals("match after match " + i, afterEach[i][1], world.cardIndex);
         assertEquals("winner of match " + i, winners[i], world.previousCard());
      }
      assertArrayEquals(new byte[] {first[0], first[3], first[4], first[7]}, Arrays.copyOf(world.getCardRow(1), 4));
      assertArrayEquals(new byte[] {first[3], first[4]}, Arrays.copyOf(world.getCardRow(2), 2));
      assertEquals("champion", first[4], world.getCardRow(3)[0]);
   }

   // ---- playing as a player

   private static ScrollingTextPanel enterTournament() {
      openSaloon("TESTER");
      press(DOWN, FIRE);
      return closeTips(waitForScreen(TourneyScreen.class, 5000));
   }

   /** Closes the prize, bet or prompt overlay (a prompt is answered YES). */
   private static ScrollingTextPanel closeOverlay(ScrollingTextPanel bracket) {
      closeTips(bracket);
      if (overlay(bracket) != 0) {
         press(FIRE);
         waitFor("the overlay to close", () -> overlay(bracket) == 0, 5000);
      }
      return bracket;
   }

   /** A fight between two others, decided without a wager ("No" on the wager menu). */
   private static ScrollingTextPanel simulate(ScrollingTextPanel bracket) {
      press(FIRE, FIRE);
      return closeTips(nextScreen(TourneyScreen.class, () -> screen() != bracket));
   }

   /**
    * Plays on until a new bracket shows: the player's own fight when hit is set (true: every shot
    * hits; false: every shot misses), else a fight watched from the side.
    */
   private static ScrollingTextPanel playUntilBracket(ScrollingTextPanel bracket, Boolean hit) {
      // A 90-second limit covers the whole fight, including story scenes and tips.
      long end = System.currentTimeMillis() + 90000;
      // Loops until a TourneyScreen other than the one passed in is shown.
      while (!(screen() instanceof TourneyScreen) || screen() == bracket) {
         assertTrue("the fight ends", System.currentTimeMillis() < end);
         ScrollingTextPanel s = screen();
         if (s != null && s.hasContent()) {
            pageTip(s);
         } else if (s instanceof StorySceneScreen) {
            byte step = (byte) field(s, "phase");
            // Story scenes take FIRE only in phases 2 and 4.
            if (step == 2 || step == 4) {
               press(FIRE);
            }
         } else if (s instanceof Config && Config.phase <= 0 && (int) field(s, "introTimer") <= 0) {
            duelStep((Config) s, hit);
         }
         sleep(10);
      }
      return closeTips(screen());
   }

   /** Shoots (GameHarness.shoot) to hit or to miss, and goes on once a round is over. */
   private static void duelStep(Config duel, Boolean hit) {
      Player other = world().opponent;
      // After gameOver, SOFT_LEFT leaves for the bracket. On the next-round label, it advances the
      // round. Otherwise it shoots while the opponent lives. With hit null, nothing is pressed and
      // the watched fight plays out.
      if ((boolean) field(duel, "gameOver")) {
         press(SOFT_LEFT);
         waitFor("the bracket", () -> screen() != duel, 5000);
      } else if (duel.leftLabel == GameTexts.nextLabel) {
         press(SOFT_LEFT);
         waitFor("the round to be decided", () -> screen() != duel || (boolean) field(duel, "gameOver"), 5000);
      } else if (hit != null && other.health > 0) {
         shoot(world().activePlayer, hit);
      }
   }

   private static <T extends ScrollingTextPanel> T nextScreen(Class<T> type, BooleanSupplier also) {
      waitFor(type.getSimpleName(), () -> type.isInstance(screen()) && also.getAsBoolean(), 10000);
      return type.cast(screen());
   }

   /** TourneyScreen's overlay: 0 none, 1 wager menu, 3 continue prompt, 4 bet result, 5 prize. */
   private static int overlay(ScrollingTextPanel bracket) {
      // The private overlay byte is read by reflection and widened to int.
      return (byte) field(bracket, "overlay");
   }
}
