/*
 * Exercises voice recording and playback as driven by game commands. record plays the microphone's
 * part: between the start and end commands it writes a prepared clip to VoiceMgr.filePath, and it
 * measures the wall time around both commands so the reported duration can be bounded. A
 * conversion result comes back as one JSON message holding a duration and base64 MP3 data.
 * Playback writes the decoded bytes to a voice_ file in a temp folder and hands that path to
 * MediaPlayer, whose static instance is read by reflection.
 */
package com.renvanex.qsgdmj.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.renvanex.qsgdmj.AppCase;
import com.renvanex.qsgdmj.ReceiveType;
import com.renvanex.qsgdmj.SendType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoiceTest extends AppCase {

    /**
     * Wall-clock milliseconds from just before the start command to just after the end command;
     * record sets it, and the duration test uses it as an upper bound.
     */
    private long recordedMillis;

    /** Records, while the test plays the microphone's part: clip is what it "hears". */
    private File record(byte[] clip) throws Exception {
        long start = System.currentTimeMillis();
        game(ReceiveType.START_RECORD_VOICE, "");
        // The clip must be written after the start command and before the end command, so that
        // conversion reads the clip's bytes.
        File recording = new File(VoiceMgr.filePath);
        Files.write(recording.toPath(), clip);
        // The sleep makes the recording last more than a second; for example, 1150 ms recorded
        // gives ceil(1.15) = 2, so the bounds below pin the duration to 2.0.
        Thread.sleep(1100);
        game(ReceiveType.END_RECORD_VOICE, "");
        recordedMillis = System.currentTimeMillis() - start;
        return recording;
    }

    @Test
    public void aRecordedClipArrivesAsMp3WithItsDuration() throws Exception {
        File aac = new File(app.getCacheDir(), "clip.aac");
        // Needs ffmpeg on the PATH: it renders a one-second 440 Hz sine as AAC to serve as a real
        // clip, and an exit code of 0 shows that it succeeded.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=1", "-c:a", "aac", aac.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        record(Files.readAllBytes(aac.toPath()));
        JSONObject json = new JSONObject(sent(SendType.OnVoiceBase64).get(0));
        double duration = json.getDouble("duration");
        assertTrue(duration >= 2.0 && duration <= Math.ceil(recordedMillis / 1000.0));
        // The duration must be a whole number of seconds, which means it is rounded up.
        assertEquals(Math.ceil(duration), duration, 0);
        byte[] mp3 = Base64.decode(json.getString("data"), Base64.DEFAULT);
        // An MP3 starts either with an ID3 tag or with a frame sync: the byte 0xFF followed by a
        // byte whose top three bits are set.
        assertTrue(new String(mp3, 0, 3, "ISO-8859-1").equals("ID3") || (mp3[0] == (byte) 0xFF && (mp3[1] & 0xE0) == 0xE0));
    }

    @Test
    public void aStopWithoutARecordingSendsNothing() throws Exception {
        game(ReceiveType.END_RECORD_VOICE, "");
        // An end command with no recording still sends the game one message, and that message is
        // empty.
        assertEquals(Arrays.asList(""), sent(SendType.OnVoiceBase64));
    }

    @Test
    public void aFailedConversionSendsNothingAndDropsTheRecording() throws Exception {
        // Plain text is not audio, so conversion of these bytes fails.
        File recording = record("no sound in here".getBytes());
        assertEquals(Arrays.asList(""), sent(SendType.OnVoiceBase64));
        // After the failure the recording file is deleted.
        assertFalse(recording.exists());
    }

    @Test
    public void aPlayedClipIsWrittenToTheTempFolderAndPlayed() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // The provider is consulted for each data source given to a MediaPlayer, so the list
        // records which files were played; each clip reports a length of 1000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        byte[] clip = {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0};
        game(ReceiveType.PLAY_BINARY_VOICE, Base64.encodeToString(clip, Base64.DEFAULT));
        // Only files whose names start with voice_ count, and exactly one must appear for one play
        // command.
        File[] files = new File(Environment.getExternalStorageDirectory(), "qsgdmjTemp").listFiles((dir, name) -> name.startsWith("voice_"));
        assertEquals(1, files.length);
        assertArrayEquals(clip, Files.readAllBytes(files[0].toPath()));
        // The player was given the path of the very file that holds the decoded bytes.
        assertEquals(Arrays.asList(DataSource.toDataSource(files[0].getPath())), played);
    }

    @Test
    public void aFinishedClipsPlayerIsReleasedWhenTheNextPlays() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String clip = Base64.encodeToString(new byte[]{'I', 'D', '3', 4}, Base64.DEFAULT);
        game(ReceiveType.PLAY_BINARY_VOICE, clip);
        Field field = VoiceMgr.class.getDeclaredField("player");
        field.setAccessible(true);
        // get(null) works only because player is static; the test needs this exact instance to
        // inspect its state later.
        MediaPlayer first = (MediaPlayer) field.get(null);
        // Advancing the looper 1100 ms passes the clip's 1000 ms length, so the shadow player
        // completes playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(first.isPlaying());
        game(ReceiveType.PLAY_BINARY_VOICE, clip);
        // END is the state after release, so playing the next clip released the finished player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }
}
