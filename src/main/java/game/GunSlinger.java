/*
 * Sets up the display, game loop and view manager on the first resumeGame call, and starts or
 * resumes the loop on every call after that. The loop, display and instance are static so that
 * showAlert and other code can reach them without a reference. They stay null until initialize has
 * run. pauseApp and destroyApp pass through to the loop once it exists.
 */
package game;

import platform.MidletSupport;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameLoop;
import unnamed.MessageSender;
import unnamed.ViewManager;

public class GunSlinger extends MIDlet {
   private static GameLoop gameLoop;
   
   private ViewManager currentScene;
   
   public static String version = "";
   public static boolean cheatEnabled = false;
   
   private static Display display;
   
   public static GunSlinger instance;

   private boolean started;
   
   /**
    * Order matters: the loop needs the display, and setScene needs the ScreenManager that the
    * GameLoop constructor builds.
    */
   public void initialize() {
      display = Display.getDisplay(this);
      gameLoop = new GameLoop(this, display);
      this.currentScene = new ViewManager();
      gameLoop.setScene(this.currentScene);
      
      version = this.getAppProperty("MIDlet-Version");
      try {
         // cheatEnabled becomes true only when the property is exactly ON; a missing property
         // leaves it false.
         if ("ON".equals(this.getAppProperty("MIDlet-Cheat"))) {
            cheatEnabled = true;
         }
      } catch (Exception e) {
      }
      
      instance = this;
   }
   
   public void resumeGame() {
      if (this.started == false) {
         this.started = true;
         this.initialize();
      }
      
      // Before the loop has started, the message sender is set up and the loop begins at screen 0;
      // otherwise the call resumes the paused loop.
      if (gameLoop.running == false) {
         try {
            MessageSender.init(this);
         } catch (IllegalStateException e) {
        	 e.printStackTrace();
         }

         gameLoop.start(0);
      } else {
         gameLoop.resume();
      }
   }
   
   public GunSlinger() {
      MidletSupport.midlet = this;
   }
   
   public final void pauseApp() {
      // The loop is built on the first resumeGame call; before it there is nothing to pause or stop.
      if (gameLoop != null) {
         gameLoop.pause();
      }
   }
   
   public final void destroyApp(boolean unconditional) {
      if (gameLoop != null) {
         gameLoop.stop();
      }
      MidletSupport.exit();
   }

   public final void exit() {
      destroyApp(true);
      MidletSupport.exit();
   }
   
   public static void showAlert(String message) {
      Alert alert = new Alert("Gunslinger", message, null, AlertType.INFO);
      // The alert stays until the user dismisses it.
      alert.setTimeout(Alert.FOREVER);
      MidletSupport.setCurrentAlert(display, alert, GameLoop.canvas);
   }
   
   public void startApp() {
      MidletSupport.launcher.launch();
   }
}
