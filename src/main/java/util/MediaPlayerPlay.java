/*
 * Reads a song url and a mode label from the launching Intent, shows both, and streams the url
 * through a MediaPlayer that starts itself once asynchronous preparation ends. The player lives as
 * long as the activity and is released in onDestroy.
 */
package util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import songsmp3.mp3musicappdownload.bestapp.R;

/**
 * Plays the stream url given under "song"; "option" names the player mode.
 */
public class MediaPlayerPlay extends Activity {
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_player);
        String option = getIntent().getStringExtra("option");
        String song = getIntent().getStringExtra("song");
        ((TextView) findViewById(R.id.playing)).setText("Playing (" + option + ")\n" + song);
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            // A url the player refuses makes setDataSource throw, which ends in the toast with the
            // screen still open; errors after preparation begins come through the player's
            // listeners, not this catch.
            player.setDataSource(song);
            player.prepareAsync();
        } catch (Exception e) {
            Toast.makeText(this, "Song can not be Played", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // player is never null here, because onCreate always creates it before anything can throw.
        player.release();
        super.onDestroy();
    }
}
