package com.bralerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.inputmethod.core.dictionary.DictionaryManager;
import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

/**
 * The keyboard's host, as the system is on a phone: it starts LatinIME on an editor's input
 * connection, shows its window, writes a screenshot to target/keyboard.png, touches the keys
 * named by -Dkeys (labels, or space, shift, delete, enter, symbols; separated by blanks) and
 * prints the editor's text. Run: mvn -B -q test -Dtest=KeyboardHost -Dkeys="h e l l o"
 */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardHost extends AppTestBase {
    protected Activity activity;
    protected EditText editor;
    protected LatinIME ime;
    protected EditorInfo editorInfo;
    /** Whether the screen tells fingers apart (FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT). */
    protected boolean distinctMultitouch = true;

    /**
     * Starts the keyboard on a new editor of the given input type: the editor fills the screen
     * above the keyboard's view, as the system places the keyboard's window below the app.
     */
    public void start(int inputType, int imeOptions) {
        // Done before LatinIME is built, so no dictionary is unpacked while the keyboard is
        // loading.
        awaitUnpackedDictionaries();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setDecorFitsSystemWindows(false);
        // Set before LatinIME is built below, so the keyboard starts with this value; a test
        // changes distinctMultitouch before it calls start.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, distinctMultitouch);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        editor = new EditText(activity);
        editor.setInputType(inputType);
        editor.setImeOptions(imeOptions);
        editor.setGravity(Gravity.CENTER);
        screen.addView(editor, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        ime = Robolectric.buildService(LatinIME.class).create().get();
        editorInfo = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(editorInfo);
        editorInfo.packageName = activity.getPackageName();
        ((LatinIME.InputMethodImpl) ime.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        // The system hands the service its input view (setInputView); the host shows it below the editor.
        View input = ime.onCreateInputView();
        ime.setInputView(input);
        ((ViewGroup) input.getParent()).removeView(input);
        screen.addView(input, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        activity.setContentView(screen);
        controller.start().resume().visible().windowFocusChanged(true);
        editor.requestFocus();
        ime.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The bundled dictionaries are unpacked before the keyboard starts, as on a phone that ran the
     * app before: one unpacked later is reloaded under the keyboard, and a lookup running then
     * finds its words cleared.
     */
    private static void awaitUnpackedDictionaries() {
        try {
            // The empty task's get() returns only once the executor has run it; on an executor
            // that runs tasks in order, everything queued before it has finished by then.
            Field executor = DictionaryManager.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ((ExecutorService) executor.get(DictionaryManager.getInstance(RuntimeEnvironment.getApplication())))
                    .submit(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected KeyboardView keyboardView() {
        return KeyboardAccess.getKeyboardView();
    }

    protected Key key(String name) {
        for (Key key : keyboardView().getKeyboard().getKeys()) {
            int code = key.getCode();
            // The label is tried first and case-insensitively, so "a" still finds the key while it
            // shows "A"; the first key in the keyboard's order that matches wins.
            if (name.equalsIgnoreCase(key.getLabel()) || name.equals("space") && code == ' ' || name.equals("shift") && code == -1
                    || name.equals("delete") && code == -5 || name.equals("enter") && code == '\n'
                    || name.equals("symbols") && code == -2) {
                return key;
            }
        }
        // A name no key has fails the test.
        throw new IllegalArgumentException("No key " + name);
    }

    protected void touch(int action, Key key, long downTime) {
        // Down and up share one downTime, so both belong to one gesture; the touch lands on the
        // key's centre in the keyboard view's coordinates.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                key.getX() + key.getWidth() / 2f, key.getY() + key.getHeight() / 2f, 0);
        keyboardView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on each key named, each followed by the selection update the system sends. */
    public void tap(String... names) {
        for (String name : names) {
            hold(name, 0);
        }
    }

    protected void hold(String name, long millis) {
        Key key = key(name);
        long downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, key, downTime);
        // With millis 0 this is a tap; a longer hold advances the clock, so long-press and repeat
        // timers fire while the key is down.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        touch(MotionEvent.ACTION_UP, key, downTime);
        updateSelection();
    }

    protected void updateSelection() {
        // The first settle lets the key's posted edits reach the editor, so the selection read
        // below is the one after the key.
        settle();
        int start = Selection.getSelectionStart(editor.getText());
        int end = Selection.getSelectionEnd(editor.getText());
        // Old and new selection are both the current one, and the composing span is -1 at both
        // ends when there is none.
        ime.onUpdateSelection(start, end, start, end, BaseInputConnection.getComposingSpanStart(editor.getText()),
                BaseInputConnection.getComposingSpanEnd(editor.getText()));
        // Runs what the update itself posted.
        settle();
    }

    /**
     * Runs what the key posted and lets the suggestion worker answer, as a typist's pause between
     * keys does.
     */
    private void settle() {
        // Suggestions are asked for 20 ms after a key.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        // The suggestion worker has its own looper, so idling the main looper alone never runs its
        // messages.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("WorkerHandler")) {
                shadowOf(looper).idle();
            }
        }
        // The main looper runs again to take what the worker posted back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected File screenshot(String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Drawn as a frame at this time, which the views' animations read.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        drawingTime.setLong(info, SystemClock.uptimeMillis());
        // The decor view must be laid out, because a zero width or height makes createBitmap
        // throw, so this is only called after start.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; under Maven that is the module root,
        // whose target directory exists during tests.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void run() throws Exception {
        start(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES, EditorInfo.IME_NULL);
        String keys = System.getProperty("keys", "").trim();
        if (!keys.isEmpty()) {
            // Any run of blanks separates names; without keys the keyboard is left untouched for
            // the screenshot.
            tap(keys.split("\\s+"));
        }
        System.out.println("screenshot: " + screenshot("keyboard.png").getPath());
        System.out.println("text: " + editor.getText());
    }
}
