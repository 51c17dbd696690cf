package com.bralerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.popup.PermissionPopup;
import com.bralerix.inputmethod.keyboard.popup.PopupManager;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.voice.DefaultVoiceInputView;
import com.bralerix.ui.activity.PermissionRequestActivity;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.nordara.voice.VoiceWebSocketClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import localserver.SpeechServer;

/** Voice input from the keyboard: a long press on the space bar, the voice key, opens it. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceInputTest extends AppTestBase {
    private final KeyboardHost host = new KeyboardHost();
    /**
     * Volatile because the recorder thread reads it and counts it down while the test thread sets
     * it.
     */
    private volatile int toneLeft;

    /** The popup of this test's keyboard would outlive it in this process. */
    @After
    public void closeVoiceInput() {
        PopupManager.getInstance().dismissCurrent();
        // Clearing the last popup as well keeps the next test from getting this one's popup back.
        PopupManager.getInstance().clearLastPopup();
    }

    @Before
    public void speakAndServe() throws Exception {
        // The URL is set before the keyboard starts, so voice input connects to the local speech
        // server.
        VoiceWebSocketClient.serverUrl = SpeechServer.startOnce().getUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Field instance = VoiceWebSocketClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The client's static instance is nulled so that no client built for an earlier test's
        // server is reused.
        instance.set(null, null);
        // Quiet, but for the samples of a 440 Hz tone that a test asks for in toneLeft.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // size/2 16-bit samples, each written low byte first.
                for (int i = 0; i < size / 2; i++) {
                    // 0.1728 rad a sample is about 2π·440/16000, which is 440 Hz at 16000 samples
                    // a second. An amplitude of 8000 stays inside the 16-bit range.
                    int value = toneLeft > 0 ? (int) (8000 * Math.sin(toneLeft-- * 0.1728)) : 0;
                    data[offset + 2 * i] = (byte) value;
                    data[offset + 2 * i + 1] = (byte) (value >> 8);
                }
                // Paces the reads so the recorder thread doesn't spin, and the tone spreads over
                // many main-loop steps.
                sleep(5);
                return size;
            }
        });
    }

    private View voiceView(int id) {
        return KeyboardAccess.getKeyboardContainer().findViewById(id);
    }

    private String hint() {
        return ((TextView) voiceView(R.id.text_voice)).getText().toString();
    }

    private String sub() {
        return ((TextView) voiceView(R.id.text_sub)).getText().toString();
    }

    private int barHeights() {
        // The bars are summed into one number. A change in any bar shows up as a new value in the
        // set the wait collects.
        ViewGroup bars = (ViewGroup) voiceView(R.id.visualizer);
        int sum = 0;
        for (int i = 0; i < bars.getChildCount(); i++) {
            sum += bars.getChildAt(i).getLayoutParams().height;
        }
        return sum;
    }

    /**
     * A long press on the space bar. The bars' animation runs on the clock the test moves: a
     * free-running frame clock would chase the bars' reposts within one step.
     */
    private void holdSpace() {
        ShadowChoreographer.setPaused(true);
        host.hold("space", 600);
    }

    /** Runs the keyboard's main thread while the recorder, detector and server work. */
    private void await(BooleanSupplier done, Set<Integer> heights) {
        // Up to 1000 steps with 10 ms of real sleep each: about 10 s at most. Heights are recorded
        // on every step, so bar movement during any wait counts.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            heights.add(barHeights());
            sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theVoiceKeyOpensVoiceInputAndSpeechIsTyped() throws Exception {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        host.tap("h", "i");
        holdSpace();
        assertTrue(PopupManager.getInstance().isShowing(DefaultVoiceInputView.class));
        assertEquals(host.activity.getString(R.string.string_voice_input_tap_pause), hint());
        // The view fades in over 150 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        System.out.println("screenshot: " + host.screenshot("voice.png").getPath());

        // The bars move while it listens.
        Set<Integer> heights = new HashSet<>();
        // More than three distinct sums before any tone is sent means the bars move on their own
        // while listening.
        await(() -> heights.size() > 3, heights);

        // A second of speech; the phrase ends in the quiet after it, and the server's transcript
        // goes into the editor: the tone's 50 frames decode into 51 loud ones, 52 if it starts
        // within a frame.
        toneLeft = 16000;
        await(() -> host.editor.getText().length() > 2, heights);
        // The typed "hi " is kept in front of the transcript.
        assertTrue(host.editor.getText().toString(), host.editor.getText().toString().matches("hi \\d+ frames 5[12] loud"));
        await(() -> hint().equals(host.activity.getString(R.string.string_voice_input_tap)), heights);

        // A tap listens again, and another stops it.
        voiceView(R.id.voice_button).performClick();
        assertEquals(host.activity.getString(R.string.string_voice_input_tap_pause), hint());
        voiceView(R.id.voice_button).performClick();
        await(() -> hint().equals(host.activity.getString(R.string.string_voice_input_tap)), heights);
        int still = barHeights();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After stopping, 200 ms of looper time leaves every bar as it was: the animation has
        // stopped.
        assertEquals(still, barHeights());

        // The strip menu's voice item also keeps the word being typed, and what follows the
        // transcript doesn't bring it back.
        voiceView(R.id.btn_cancel).performClick();
        // It fades out over 150 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        host.tap("space", "h", "i");
        host.activity.findViewById(R.id.menu_switch).performClick();
        host.activity.findViewById(R.id.function_menu_voice).performClick();
        toneLeft = 16000;
        await(() -> host.editor.getText().toString().endsWith("loud"), heights);
        voiceView(R.id.btn_cancel).performClick();
        // These keys go to the editor after the transcript. The word typed before the transcript
        // must not come back.
        host.tap("space", "y", "o", "space");
        String phrase = "\\d+ frames 5[12] loud";
        assertTrue(host.editor.getText().toString(),
                host.editor.getText().toString().matches("hi " + phrase + " hi " + phrase + " yo "));
    }

    @Test
    public void aFailedConnectionAsksToTryAgain() throws Exception {
        // The socket is closed when this block ends, so nothing listens on that port and the
        // connection fails.
        try (ServerSocket free = new ServerSocket(0)) {
            VoiceWebSocketClient.serverUrl = "ws://127.0.0.1:" + free.getLocalPort() + "/";
        }
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        holdSpace();
        await(() -> sub().equals(host.activity.getString(R.string.string_voice_input_try_again)), new HashSet<>());
    }

    @Test
    public void itsDeleteKeyStopsRepeatingWhenTheTouchIsCancelled() {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        host.tap("h", "e", "l", "l", "o");
        holdSpace();
        View delete = voiceView(R.id.btn_delete);
        // The down deletes one letter. The cancel has to stop the repeat that the down started.
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // A held key would repeat from 400 ms on.
        sleep(800);
        // Exactly one letter went: none came from repeats during the 800 ms.
        assertEquals("hell", host.editor.getText().toString());
        // A tap stops the listening, which would take the next test's speech.
        voiceView(R.id.voice_button).performClick();
        await(() -> hint().equals(host.activity.getString(R.string.string_voice_input_tap)), new HashSet<>());
    }

    @Test
    public void anEditorThatAsksForNoMicrophoneGetsNoVoiceInput() throws Exception {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        // Set after start, so it is the hold that meets these options.
        host.editorInfo.privateImeOptions = "a,nm";
        holdSpace();
        assertFalse(PopupManager.getInstance().isAnyShowing());
    }

    @Test
    public void withoutTheMicrophonePermissionVoiceAsksForItAndOpensOnceGranted() throws Exception {
        // This overrides the grant given in speakAndServe.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        // The strip's voice item asks; "Not now" closes the popup.
        host.activity.findViewById(R.id.menu_switch).performClick();
        host.activity.findViewById(R.id.function_menu_voice).performClick();
        assertTrue(PopupManager.getInstance().isShowing(PermissionPopup.class));
        voiceView(R.id.negative_button).performClick();
        assertFalse(PopupManager.getInstance().isAnyShowing());

        // So does the voice key; "Allow" opens the request.
        holdSpace();
        assertTrue(PopupManager.getInstance().isShowing(PermissionPopup.class));
        assertEquals(host.activity.getString(R.string.voice_permission_popup_content),
                ((TextView) voiceView(R.id.content)).getText().toString());
        voiceView(R.id.positive_button).performClick();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(Manifest.permission.RECORD_AUDIO, request.getStringArrayExtra("permissions")[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once granted, the hold opens voice input directly, without the popup.
        holdSpace();
        assertTrue(PopupManager.getInstance().isShowing(DefaultVoiceInputView.class));
        // A tap stops the listening.
        voiceView(R.id.voice_button).performClick();
        await(() -> hint().equals(host.activity.getString(R.string.string_voice_input_tap)), new HashSet<>());
    }

    /**
     * Turns an interrupt into an unchecked exception. The audio source override can't throw
     * checked ones.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
