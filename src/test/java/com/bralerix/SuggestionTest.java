package com.bralerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunctionWordView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Suggestions in the strip, auto-correction and learning, typed on the keyboard from the start. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuggestionTest extends AppTestBase {
    private final KeyboardHost host = new KeyboardHost();

    @Before
    public void forgetServices() throws Exception {
        Field services = ServiceManager.class.getDeclaredField("services");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(ServiceManager.getInstance())).clear();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private FunctionWordView strip() {
        return host.activity.findViewById(com.nordara.keyboard.theme.fcbarcelona.R.id.function_word_view);
    }

    private String word(int index) {
        return strip().getWordView(index).getText().toString();
    }

    private void start() throws InterruptedException {
        host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        waitFor(() -> InputController.getInstance().getDictionaryFacilitator().isDictionaryAvailable("main"));
    }

    @Test
    public void typedWordShowsSuggestionsAndAPickCommitsWithTheAutoSpace() throws Exception {
        start();
        host.tap("h", "e", "l", "o");
        waitFor(() -> "hello".equals(word(1)));
        assertEquals("helo", word(0));
        System.out.println("screenshot: " + host.screenshot("suggestions.png"));
        strip().getWordView(1).performClick();
        host.updateSelection();
        assertEquals("hello", host.editor.getText().toString());
        host.tap("y", "o");
        assertEquals("hello yo", host.editor.getText().toString());
    }
}
