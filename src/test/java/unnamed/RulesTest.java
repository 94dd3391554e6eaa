/*
 * Checks two rules of World directly. The first is applyMultiTap, the keypad text editing, fed one
 * key at a time with a limit of seven characters. The second is rankForPlace, which maps a
 * leaderboard place to a rank once rankedCount is set. The multi-tap cases cover cycling through a
 * key's letters and then its digit, RIGHT starting a new character, deleting with LEFT or UP, and
 * keys that change nothing at the limit. The game the rank test starts is stopped after the class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.GameHarness.*;

import org.junit.AfterClass;
import org.junit.Test;

/** The keypad's multi-tap rule (name entry) and the rank given for a place among the players. */
public class RulesTest {
   @AfterClass
   public static void end() {
      stop();
   }

   /**
    * Folds the keys over the text in order, so each call sees the previous key's result, as
    * successive presses would; 7 is the maximum length passed to World.
    */
   private static String tap(String text, int... keys) {
      for (int key : keys) {
         text = World.applyMultiTap(text, key, 7);
      }
      return text;
   }

   @Test
   public void multiTapCyclesAKeysLettersAndItsDigitWithinSevenCharacters() {
      assertEquals("A", tap("", '2'));
      assertEquals("C", tap("", '2', '2', '2'));
      assertEquals("2", tap("", '2', '2', '2', '2'));
      assertEquals("after the digit the letters come round again", "A", tap("2", '2'));
      // Key 7 has four letters, so four taps reach S and a fifth gives the digit; RIGHT in between
      // starts the second character.
      assertEquals("four letters on 7", "S7", tap("", '7', '7', '7', '7', RIGHT, '7', '7', '7', '7', '7'));
      assertEquals("Z9", tap("", '9', '9', '9', '9', RIGHT, '9', '9', '9', '9', '9'));
      assertEquals("another key starts the next character", "AD", tap("A", '3'));
      assertEquals("RIGHT then the same key", "AA", tap("A", RIGHT, '2'));
      assertEquals("0 and 1 are digits only", "0", tap("", '0', '0'));
      assertEquals("J01", tap("J", '0', '1'));
      assertEquals("LEFT deletes", "A", tap("AB", LEFT));
      assertEquals("UP deletes too", "A", tap("AB", UP));
      assertEquals("the only character becomes a blank", " ", tap("A", LEFT));
      assertEquals("a blank takes the next letter", "G", tap(" ", '4'));
      // At seven characters, '3' on a different key, then RIGHT, then '0' all leave the text
      // unchanged.
      assertEquals("seven characters at most", "ABCDEFG", tap("ABCDEFG", '3', RIGHT, '0'));
      assertEquals("the last one still cycles", "ABCDEFB", tap("ABCDEFA", '2'));
      assertEquals("the seventh after RIGHT", "ABCDEFM", tap("ABCDEF", RIGHT, '6'));
   }

   @Test
   public void rankForPlaceScoresThePlaceAmongThePlayers() {
      start();
      World w = world();
      w.rankedCount = 1000; // the number of ranked players the score server reports (the network update's path)
      // Each pair is a place and its expected rank with 1000 ranked players: 0 and 50 give 100, 51
      // and 100 give 90, 101 gives 80, 250 gives 60, 251 gives 50, 500 gives 10, and 501 onward,
      // past the player count too, give 5.
      int[][] placeAndRank = {{0, 100}, {50, 100}, {51, 90}, {100, 90}, {101, 80}, {250, 60}, {251, 50},
            {500, 10}, {501, 5}, {1000, 5}, {2000, 5}, {99999, 5}};
      for (int[] pair : placeAndRank) {
         assertEquals("place " + pair[0], pair[1], w.rankForPlace(pair[0]));
      }
   }
}
