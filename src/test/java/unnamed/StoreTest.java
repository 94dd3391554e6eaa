package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;


import org.junit.AfterClass;
import org.junit.Test;

/** The clothing store and the gun store on Main Street, and Main Street's message panel. */
public class StoreTest {

   @AfterClass
   public static void end() {
      stop();
   }

   @Test
   public void clothesAreBoughtDyedForFreeAndRefusedWithoutTheMoney() {
      BattleScreen store = enterStore(1, BattleScreen.class);
      Player me = world().activePlayer;
      press(DOWN, DOWN, DOWN, FIRE);
      assertShown(store, GameTexts.thankYouMessage);
      assertEquals("the $10 hat", 3, me.hatId);
      assertEquals(15 - 10, me.money);
      press(RIGHT, FIRE);
      assertShown(store, GameTexts.dyeFreeMessage);
      assertEquals(CharacterData.hatColorSets[3][1], me.hatValue);
      assertEquals(5, me.money);
      press(DOWN, FIRE);
      assertShown(store, GameTexts.noMoneyMessage);
      assertEquals("still the $10 hat", 3, me.hatId);
      assertEquals(5, me.money);
   }

   @Test
   public void gunsAndPartsAreSoldOnceAndRefusedWithoutTheMoney() {
      ShopScreen store = enterStore(2, ShopScreen.class);
      Player me = world().activePlayer;
      // money is won in fights (TournamentTest's path)
      me.money = 300;
      press(FIRE);
      assertShown(store, GameTexts.alreadyOwnedMessage);
      assertEquals(300, me.money);
      press(DOWN, FIRE);
      assertShown(store, GameTexts.thankYouMessage);
      assertEquals("the Pepperbox", 1, me.gunId);
      assertEquals(300 - 125, me.money);
      press(RIGHT, FIRE);
      assertShown(store, GameTexts.thankYouMessage);
      assertEquals("with a new handle", 1, me.gunPart);
      assertEquals(175 - 125 - 50, me.money);
      press(RIGHT, FIRE);
      assertShown(store, GameTexts.noMoneyMessage);
      assertEquals(1, me.gunPart);
      assertEquals(0, me.money);

      me.money = 150;
      press(SOFT_RIGHT);
      ConfirmScreen street = closeTips(ready(ConfirmScreen.class));
      assertEquals(2, street.cursor);
      assertEquals("Main Street's title keeps its place on a second visit", 115, field(street, "titleY"));
      press(FIRE);
      assertFalse("the FIRE that opens the store buys nothing", ready(ShopScreen.class).hasContent());
      assertEquals("gun, part, money", "1 1 150", me.gunId + " " + me.gunPart + " " + me.money);
   }

   @Test
   public void upPagesAMessageBackButNotOnceItsLastPageIsLeft() {
      ConfirmScreen street = toMainStreet("TESTER");
      show(street, "1\n2\n3\n4\n5\n6");
      press(DOWN);
      waitFor("the second page", () -> field(street, "state").equals(2), 5000);
      assertEquals("6", shownText(street));
      press(UP);
      waitFor("the first page again", () -> field(street, "state").equals(2), 5000);
      assertEquals("1 2 3 4 5 6", shownText(street));
      press(DOWN);
      waitFor("the second page", () -> field(street, "state").equals(2), 5000);
      // DOWN, or FIRE with nothing pending, on the last page closes the panel; an UP while it closes does nothing
      onEventThread(() -> {
         world().forwardKeyPressed(DOWN);
         world().forwardKeyPressed(UP);
      });
      show(street, "1");
      onEventThread(() -> {
         world().forwardKeyPressed(FIRE);
         world().forwardKeyPressed(UP);
      });
      waitFor("the panel to close", () -> !street.hasContent(), 5000);
   }

   /** Shows the text in the panel as the game shows a message, and waits until it is open. */
   private static void show(ScrollingTextPanel panel, String text) {
      onEventThread(() -> panel.setText(text, 337));
      waitFor("the message", () -> field(panel, "state").equals(2), 5000);
   }

   /** From the main menu as a named player to Main Street, then into the store on that line. */
   private static <T extends ScrollingTextPanel> T enterStore(int line, Class<T> type) {
      toMainStreet("TESTER");
      for (int i = 0; i < line; i++) {
         press(DOWN);
      }
      press(FIRE);
      return closeTips(ready(type));
   }

   /** The store's answer is the text shown; it is read, then closed as a reader would. */
   private static void assertShown(ScrollingTextPanel store, String message) {
      waitFor("the answer", () -> field(store, "state").equals(2), 5000);
      assertEquals(message, shownText(store));
      closeTips(store);
   }
}
