/*
 * Runs frames on one Timer thread. Each pass lets ScreenManager switch to any pending screen,
 * gives it the milliseconds since the previous update, then repaints the canvas and waits for the
 * paint to finish. start, stop, pause and resume are synchronized and flip the volatile running
 * and paused flags that the loop thread reads. The static accessors give the anonymous task access
 * to the private fields. The canvas is static so other code, such as GunSlinger.showAlert, can
 * reach it.
 */
package unnamed;

import game.GunSlinger;
import platform.MidletSupport;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * Drives ScreenManager from a single Timer task that loops until stop.
 */
public final class GameLoop {
   private GunSlinger game;
   private ScreenManager scene;
   public static MainCanvas canvas;
   private Display display;
   private Timer timer;
   public volatile boolean running;
   private long lastTime;
   /**
    * Milliseconds that the next frame adds to lastTime before resetting this to 0, so that span is
    * left out of the elapsed time passed to update.
    */
   public long frameTime;
   private volatile boolean paused;

   public GameLoop(GunSlinger game, Display display) {
      this.game = game;
      this.display = display;
      this.timer = new Timer();
      this.running = false;
      this.paused = false;
      this.scene = new ScreenManager(this);
      canvas = new MainCanvas(this, this.scene);
      // The Painter singleton takes its size from the canvas here.
      Painter.getInstance().width = canvas.getWidth();
      Painter.getInstance().height = canvas.getHeight();
   }

   public final synchronized void start(int screenId) {
      this.running = true;
      this.paused = false;
      this.scene.pause();
      this.scene.setPendingScreen(screenId);
      MidletSupport.setCurrent(this.display, canvas);
      this.lastTime = System.currentTimeMillis();
      // The task runs until stop clears running. While paused it only yields, so it keeps running
      // but does no frame work.
      this.timer.schedule(new TimerTask() {
         public final void run() {
            do {
               if (!GameLoop.isPaused(GameLoop.this)) {
                  GameLoop.getScene(GameLoop.this).switchScreen();
                  long currentTime = System.currentTimeMillis();
                  // Worked case: lastTime 1000, frameTime 200 and now 1500 give lastTime 1200 and
                  // elapsed 300. When elapsed is 0 or less, update is skipped and lastTime stays
                  // put, so the time carries over to the next pass.
                  GameLoop.addElapsed(GameLoop.this, GameLoop.getFrameTime(GameLoop.this));
                  GameLoop.setFrameTime(GameLoop.this, 0L);
                  int elapsed;
                  if ((elapsed = (int)(currentTime - GameLoop.getLastTime(GameLoop.this))) > 0) {
                     GameLoop.getScene(GameLoop.this).update(elapsed);
                     GameLoop.setLastTime(GameLoop.this, currentTime);
                  }

                  GameLoop.canvas.repaint();
                  // serviceRepaints blocks until the paint is done, so a new frame never starts
                  // while the previous one is still drawing.
                  GameLoop.canvas.serviceRepaints();
               }

               Thread.yield();
            } while (GameLoop.this.running);
         }
      }, 0L);
   }

   public final synchronized void stop() {
      // Timer.cancel does not stop a task that is already running; the loop ends only when it next
      // sees running set to false.
      this.timer.cancel();
      this.scene.clearScreen();
      this.scene.resume();
      this.running = false;
   }

   public final synchronized void pause() {
      if (!this.paused) {
         this.paused = true;
         this.scene.pauseScreen();
      }

   }

   public final synchronized void resume() {
      if (this.paused) {
         this.scene.markDirty();
         // Resetting lastTime keeps the paused span out of the next elapsed value.
         this.lastTime = System.currentTimeMillis();
         this.paused = false;
      }

   }

   public final synchronized void exit() {
      this.game.exit();
   }

   public final void setScene(ViewManager scene) {
      this.scene.viewManager = scene;
   }

   public static boolean isPaused(GameLoop action) {
      return action.paused;
   }

   public static ScreenManager getScene(GameLoop action) {
      return action.scene;
   }

   public static long addElapsed(GameLoop action, long delta) {
      return action.lastTime += delta;
   }

   public static long getFrameTime(GameLoop action) {
      return action.frameTime;
   }

   public static long setFrameTime(GameLoop action, long delta) {
      return action.frameTime = delta;
   }

   public static long getLastTime(GameLoop action) {
      return action.lastTime;
   }

   public static long setLastTime(GameLoop action, long lastTime) {
      return action.lastTime = lastTime;
   }
}
