package unnamed;

import game.GunSlinger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs the real MIDlet game.GunSlinger in this JVM inside MicroEmulator's Headless host: 240x320,
 * in-memory record store, the JAD's properties (target/game.jad), the game's own GameLoop. Keys go
 * in as MicroEmulator delivers them: a press and a release through the display's event queue to the
 * Displayable shown (GameLoop.canvas). The emulator starts once per JVM; start() and restart()
 * launch a new GunSlinger in it the way MicroEmulator's launcher does.
 */
public final class GameHarness {
   public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

   /** Milliseconds given to the game after each key press and each release. */
   public static long keyPause = 40;

   private static GunSlinger midlet;

   private GameHarness() {
   }

   /** Starts the game on an empty record store (a running game is destroyed first). */
   public static synchronized GunSlinger start() {
      stop();
      if (MIDletBridge.getMicroEmulator() != null) {
         recordStores().deleteStores();
      }
      return launch();
   }

   /** Destroys the game if it still runs and starts it again; the record store is kept. */
   public static synchronized GunSlinger restart() {
      stop();
      return launch();
   }

   private static GunSlinger launch() {
      if (MIDletBridge.getMicroEmulator() == null) {
         System.setProperty("java.awt.headless", "true");
         MIDletResourceLoader.classLoader = GameHarness.class.getClassLoader(); // see MidletClassLoader
         File jad = new File(System.getProperty("basedir", "."), "target/game.jad");
         if (!jad.isFile()) {
            throw new IllegalStateException(jad + " is missing: run the tests through mvn (process-resources makes it)");
         }
         // The emulator loads its first MIDlet with its own class loader, so it starts with Idle;
         // the game then starts from this class loader (see MidletClassLoader).
         Headless.main(new String[] {"--propertiesjad", jad.getPath(), "--resizableDevice", "240", "320",
               "--appclassloader", "system", Idle.class.getName()});
      }
      try { // what MicroEmulator's launcher does to start a MIDlet
         Method start = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
         start.setAccessible(true);
         start.invoke(MIDletBridge.getMicroEmulator(), GunSlinger.class, null);
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException(e);
      }
      MIDlet current = MIDletBridge.getCurrentMIDlet();
      if (!(current instanceof GunSlinger)) {
         throw new IllegalStateException("the game did not start (see the log); current MIDlet: " + current);
      }
      midlet = (GunSlinger) current;
      waitFor("the first screen", () -> screen() != null, 10000);
      return midlet;
   }

   /** Destroys the game as the AMS does (destroyApp(true)) unless it has ended already. */
   public static synchronized void stop() {
      try {
         if (midlet != null && !destroyed()) {
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
         }
      } catch (Exception e) {
         throw new IllegalStateException("destroyApp failed", e);
      } finally {
         midlet = null;
      }
   }

   /** True once the MIDlet has ended (notifyDestroyed, or destroyed by the AMS). */
   public static boolean destroyed() {
      return MIDletBridge.getMIDletContext(midlet) == null;
   }

   public static GunSlinger midlet() {
      return midlet;
   }

   /** The running World (GunSlinger.gameLoop -> ScreenManager -> SceneManager -> World), or null. */
   public static World world() {
      GameLoop loop = (GameLoop) field(GunSlinger.class, null, GameLoop.class);
      Object panel = loop == null ? null : field(ScreenManager.class, GameLoop.getScene(loop), SceneManager.class);
      return panel == null ? null : (World) field(SceneManager.class, panel, World.class);
   }

   /** The screen shown now (World.screen), or null. */
   public static ScrollingTextPanel screen() {
      World world = world();
      return world == null ? null : world.screen;
   }

   /** Presses and releases each key in turn (no release once the press has ended the MIDlet). */
   public static void press(int... keys) {
      for (int key : keys) {
         keyDown(key);
         if (!destroyed()) {
            keyUp(key);
         }
      }
   }

