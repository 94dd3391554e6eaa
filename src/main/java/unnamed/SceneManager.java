/*
 * Passes updates, key events, pausing and rendering to one World, which dispose releases and
 * clears; any call after that fails on the null World.
 */
package unnamed;

public final class SceneManager {
	private World scene = new World();

	public SceneManager(Bootstrap bootstrap) {
	}

	public final void update(int frameTime) {
		this.scene.update(frameTime);
	}

	public final void render(Painter painter) {
		// The full-screen clip and white colour are set before the World draws, so it always
		// starts from a known state.
		painter.setClip(0, 0, painter.width, painter.height);
		painter.setColor(0xFFFFFF);
		this.scene.render(painter);
	}

	public final void dispose() {
		this.scene.release();
		this.scene = null;
	}

	public final void keyPressed(int keyCode) {
		this.scene.forwardKeyPressed(keyCode);
	}

	public final void keyReleased(int keyCode) {
		this.scene.forwardKeyReleased(keyCode);
	}

	public final void pause() {
		// The World pauses only while ScrollingTextPanel.hasText is false.
		if (!ScrollingTextPanel.hasText) {
			this.scene.pause();
		}

	}
}
