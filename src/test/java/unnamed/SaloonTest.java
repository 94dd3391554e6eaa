package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import java.util.function.IntSupplier;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Test;

/** Name entry, whiskey and dance, the newspaper and the stats page. */
public class SaloonTest {
   @AfterClass
   public static void end() {
      stop();
   }

   @Test
   public void nameIsTypedWithTheKeypadBeforeTheSaloonOpens() {
      toMainMenu(true, SOFT_RIGHT);
      onEventThread(() -> world().setScreen(7)); // as a stranger, Main Street comes after the opening duel (DuelTest plays it)
      closeTips(waitForScreen(ConfirmScreen.class, 5000));
      press(FIRE);
      waitForScreen(NameEntryScreen.class, 5000);
      press(FIRE);
      assertTrue("an empty name is refused", screen() instanceof NameEntryScreen);
      press('5', RIGHT, '6', '6', '6', RIGHT, '4', LEFT, '3', '3');
      press(FIRE);
      waitForScreen(SaloonScreen.class, 5000);
      assertEquals("JOE", world().activePlayer.name);
   }

   @Test
   public void whiskeyAndDanceTakeTheirPriceAtMostThreeEach() {
      openSaloon("ANNIE");
      Player me = world().activePlayer;
      for (int i = 0; i < 3; i++) {
         buy(2, () -> me.aimUpgrades);
      }
      assertEquals(12, me.money);
      assertEquals("grit, quickness, focus", "60 85 80", me.grit + " " + me.quickness + " " + me.focus);
      refused(2);
      assertEquals("a fourth whiskey", 3, me.aimUpgrades);
      assertEquals(12, me.money);

      buy(3, () -> me.drawUpgrades);
      buy(3, () -> me.drawUpgrades);
      assertEquals(2, me.money);
      assertEquals("nerves, focus, aim", "85 85 60", me.nerves + " " + me.focus + " " + me.aim);
      refused(3);
      assertEquals("a dance for $2", 2, me.drawUpgrades);

      me.money = 20; // a third dance costs more than a new player has; earning it is MostWantedTest's path
      buy(3, () -> me.drawUpgrades);
      assertEquals(15, me.money);
      assertEquals("nerves, focus, aim", "90 90 55", me.nerves + " " + me.focus + " " + me.aim);
      refused(3);
      assertEquals("a fourth dance", 3, me.drawUpgrades);
      assertEquals(15, me.money);
   }

   @Test
   public void newspaperThenStatsPageLeadBackToTheSaloon() {
      openSaloon("ANNIE");
      moveTo(4);
      press(FIRE);
      ResultScreen paper = waitForScreen(ResultScreen.class, 5000);
      waitFor("the newspaper", () -> paper.enabled, 5000);
      assertEquals(GameTexts.nextLabel, paper.leftLabel);
      paintNow();
      press(FIRE);
      assertEquals("the stats page", GameTexts.doneLabel, paper.leftLabel);
      paintNow();
      press(SOFT_RIGHT);
      assertEquals("back to the newspaper", GameTexts.nextLabel, paper.leftLabel);
      press(FIRE, FIRE);
      assertEquals("the saloon, on NEWSPAPER", 4, waitForScreen(SaloonScreen.class, 5000).cursor);
   }

   private static void buy(int row, IntSupplier count) {
      int before = count.getAsInt();
      moveTo(row);
      press(FIRE);
      assertEquals(before + 1, count.getAsInt());
   }

   private static void refused(int row) {
      moveTo(row);
      press(FIRE);
      assertEquals("no dance, no stat panel", "0 0",
            field(screen(), "cooldown") + " " + field(screen(), "phase"));
   }

   /** Waits until the dance and the stat panel are over and no message shows, then moves the cursor. */
   private static void moveTo(int row) {
      do {
         waitFor("the saloon menu", () -> {
            ScrollingTextPanel s = screen();
            if (s.hasContent()) {
               closeTips(s);
               return false;
            }
            return (byte) field(s, "phase") == 0 && (long) field(s, "cooldown") == 0;
         }, 30000);
         sleep(100); // the stat panel's end may open a stranger's talk (a 20% chance)
      } while (screen().hasContent());
      while (screen().cursor != row) {
         press(screen().cursor < row ? DOWN : UP);
      }
   }

   /** Paints the screen shown into an image on the display's thread, where the game paints. */
   private static void paintNow() {
      ScrollingTextPanel shown = screen();
      onEventThread(() -> shown.paint(Painter.attach(Image.createImage(240, 320).getGraphics())));
      assertSame(shown, screen());
   }
}
