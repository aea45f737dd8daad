package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's sounds through MMAPI while sound is on: 7 back, 8 select, 9 toggle, 10 move.
 * A device without audio plays nothing, and the game goes on.
 */
public final class SoundPlayer {
    private final GameContext engine;
    private final Hashtable players = new Hashtable();

    public SoundPlayer(GameContext engine) {
        this.engine = engine;
    }

    /**
     * Starts sound id from the beginning. The file is /sound<id>.wav.
     */
    public void play(int id) {
        // With sound off nothing is loaded or started, so no player exists until sound is on.
        if (!this.engine.soundEnabled) {
            return;
        }
        try {
            Player player = (Player)this.players.get(new Integer(id));
            if (player == null) {
                InputStream in = this.getClass().getResourceAsStream("/sound" + id + ".wav");
                // A missing file plays nothing and caches nothing, so the lookup is tried again on
                // the next call.
                if (in == null) {
                    return;
                }
                player = Manager.createPlayer(in, "audio/x-wav");
                player.realize();
                // Cached only after realize succeeds, so a failed load is retried next time.
                this.players.put(new Integer(id), player);
            }
            // Stop and rewind first: start alone on a player already playing would not restart the
            // sound.
            player.stop();
            player.setMediaTime(0L);
            player.start();
        }
        catch (Throwable e) {
            // No audio on this device: the sound is skipped.
        }
    }

    public void stopAll() {
        for (Enumeration e = this.players.elements(); e.hasMoreElements();) {
            try {
                ((Player)e.nextElement()).stop();
            }
            catch (Throwable t) {
                // A player that cannot stop is not playing.
            }
        }
    }
}
