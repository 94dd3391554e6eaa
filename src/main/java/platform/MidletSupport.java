package platform;

import game.GunSlinger;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Ties the game to the MIDlet: the running MIDlet, the launcher that startApp hands off to, leaving
 * the app, and putting a screen or an alert on the display.
 */
public final class MidletSupport {
   /** Set by the MIDlet's constructor. */
   public static MIDlet midlet;

   public static final Launcher launcher = new Launcher();

   /** Starts the game, or resumes it when the app comes back from a pause. */
   public static final class Launcher {
      public void launch() {
         ((GunSlinger) midlet).resumeGame();
      }
   }

   /**
    * Tells the AMS that the MIDlet is done. Only the first call does so (GunSlinger.exit gets here
    * twice, once through destroyApp).
    */
   public static void exit() {
      MIDlet done = midlet;
      midlet = null;
      if (done != null) {
         done.notifyDestroyed();
      }
   }

   public static void setCurrent(Display display, Displayable next) {
      display.setCurrent(next);
   }

   /** Shows the alert; once it is dismissed, next is shown. */
   public static void setCurrentAlert(Display display, Alert alert, Displayable next) {
      display.setCurrent(alert, next);
   }
}
