/*
 * Exercises the main menu through key presses on the running game: the splash screen's sound
 * question, HELP's page order, ABOUT's paging, EXIT with its save, a pause followed by destroyApp,
 * and the landscape warning. Each test starts from toMainMenu. The last one resizes
 * MicroEmulator's display on the event thread and restores portrait in finally, so later tests
 * keep the 240x320 screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

public class MenuTest {

   @AfterClass
   public static void end() {
      stop();
   }

   @Test
   public void splashAsksForSoundsThenShowsTheMainMenu() {
      // SOFT_RIGHT answers NO to sounds and FIRE answers YES; the second run is a restart, so the
      // record store is kept.
      toMainMenu(true, SOFT_RIGHT);
      assertFalse(world().soundEnabled);

      toMainMenu(false, FIRE);
      assertTrue(world().soundEnabled);
   }

   @Test
   public void helpSkipsPagesEightAndNineAboutPagesTheCreditsAndBackKeepsTheMenuItem() throws Exception {
      toMainMenu(true, SOFT_RIGHT);
      // DOWN, DOWN, FIRE opens HELP, the third item (cursor 2, confirmed after BACK).
      press(DOWN, DOWN, FIRE);
      SelectScreen help = ready(SelectScreen.class);
      StringBuilder pages = new StringBuilder();
      // The cursor is recorded before each of nine DOWN presses and then nine UP presses.
      for (int i = 0; i < 9; i++) {
         pages.append(help.cursor).append(' ');
         press(DOWN);
      }
      for (int i = 0; i < 9; i++) {
         pages.append(help.cursor).append(' ');
         press(UP);
      }
      // DOWN from page 7 jumps to 10, and DOWN on 10, the last page, stays there; UP from 10
      // returns to 7.
      assertEquals("0 1 2 3 4 5 6 7 10 10 7 6 5 4 3 2 1 0 ", pages.toString());
      press(SOFT_RIGHT);
      OptionsScreen menu = ready(OptionsScreen.class);
      assertEquals(2, menu.cursor);

      // From HELP's kept item, DOWN, FIRE opens ABOUT, item 3.
      press(DOWN, FIRE);
      ListScreen about = ready(ListScreen.class);
      // scrollPos is static, so it is read with a null owner.
      Field scroll = ListScreen.class.getDeclaredField("scrollPos");
      scroll.setAccessible(true);
      int lines = about.items.size();
      assertTrue("credits longer than a page: " + lines, lines > 18);
      int last = 0;
      // DOWN is pressed until scrollPos stops growing; last then holds the start of the final
      // page.
      do {
         last = scroll.getInt(null);
         press(DOWN);
      } while (scroll.getInt(null) > last);
      // The asserts imply 18 lines per page: the final page starts inside the list and reaches its
      // last line.
      assertTrue("last page reached", last < lines && last + 18 >= lines);
      assertEquals(last, scroll.getInt(null));
      // Each UP must go back exactly 18 lines and land on 0, so every page start is a multiple of
      // 18.
      while (scroll.getInt(null) > 0) {
         last = scroll.getInt(null);
         press(UP);
         assertEquals(last - 18, scroll.getInt(null));
      }
      press(SOFT_RIGHT);
      assertEquals(3, ready(OptionsScreen.class).cursor);
   }

   @Test
   public void exitYesSavesAndEndsTheMidlet() {
      // FIRE turns sound on, so the value saved on exit is true.
      toMainMenu(true, FIRE);
      press(SOFT_RIGHT, SOFT_RIGHT);
      assertFalse("NO keeps the game", destroyed());
      press(UP, FIRE);
      assertFalse("EXIT asks first", destroyed());
      press(FIRE);
      // press sent no release, because the FIRE had already ended the MIDlet.
      waitFor("the MIDlet to end", GameHarness::destroyed, 5000);

      // restart keeps the record store, so the sound setting comes back only if exiting wrote it.
      restart();
      ready(SplashScreen.class);
      assertTrue("sound on was saved", world().soundEnabled);
   }

   @Test
   public void aGamePausedThenDestroyedByThePhoneEndsItsLoop() throws InterruptedException {
      toMainMenu(true, SOFT_RIGHT);
      // Called directly, as the phone's AMS would.
      MIDletBridge.getMIDletAccess(midlet()).pauseApp();
      Thread[] loop = new Thread[1];
      // The lambda stores the thread it finds, so the join below can use it.
      waitFor("the paused loop to idle", () -> (loop[0] = idleLoop()) != null, 5000);
      // stop calls destroyApp(true); the loop thread must then end within 5 s.
      stop();
      loop[0].join(5000);
      assertFalse("the loop runs on after destroyApp", loop[0].isAlive());
   }

   /** The thread of GameLoop's task while it idles (in Thread.yield, as it does when paused), or null. */
   private static Thread idleLoop() {
      for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
         StackTraceElement[] stack = e.getValue();
         for (int i = 1; i < stack.length; i++) {
            // Frame i belongs to an inner class of GameLoop, and frame i-1, the call it made, is
            // yield.
            if (stack[i].getClassName().startsWith(GameLoop.class.getName() + "$") && stack[i - 1].getMethodName().equals("yield")) {
               return e.getKey();
            }
         }
      }
      return null;
   }

   @Test
   public void aLandscapeScreenShowsTheWarningAndPausesTheGameUntilPortraitAgain() {
      OptionsScreen menu = toMainMenu(true, SOFT_RIGHT);
      int item = menu.cursor;
      // Landscape size, set on the event thread where the canvas handles resizes.
      onEventThread(() -> resize(320, 240));
      try {
         waitFor("the warning", () -> (boolean) field(GameLoop.canvas, "horizontalWarningShown"), 5000);
         press(DOWN);
         // The cursor does not move, because keys wait while the game is paused.
         assertEquals("keys wait while the game is paused", item, menu.cursor);
      } finally {
         onEventThread(() -> resize(240, 320));
      }
      waitFor("the game to resume", () -> (boolean) field(GameLoop.canvas, "active"), 5000);
      assertFalse((boolean) field(GameLoop.canvas, "horizontalWarningShown"));
      press(DOWN);
      // Once portrait is back, the same DOWN moves the cursor by one.
      assertEquals(item + 1, menu.cursor);
   }

   /** Resizes MicroEmulator's resizable display as its window does, and repaints it. */
   private static void resize(int width, int height) {
      // Order matters: the new rectangle first, then sizeChanged so the canvas sees it, then the
      // repaint.
      DeviceDisplayImpl display = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
      display.setDisplayRectangle(new Rectangle(0, 0, width, height));
      MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
      display.repaint(0, 0, width, height);
   }
}
