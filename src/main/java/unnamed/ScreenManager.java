package unnamed;

/**
 * Carries GameLoop's frames and MainCanvas's paints and keys to the current panel of the
 * ViewManager (a SceneManager, which holds the World). The panel is built by the first switchScreen
 * after a screen id is set pending. Before that, and after clearScreen, there is no panel and the
 * calls do nothing.
 */
public final class ScreenManager {
   /** Set by GameLoop.setScene; the ViewManager that GunSlinger built. */
   public ViewManager viewManager;

   private SceneManager current;

   /** The panel index to switch to on the next frame, or -1 for none. */
   private int pendingScreen = -1;

   public ScreenManager(GameLoop loop) {
   }

   public final void setPendingScreen(int screenId) {
      this.pendingScreen = screenId;
   }

   /** Runs at the start of every frame; builds the pending panel, dropping the old one first. */
   public final void switchScreen() {
      if (this.pendingScreen < 0) {
         return;
      }
      if (this.current != null) {
         this.current.dispose();
      }
      this.viewManager.init();
      this.current = this.viewManager.getPanel(this.pendingScreen);
      this.pendingScreen = -1;
   }

   public final void update(int elapsed) {
      SceneManager panel = this.current;
      if (panel != null) {
         panel.update(elapsed);
      }
   }

   public final void paint(Painter painter) {
      SceneManager panel = this.current;
      if (panel != null) {
         panel.render(painter);
      }
   }

   public final void forwardKeyPressed(int keyCode) {
      SceneManager panel = this.current;
      if (panel != null) {
         panel.keyPressed(keyCode);
      }
   }

   public final void forwardKeyReleased(int keyCode) {
      SceneManager panel = this.current;
      if (panel != null) {
         panel.keyReleased(keyCode);
      }
   }

   /** Called when the app is paused (hidden); the World then opens its pause menu. */
   public final void pauseScreen() {
      SceneManager panel = this.current;
      if (panel != null) {
         panel.pause();
      }
   }

   /**
    * Called when the app comes back. Nothing is kept to mark: every frame is drawn in full.
    */
   public final void markDirty() {
   }

   /**
    * GameLoop calls pause as it starts and resume as it stops; neither has anything to do here,
    * since the pause state is kept by GameLoop and MainCanvas.
    */
   public final void pause() {
   }

   public final void resume() {
   }

   /** Drops the panel and its World, and empties the ViewManager. */
   public final void clearScreen() {
      SceneManager panel = this.current;
      this.current = null;
      if (panel != null) {
         panel.dispose();
      }
      this.viewManager.release();
   }
}
