/*
 * Owns a two-slot SceneManager array; init builds a Bootstrap with this manager and fills slot 0
 * from it, and release clears both slots.
 */
package unnamed;

public final class ViewManager {
	private SceneManager[] panels;
	private Bootstrap screen;

	public ViewManager() {
		panels = new SceneManager[2];
	}

	public final void init() {
		screen = new Bootstrap(this);
		panels[0] = new SceneManager(screen);
	}

	public final void release() {
		for (int i = 0; i < 2 ;i++) {
			panels[i] = null;
		}
		screen = null;
		return;
	}

	public final SceneManager getPanel(int index) {
		return panels[index];
	}
}
