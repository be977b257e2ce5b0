/*
 * Holds five media players that load /sound/0.mp3 to /sound/4.mp3, each set to play once per
 * start. stopPlayer stops any given player, ignoring null and errors.
 */
package app;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class SoundPlayer {

    protected Player[] players;

    public SoundPlayer(JewelCanvas owner1) {
        players = new Player[5];
    }

    
    public static void stopPlayer(Player afx) {
        if (afx != null) {
            try {
                afx.stop();
            } catch (Exception ex) {
                System.out.println("stop ex==> " + ex);
            }
        }
    }

    public final void loadSounds() {
        try {
            int count = players.length;

            for (int j = 0; j < count; j++) {
                // Only empty slots are filled, so calling this again keeps existing players. An
                // exception ends the loop and leaves later slots null.
                if (players[j] == null) {
                    players[j] = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + j + ".mp3"), "audio/mp3");
                    if (players[j] != null) {
                        players[j].setLoopCount(1);
                        // Realizing and prefetching here shortens the delay when a sound is later
                        // started.
                        players[j].realize();
                        players[j].prefetch();
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("MediaException in my sound ==>" + ex);
        }
    }
}