   public static void keyDown(int key) {
      DisplayAccess display = display();
      display.keyPressed(key);
      settle(display);
   }

   public static void keyUp(int key) {
      DisplayAccess display = display();
      display.keyReleased(key);
      settle(display);
   }

   /** Waits until the screen shown is of the given class, and returns it. */
   public static <T extends ScrollingTextPanel> T waitForScreen(Class<T> type, long timeoutMs) {
      waitFor("screen " + type.getSimpleName(), () -> type.isInstance(screen()), timeoutMs);
      return type.cast(screen());
   }

   /** Waits for the screen and for its staged loading to end. */
   public static <T extends ScrollingTextPanel> T ready(Class<T> type) {
      T screen = waitForScreen(type, 10000);
      waitFor(type.getSimpleName() + " loaded", () -> screen.enabled, 10000);
      return screen;
   }

   /** Starts or restarts the game and answers the sound question with the key. */
   public static OptionsScreen toMainMenu(boolean fresh, int answer) {
      if (fresh) {
         start();
      } else {
         restart();
      }
      ready(SplashScreen.class);
      press(answer);
      return ready(OptionsScreen.class);
   }

   /** A new game, NO on the splash, PLAY from the main menu as a named player: the network update (screen 17). */
   public static NetworkUpdateScreen toNetworkUpdate(String name) {
      toMainMenu(true, SOFT_RIGHT);
      world().activePlayer.name = name; // typing a name is SaloonTest's nameIsTypedWithTheKeypadBeforeTheSaloonOpens
      press(FIRE);
      return ready(NetworkUpdateScreen.class);
   }

   /** From the network update, BACK to Main Street; its tips are paged away. */
   public static ConfirmScreen toMainStreet(String name) {
      toNetworkUpdate(name);
      press(SOFT_RIGHT);
      return closeTips(waitForScreen(ConfirmScreen.class, 5000));
   }

   /** From Main Street into the SALOON; its tips are paged away. */
   public static SaloonScreen openSaloon(String name) {
      toMainStreet(name);
      press(FIRE);
      return closeTips(ready(SaloonScreen.class));
   }

   /**
    * Pages a tip on as a player does, once it is fully shown: FIRE, or DOWN in a duel, where the
    * release of FIRE also shoots. False once the panel shows no tip.
    */
   public static boolean pageTip(ScrollingTextPanel panel) {
      if (!panel.hasContent()) {
         return false;
      }
      if ((int) field(panel, "state") == 2) {
         press(panel instanceof Config ? DOWN : FIRE);
      }
      return true;
   }

   /**
    * One shot in a duel: FIRE pressed and released through the game's canvas on the display's
    * event thread, steered through the game's own state just before the release: a draw (phase 0)
    * at grip 50 or 20, an aimed shot (phase 2) with the sight on the target's centre or far off it.
    * Returns whether it hits, as fire() leaves it (the draw's damage, the shot's power), or null
    * when the player could not shoot.
    */
   public static Boolean shoot(Player me, boolean hit) {
      Boolean[] hits = new Boolean[1];
      onEventThread(() -> {
         boolean draw = me.phase == 0;
         int ammo = me.ammo;
         if (screen().hasContent() || me.actionState() != 2 || !draw && me.phase != 2) {
            return;
         }
         GameLoop.canvas.keyPressed(FIRE);
         if (draw) {
            me.grip = (byte) (hit ? 50 : 20);
            me.swayDir = 1;
         } else {
            int off = hit ? 0 : MathUtil.scale(500);
            me.position.set(off, off);
         }
         GameLoop.canvas.keyReleased(FIRE);
         if (draw ? me.phase == 1 : me.ammo < ammo) {
            hits[0] = draw ? (int) field(me, "damage") > 0 : me.shotPower > 0;
         }
      });
      return hits[0];
   }

   /** Pages the panel's tips and messages away (see pageTip) until none shows; returns the panel. */
   public static <T extends ScrollingTextPanel> T closeTips(T panel) {
      sleep(50);
      waitFor("the tips to close", () -> !pageTip(panel), 30000);
      return panel;
   }

