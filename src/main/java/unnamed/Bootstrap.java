package unnamed;

/**
 * Creates the sound player.
 */
public final class Bootstrap {

    public Bootstrap(ViewManager display) {
        // The only effect is creating a SoundPlayer. The instance is not kept.
        new SoundPlayer();
    }
}
