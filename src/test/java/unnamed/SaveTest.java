/*
 * Tests that progress persists across the harness's restart. The first test sets a name, money,
 * outfit, gun and tallies, then ends the game through EXIT and YES. It then checks those values on
 * the next start. The second test fills World and Player with distinct values for settings,
 * outfit, bracket, counters, tallies, leaderboard and record lists, and saves on the event thread.
 * It reads the head of record 1 of the gunslinger.dat store directly, then restarts and compares
 * every value it set. World's non-public arrays are reached through the harness's field helper,
 * and Player tallies by public field name.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.Test;

/** Progress survives a restart, and the save record's round trip. */
public class SaveTest {
   @AfterClass
   public static void end() {
      stop();
   }

   @Test
   public void progressSurvivesARestart() {
      toMainMenu(true, SOFT_RIGHT);
      Player me = world().activePlayer;
      // progress as the other tests earn it: a name, money, an outfit, a gun, won and lost duels
      me.name = "ANNIE";
      me.money = 42;
      me.setHat((byte) 2);
      me.setCoat((byte) 3);
      me.setGun((byte) 4);
      me.wins = 2;
      me.deaths = 1;
      me.baseStrength = 30;
      // SOFT_RIGHT and FIRE choose EXIT and answer YES; the values set above must be there once
      // the destroyed game starts again.
      press(SOFT_RIGHT, FIRE);
      waitFor("EXIT, YES to end the game", GameHarness::destroyed, 5000);

      restart();
      Player back = world().activePlayer;
      // The expected string follows the order of the reads: 42 is money, then hat 2, coat 3, gun
      // 4, wins 2, deaths 1 and baseStrength 30.
      assertEquals("name money hat coat gun wins losses bounty", "ANNIE 42 2 3 4 2 1 30",
            back.name + " " + back.money + " " + back.hatId + " " + back.coatId + " " + back.gunId + " "
                  + back.wins + " " + back.deaths + " " + back.baseStrength);
   }