   /** The text of the panel's message, its wrapped lines joined by spaces ("" if none). */
   public static String shownText(ScrollingTextPanel panel) {
      Vector<?> lines = (Vector<?>) field(panel, "lines");
      StringBuilder text = new StringBuilder();
      for (int i = 0; lines != null && i < lines.size(); i++) {
         text.append(i > 0 ? " " : "").append(lines.elementAt(i));
      }
      return text.toString().replace("\n", " ").replaceAll(" +", " ").trim();
   }

   /** Runs r on the display's event thread, where the game takes its keys and paints, and waits for it. */
   public static void onEventThread(Runnable r) {
      Throwable[] failure = new Throwable[1];
      boolean[] done = new boolean[1];
      Display.getDisplay(midlet()).callSerially(() -> {
         try {
            r.run();
         } catch (Throwable t) {
            failure[0] = t;
         }
         done[0] = true;
      });
      waitFor("the display's thread", () -> done[0], 5000);
      if (failure[0] != null) {
         throw new AssertionError(failure[0]);
      }
   }

   /** The value of owner's field of that name, declared in its class or a superclass (owner a Class: its static field). */
   public static Object field(Object owner, String name) {
      for (Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
         } catch (NoSuchFieldException e) {
            // declared in a superclass
         } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
         }
      }
      throw new IllegalStateException("no field " + name);
   }

   /** Polls the condition every 10 ms (an exception counts as false); fails after timeoutMs. */
   public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
      long end = System.currentTimeMillis() + timeoutMs;
      while (true) {
         try {
            if (condition.getAsBoolean()) {
               return;
            }
         } catch (RuntimeException e) {
            // the game may be between two states
         }
         if (System.currentTimeMillis() > end) {
            ScrollingTextPanel screen = screen();
            throw new AssertionError("timed out after " + timeoutMs + " ms waiting for " + what + "; screen: "
                  + (screen == null ? null : screen.getClass().getSimpleName()));
         }
         sleep(10);
      }
   }

   public static void sleep(long ms) {
      try {
         Thread.sleep(ms);
      } catch (InterruptedException e) {
         throw new IllegalStateException(e);
      }
   }

   /** MicroEmulator's in-memory record stores (what RecordStore.openRecordStore reaches). */
   public static RecordStoreManager recordStores() {
      return MIDletBridge.getRecordStoreManager();
   }

   private static DisplayAccess display() {
      MIDletAccess access = midlet == null || destroyed() ? null : MIDletBridge.getMIDletAccess(midlet);
      if (access == null || access.getDisplayAccess() == null) {
         throw new IllegalStateException("the game is not running");
      }
      return access.getDisplayAccess();
   }

   /** Waits until the display's event thread has handled the events queued so far, then keyPause. */
   private static void settle(DisplayAccess display) {
      final boolean[] done = new boolean[1];
      display.getDisplay().callSerially(() -> {
         synchronized (done) {
            done[0] = true;
         }
      });
      waitFor("the key to be handled", () -> {
         synchronized (done) {
            return done[0] || destroyed();
         }
      }, 5000);
      sleep(keyPause);
   }

   /** The value of the first field declared in type whose type is fieldType (owner null: static). */
   private static Object field(Class<?> type, Object owner, Class<?> fieldType) {
      for (Field f : type.getDeclaredFields()) {
         if (f.getType() == fieldType) {
            try {
               f.setAccessible(true);
               return f.get(owner);
            } catch (IllegalAccessException e) {
               throw new IllegalStateException(e);
            }
         }
      }
      throw new IllegalStateException(type + " has no field of type " + fieldType);
   }

   /** The emulator's first MIDlet, which does nothing. */
   public static final class Idle extends MIDlet {
      protected void startApp() {
      }

      protected void pauseApp() {
      }

      protected void destroyApp(boolean unconditional) {
      }
   }
}
