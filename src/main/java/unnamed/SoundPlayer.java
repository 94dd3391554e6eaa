/*
 * Caches one media Player per sound resource and plays sounds either once or looped, stopping the
 * current one before each start. soundNames and players are parallel vectors, so a sound's index
 * in one gives its player in the other, and both must always grow and shrink together. The looping
 * flag is set only by a successful looped start and cleared by stopCurrent, and resumeLoop uses it
 * to restart the current player.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
    private boolean enabled;

    
    private Vector soundNames;
    private Vector players;

    
    public Player currentPlayer;

    private boolean looping;

    public SoundPlayer()
    {
        enabled = true;
        soundNames = new Vector();

        players = new Vector();
        currentPlayer = null;
    }

    /**
     * The name is added before the player is built, and the player is added even when it is null.
     * A failed resource therefore keeps a null entry at the same index, and later play calls skip
     * it instead of retrying.
     */
    private void createPlayerFromResource(String resourceName)
    {

        soundNames.addElement(resourceName);
        Player player = null;
        try
        {
            InputStream is = getClass().getResourceAsStream(resourceName);
            player = Manager.createPlayer(is, mimeTypeFor(resourceName));
            player.realize();
            player.prefetch();
        }
        catch (Throwable throwable)
        {
        }
        players.addElement(player);
    }

    /**
     * Unlike createPlayerFromResource, this records a sound only after its player is realized. A
     * failure leaves nothing cached, so a later call tries again.
     */
    public final void preload(String resourceName)
    {
        if (indexOfSound(resourceName) != -1)
            return;
        Player player = null;
        try
        {
            InputStream is = getClass().getResourceAsStream(resourceName);
            player = Manager.createPlayer(is, mimeTypeFor(resourceName));
            player.realize();
            soundNames.addElement(resourceName);
            players.addElement(player);
        }
        catch (Exception e)
        {
            if (player != null)
                player.close();
        }
    }

    /**
     * Closes every cached player, then empties both vectors together so their indexes stay
     * aligned.
     */
    public final void reset()
    {
        stopCurrent();
        for (int i = 0; i < players.size(); i++)
        {
            Player p = (Player) players.elementAt(i);
            if (p != null)
                p.close();
        }
        soundNames.removeAllElements();
        players.removeAllElements();
    }

    public final void play(String resourceName)
    {
        if (!enabled)
            return;


        if (indexOfSound(resourceName) == -1)
            createPlayerFromResource(resourceName);

        int index = indexOfSound(resourceName);
        if (index == -1)
            return;


        stopCurrent();
        currentPlayer = (Player) players.elementAt(index);


        try
        {

            if (currentPlayer != null)
            {
                // A loop count of 1 plays the sound once.
                currentPlayer.setLoopCount(1);
                currentPlayer.start();
            }
        }
        catch (Throwable throwable)
        {
            currentPlayer = null;
        }
    }

    public final void playLooped(String resourceName)
    {
        if (!enabled)
            return;


        int index = indexOfSound(resourceName);
        if (index == -1)
        {
            preload(resourceName);
            index = indexOfSound(resourceName);
        }
        if (index == -1)
            return;


        stopCurrent();
        if (index != -1)
            currentPlayer = (Player) players.elementAt(index);


        if (currentPlayer == null)
            return;

        try
        {


            try
            {
                Player player = currentPlayer;

                VolumeControl volumeControl;


                // Looped sounds are set to level 60. A player without volume control keeps its
                // current level.
                volumeControl = (VolumeControl) currentPlayer.getControl("VolumeControl");
                if (volumeControl != null)
                {
                    volumeControl.setLevel(60);
                }

                player.prefetch();
            }
            catch (Exception e)
            {
            }

            // A loop count of -1 repeats the sound until it is stopped.
            currentPlayer.setLoopCount(-1);
            try
            {
                currentPlayer.start();
                looping = true;
            }
            catch (Exception e)
            {
                currentPlayer = null;
            }
        }
        catch (IllegalStateException e)
        {
        }
    }

    public final void stopCurrent()
    {
        try
        {
            // The flag is cleared before stopping, so resumeLoop will not restart a sound stopped
            // here. Rewinding to 0 makes the next start play from the beginning.
            looping = false;
            if (currentPlayer != null)
            {
                currentPlayer.stop();
                currentPlayer.setMediaTime(0L);
            }
        }
        catch (Exception ignored)
        {
        }
        currentPlayer = null;
    }

    /**
     * Applies the level to every cached player, ignoring any error.
     */
    public final void setVolume(int vol)
    {
        try
        {
            for (int i = 0; i < players.size(); i++)
            {
                Player p = (Player) players.elementAt(i);
                if (p == null)
                    continue;

                VolumeControl volumeControl =
                        (VolumeControl) p.getControl("VolumeControl");
                volumeControl.setLevel(vol);
            }
        }
        catch (Throwable throwable)
        {
        }
    }

    public final void resumeLoop()
    {
        if (currentPlayer != null && looping)
        {
            try
            {

                currentPlayer.prefetch();
                currentPlayer.setLoopCount(-1);
                currentPlayer.start();
            }
            catch (Throwable throwable)
            {
                currentPlayer = null;
            }
        }
    }

    private int indexOfSound(String resourceName)
    {
        for (int i = 0; i < soundNames.size(); i++)
        {
            if (resourceName.equals(soundNames.elementAt(i)))
                return i;
        }

        return -1;
    }

    /**
     * Chooses by the last three characters, ignoring case: "/bg.amr" gives audio/AMR and any other
     * ending gives audio/midi. A name shorter than three characters throws.
     */
    private static String mimeTypeFor(String name)
    {
        String ext = name.substring(name.length() - 3, name.length());
        ext = ext.toUpperCase();
        return ext.equals("AMR") ? "audio/AMR" : "audio/midi";
    }
}
