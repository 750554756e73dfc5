/*
 * Plays podcast article 1004 in DetailActivity through its ExoPlayer, taken by reflection from the
 * activity's private player field. It checks the duration labels, the play and stop icon, the full
 * and mini audio bars, the five-second skip buttons, seek-bar key steps, and playing again after
 * the end. openPodcast registers duration metadata for the audio URL before opening the screen,
 * while openPodcastWithoutDurationTag opens it without that. Waits go through waitWithTimePassing,
 * which moves the main looper's clock on each poll.
 */
package com.pelmelor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.pelmelor.app.activity.DetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

public class PodcastTest extends AppTestBase {
    /**
     * Set by the open methods, so each test must open the podcast before using this or player.
     */
    private DetailActivity detail;
    private ExoPlayer player;

    /** Opens podcast 1004 (60 s) once its player is ready; the host gives the audio's metadata as a phone would. */
    private void openPodcast() throws ReflectiveOperationException {
        // The metadata is keyed by URL and headers together, so the User-Agent must match what the
        // app passes.
        ShadowMediaMetadataRetriever.addMetadata(
                DataSource.toDataSource(BackendServer.baseUrl() + "audio/1004.wav", Map.of("User-Agent", "Mozilla/5.0")),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        openPodcastWithoutDurationTag();
    }

    private void openPodcastWithoutDurationTag() throws ReflectiveOperationException {
        startApp();
        detail = launch(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("idDetail", "1004"));
        // The test drives and inspects the same player instance the screen uses.
        java.lang.reflect.Field field = DetailActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        player = (ExoPlayer) field.get(detail);
        // The seek bar's max becomes the duration in milliseconds, 60000 for 60 s, once the player
        // is ready.
        waitWithTimePassing("the player to be ready", () -> seekBar().getMax() == 60000);
    }

    /** Robolectric's clock moves only when told; the player's thread waits on it as on a phone's. */
    private static void waitWithTimePassing(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each poll advances the clock by 10 ms before testing the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    private SeekBar seekBar() { return detail.findViewById(R.id.seekBar); }

    private void click(int id) { detail.findViewById(id).performClick(); }

    private int icon() {
        // getCreatedFromResId gives the drawable's source resource, so icons compare as R.drawable
        // ids.
        return shadowOf(((ImageView) detail.findViewById(R.id.ivPlay)).getDrawable()).getCreatedFromResId();
    }

    private String bar() {
        boolean full = detail.findViewById(R.id.llAudioBottom).getVisibility() == View.VISIBLE;
        boolean mini = detail.findViewById(R.id.llIsAudioBottom).getVisibility() == View.VISIBLE;
        // Exactly one bar should be visible; both or neither reports as "both or none", so the
        // assert names the case.
        return full == mini ? "both or none" : full ? "full" : "mini";
    }

    @Test
    public void podcastShowsItsDurationPlaysAndPausesAndSwapsTheBars() throws Exception {
        openPodcast();
        // 60000 ms shows as 01:00 in both the header and the bar labels.
        assertEquals("01:00", ((TextView) detail.findViewById(R.id.tvDuration)).getText().toString());
        assertEquals("01:00", ((TextView) detail.findViewById(R.id.tvTimeDurationAudio)).getText().toString());
        assertEquals("mini", bar());

        // Opening the full bar starts playback, with the button on the stop icon while playing.
        click(R.id.llIsAudio);
        assertEquals("full", bar());
        assertEquals(R.drawable.ic_stop, icon());
        assertTrue(player.isPlaying());
        click(R.id.ivPlay);
        assertEquals(R.drawable.ic_play, icon());
        assertFalse(player.getPlayWhenReady());
        click(R.id.ivPlay);
        assertEquals(R.drawable.ic_stop, icon());
        assertTrue(player.isPlaying());
        // Closing the full bar pauses and returns to the mini bar with the play icon.
        click(R.id.ivCloseAudio);
        assertEquals("mini", bar());
        assertEquals(R.drawable.ic_play, icon());
        assertFalse(player.getPlayWhenReady());

        click(R.id.llIsAudio);
        // Robolectric's AudioTrack takes the audio as fast as it comes, so the seek bar moves on or
        // the whole track has played and the end resets the bar and the icon.
        waitWithTimePassing("the audio to play", () -> seekBar().getProgress() > 0 || icon() == R.drawable.ic_play);
    }

    @Test
    public void seekBarAndFiveSecondSkipsMoveWithinTheTrack() throws Exception {
        openPodcast();
        // Each ivNext moves 5000 ms forward; two ivPrev from 5000 stop at 0 rather than going
        // below it.
        click(R.id.ivNext);
        assertEquals(5000, player.getCurrentPosition());
        click(R.id.ivPrev);
        click(R.id.ivPrev);
        assertEquals(0, player.getCurrentPosition());

        // A seek bar's default key step is max/20, so 60000/20 = 3000; the player follows the bar
        // to 3000.
        seekBar().onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(3000, seekBar().getProgress());
        assertEquals(3000, player.getCurrentPosition());
        // Eleven skips from 3000 reach 3000 + 11 × 5000 = 58000; the twelfth would pass 60000 and
        // lands somewhere up to the duration.
        for (int i = 0; i < 11; i++) click(R.id.ivNext);
        assertEquals(58000, player.getCurrentPosition());
        click(R.id.ivNext);
        assertTrue(player.getCurrentPosition() > 58000 && player.getCurrentPosition() <= player.getDuration());
    }

    @Test
    public void podcastWithoutADurationTagPlaysAndPlaysAgainAfterItsEnd() throws Exception {
        openPodcastWithoutDurationTag();
        // Without the registered metadata the duration label still reads 01:00.
        assertEquals("01:00", ((TextView) detail.findViewById(R.id.tvDuration)).getText().toString());
        assertEquals("Morning briefing: the week ahead in city politics", ((TextView) detail.findViewById(R.id.tvTitleAudio)).getText().toString());
        click(R.id.llIsAudio);
        // Twelve skips of 5000 ms reach the 60000 ms end, which resets the icon to play.
        for (int i = 0; i < 12; i++) click(R.id.ivNext);
        waitWithTimePassing("the end", () -> icon() == R.drawable.ic_play);
        AtomicInteger starts = new AtomicInteger(); // the track may play through at once here
        // Counts each switch into playing, so the wait needs exactly one start after the click.
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) starts.incrementAndGet();
            }
        });
        // Play after the end starts the track again.
        click(R.id.ivPlay);
        waitWithTimePassing("playing again", () -> starts.get() == 1);
    }
}