   @Test
   public void theSaveRecordBringsBackEveryFieldItHolds() throws Exception {
      start();
      // Waiting for the splash screen means the world exists before its fields are overwritten.
      waitForScreen(SplashScreen.class, 10000);
      World w = world();
      Player p = w.activePlayer;
      // The pattern false, true, false, false differs between neighbours, so two swapped settings
      // in the record would fail the check.
      w.effectsEnabled = false;
      w.soundEnabled = true;
      w.musicEnabled = false;
      w.bettingEnabled = false;
      p.name = "ROUNDUP";
      p.setHat((byte) 3);
      p.setShirt((byte) 4);
      p.setPants((byte) 5);
      p.setBoots((byte) 1);
      p.setCoat((byte) 6);
      p.setGun((byte) 5);
      p.money = 321;
      p.spent = 77;
      p.whiskeySpent = 12;
      p.gunPart = 2;
      // Three rows of eight bytes, copied into the arrays getCardRow returns, so the rows World
      // holds are changed in place.
      byte[][] bracket = {{-1, 7, 6, 5, 4, 3, 2, 1}, {-1, 5, 3, 1, 0, 0, 0, 0}, {5, 0, 0, 0, 0, 0, 0, 0}};
      for (int row = 0; row < 3; row++) {
         System.arraycopy(bracket[row], 0, w.getCardRow(row), 0, 8);
      }
      w.roundIndex = 1;
      w.cardIndex = 1;
      byte[] hits = {1, 2, 3, 4, 5, 6, 7, 8};
      byte[] misses = {9, 8, 7, 6, 5, 4, 3, 2};
      byte[] unlocks = {0, 1, 2, 1, 0, 2, 1, 1, 2, 1};
      // hitCount, missCount and unlocks are reached by name through the field helper and filled in
      // place, with 8, 8 and 10 entries.
      System.arraycopy(hits, 0, (byte[]) field(w, "hitCount"), 0, 8);
      System.arraycopy(misses, 0, (byte[]) field(w, "missCount"), 0, 8);
      System.arraycopy(unlocks, 0, (byte[]) field(w, "unlocks"), 0, 10);
      p.bootsValue = 5;
      p.coatValue = 6;
      p.hatValue = 7;
      p.pantsValue = 8;
      p.shirtValue = 9;
      // Twelve values, matched by position to TALLIES.
      int[] tallies = {1, 2, 3, 4, 5, 6, 7, 1, 3, 8, 9, 10};
      setTallies(p, tallies);
      // 0x155 sets every other bit (1, 4, 16, 64 and 256, making 341), so a lost or shifted bit
      // would show.
      p.tipsShown = 0x155;
      w.playerId = "666ABCDEFGHI";
      w.rankedCount = 1000;
      w.playerPlace = 42;
      // rank comes from place 42 with 1000 ranked players, which gives 100, the value checked
      // after the restart.
      w.rank = w.rankForPlace(42);
      // Two entries per record list, each int array holding a value offset by its index, so
      // swapped or dropped entries would show.
      for (int i = 0; i < 2; i++) {
         w.recordNames.addElement("N" + i);
         w.recordTitles.addElement("T" + i);
         w.recordKills.addElement(new int[] {10 + i});
         w.recordShots.addElement(new int[] {20 + i});
         w.recordTimes.addElement(new int[] {30 + i});
      }
      for (int i = 0; i < 10; i++) {
         w.highScoreIds[i] = "H" + i;
         w.highScoreLabels[i] = "L" + i;
         w.highScores[i] = 100 + i;
         w.rankIds[i] = 20 - i;
         w.rankScores[i] = 50 + i;
      }
      // saveGame runs on the event thread; the one-element array carries its boolean result out of
      // the lambda.
      boolean[] saved = new boolean[1];
      onEventThread(() -> saved[0] = w.saveGame());
      assertTrue(saved[0]);

      // Reading the raw record checks the layout, not only the round trip: four booleans, the UTF
      // name, six outfit bytes, then money as an int.
      DataInputStream record = record();
      assertEquals("settings, then the name", "false true false false ROUNDUP",
            record.readBoolean() + " " + record.readBoolean() + " " + record.readBoolean() + " "
                  + record.readBoolean() + " " + record.readUTF());
      byte[] outfit = new byte[6];
      record.readFully(outfit);
      assertArrayEquals("hat shirt pants boots coat gun", new byte[] {3, 4, 5, 1, 6, 5}, outfit);
      assertEquals("money", 321, record.readInt());

      // The new start must load everything from the record just written.
      restart();
      World v = world();
      Player q = v.activePlayer;
      assertEquals("settings", "false true false false",
            v.effectsEnabled + " " + v.soundEnabled + " " + v.musicEnabled + " " + v.bettingEnabled);
      assertEquals("ROUNDUP 3 4 5 1 6 5 321 77 12 2 5 6 7 8 9",
            q.name + " " + q.hatId + " " + q.shirtId + " " + q.pantsId + " " + q.bootsId + " " + q.coatId + " "
                  + q.gunId + " " + q.money + " " + q.spent + " " + q.whiskeySpent + " " + q.gunPart + " "
                  + q.bootsValue + " " + q.coatValue + " " + q.hatValue + " " + q.pantsValue + " " + q.shirtValue);
      for (int row = 0; row < 3; row++) {
         assertArrayEquals("bracket row " + row, bracket[row], v.getCardRow(row));
      }
      assertEquals("round, match", "1 1", v.roundIndex + " " + v.cardIndex);
      assertArrayEquals(hits, (byte[]) field(v, "hitCount"));
      assertArrayEquals(misses, (byte[]) field(v, "missCount"));
      assertArrayEquals(unlocks, (byte[]) field(v, "unlocks"));
      assertArrayEquals("tallies", tallies, tallies(q));
      assertEquals("tips shown", 0x155, q.tipsShown);
      assertEquals("666ABCDEFGHI 42 100 1000",
            v.playerId + " " + v.playerPlace + " " + v.rank + " " + v.rankedCount);
      assertEquals("[N0, N1] [T0, T1] 10 20 30 11 21 31", v.recordNames + " " + v.recordTitles + " "
            + ((int[]) v.recordKills.elementAt(0))[0] + " " + ((int[]) v.recordShots.elementAt(0))[0] + " "
            + ((int[]) v.recordTimes.elementAt(0))[0] + " " + ((int[]) v.recordKills.elementAt(1))[0] + " "
            + ((int[]) v.recordShots.elementAt(1))[0] + " " + ((int[]) v.recordTimes.elementAt(1))[0]);
      for (int i = 0; i < 10; i++) {
         assertEquals("high score " + i, "H" + i + " L" + i + " " + (100 + i) + " " + (20 - i) + " " + (50 + i),
               v.highScoreIds[i] + " " + v.highScoreLabels[i] + " " + v.highScores[i] + " " + v.rankIds[i] + " "
                     + v.rankScores[i]);
      }
   }

   /**
    * Player field names used through reflection; setTallies and tallies walk them in the same
    * order, so the arrays compare position by position.
    */
   private static final String[] TALLIES = {"bonusWins", "wins", "deaths", "headHits", "bodyHits", "limbHits",
         "missCount", "lastOutcome", "lastState", "bonus", "baseStrength", "bonusStrength"};

   private static void setTallies(Player p, int[] values) throws ReflectiveOperationException {
      for (int i = 0; i < TALLIES.length; i++) {
         Player.class.getField(TALLIES[i]).setInt(p, values[i]);
      }
   }

   private static int[] tallies(Player p) throws ReflectiveOperationException {
      int[] values = new int[TALLIES.length];
      for (int i = 0; i < TALLIES.length; i++) {
         values[i] = Player.class.getField(TALLIES[i]).getInt(p);
      }
      return values;
   }

   /**
    * Opens the existing store without creating it (false). The bytes of record 1 are fetched
    * before finally closes the store, and the returned stream reads only those bytes.
    */
   private static DataInputStream record() throws Exception {
      RecordStore store = RecordStore.openRecordStore("gunslinger.dat", false);
      try {
         return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
      } finally {
         store.closeRecordStore();
      }
   }
}
