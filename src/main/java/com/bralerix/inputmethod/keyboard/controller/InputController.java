/*
 * Connects an input method service to the text editor, the dictionaries and the suggestion engine
 * through one shared singleton. attach must run first: it builds the TextConnection, the
 * WordComposer, the dictionary store, the engine and the InputLogic, which take key, gesture and
 * commit calls from here. Key and commit paths wrap their edits in begin/endBatchEdit so the
 * editor sees each change as one edit. typingState, autoSpaceInserted, batchPending,
 * commitSequence and the cached cursor pair are shared by these paths. When typingState is
 * PHANTOM, the next commit inserts a space before its text.
 */
package com.bralerix.inputmethod.keyboard.controller;

import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.core.engine.PredictionSettings;
import com.android.inputmethod.core.engine.SuggestionEngine;
import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.InputMode;
import com.android.inputmethod.latin.KeyLogger;
import com.android.inputmethod.latin.WordComposer;
import com.nordara.inputmethod.InputPointers;
import com.nordara.inputmethod.SuggestedWords;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.typing.stats.EventCounter;
import com.bralerix.inputmethod.keyboard.typing.stats.InputSession;
import com.bralerix.inputmethod.keyboard.settings.AnalyticsService;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;

import java.util.Locale;

/**
 * Fields stay null until attach runs, so every method that reaches textConnection, wordComposer or
 * suggestionEngine needs attach to have been called.
 */
public class InputController {
    /**
     * Created eagerly at class load; the constructor is private, so getInstance always returns
     * this one object.
     */
    private static InputController sInstance = new InputController();
    private InputLogic suggestionEngine;
    private SuggestionEngine dictionaryFacilitator;
    private DictionaryFacilitator dictionaryStore;

    TextConnection textConnection;
    /**
     * Last selection bounds this class saw; both stay -1 until setCursorPosition or
     * onSelectionChanged stores real offsets.
     */
    int cursorStart = -1;
    int cursorEnd = -1;

    /**
     * True from onStartInput until finishBatch; gesture points go to the engine only while it is
     * set.
     */
    private boolean batchPending;
    /**
     * Starts at 1 and rises by one on each gesture auto-commit and each finishBatch. A suggestion
     * is auto-committed only while its insertionIndex is at least this value, so the increment
     * stops the same suggestion from committing twice.
     */
    private int commitSequence = 1;

    TypingState typingState;
    InputMethodService inputService;
    boolean autoSpaceInserted;
    WordComposer wordComposer;

    SuggestedWords suggestedWords;

    private InputController() {
    }

    public static InputController getInstance() {
        return sInstance;
    }

    /**
     * Sends a down and an up event for the key, both marked as coming from the soft keyboard. The
     * up event reuses the down time as its down time and takes a fresh event time, so together
     * they form one complete press.
     */
    public void sendKeyPress(int keyCode) {
        long eventTime = SystemClock.uptimeMillis();
        textConnection.sendKeyEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        textConnection.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), eventTime, KeyEvent.ACTION_UP, keyCode, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    public void setCursorPosition(int start, int end) {
        cursorStart = start;
        cursorEnd = end;
    }

    /**
     * Order matters: the engine is built from the dictionary store and InputLogic is built from
     * the engine, so each object must exist before the next.
     */
    public void attach(InputMethodService service) {
        inputService = service;
        textConnection = new TextConnection(inputService);
        wordComposer = new WordComposer();
        dictionaryStore = new DictionaryFacilitator(inputService);
        dictionaryFacilitator = EngineManager.createEngine(
                inputService, dictionaryStore);
        suggestionEngine = new InputLogic(this, dictionaryFacilitator);
    }

    /**
     * With gesture-space-aware settings, a first valid suggestion whose dictionary allows
     * auto-commit is committed in the middle of a gesture. suggestedWords must be set by then;
     * reset sets it to EMPTY.
     */
    public void onPointerUpdate(InputPointers pointers) {
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        if (settings.isGestureSpaceAware()) {
            SuggestedWords.SuggestedWordInfo info = suggestedWords.getFirstValidInfo();
            if (info != null && suggestedWords.insertionIndex >= commitSequence) {
                if (info.dictionary.shouldAutoCommit(info)) {
                    // Only the text before the first space is inserted: "good morning" splits into
                    // "good" and "morning", and "good" goes in. An automatic space comes first,
                    // and cursor position 0 is passed to insertText.
                    String[] split = info.word.split(" ", 2);
                    pointers.shift(info.sourceIndex);
                    suggestionEngine.insertAutomaticSpace();
                    textConnection.insertText((CharSequence) split[0], 0);
                    // PHANTOM makes the next commitText insert an automatic space before its text.
                    typingState = TypingState.PHANTOM;
                    suggestionEngine.scheduleLayoutUpdate();

                    wordComposer.setCapsMode(suggestionEngine.getCapsMode());
                    // Once this rises, a later update sees insertionIndex below commitSequence, so
                    // the same suggestion is not committed again.
                    commitSequence++;
                }
            }
        }

        if (batchPending) {
            suggestionEngine.sendGesturePoints(pointers, commitSequence);
        }
    }

    public void setActionListener(Keyboard keyboard) {
        suggestionEngine.keyboard = keyboard;
    }

    public void handleInputEvent(InputEvent inputEvent) {
        suggestionEngine.addListener(inputEvent);
    }

    /**
     * Key events with no code go to onKeyEvent and the rest to onKeyPress. Only that dispatch runs
     * inside the batch edit; the before and after hooks run outside it. The key is then logged
     * with the elapsed-realtime start time.
     */
    public void handleKeyEvent(InputEvent2 keyEvent) {
        long timeStart = SystemClock.elapsedRealtime();
        InputLogic SE = this.suggestionEngine;

        SE.beforeKeyEvent(keyEvent);
        textConnection.beginBatchEdit();
        if (keyEvent.hasNoCode())
            SE.onKeyEvent(keyEvent);
        else
            SE.onKeyPress(keyEvent);
        textConnection.endBatchEdit();
        SE.afterKeyEvent(keyEvent);

        KeyLogger.logKey(!keyEvent.hasNoCode(),
                keyEvent.functionCode, timeStart
        );
    }

    /**
     * Commits text chosen outside normal typing. Inside one batch edit it finishes or drops the
     * composing word, adds a pending automatic space, then inserts the text with the cursor after
     * it. The state is cleared for the next input.
     */
    public void commitText(String aText) {
        // setStartTime keeps only the first timestamp after a reset, so repeated commits leave it
        // unchanged.
        InputSession.getInstance().setStartTime(System.currentTimeMillis());
        InputSession.getInstance().countInsertion();
        aText = InputEvent2.createTextEvent(aText, -4)
                .getText().toString();
        textConnection.beginBatchEdit();
        // While a word is composing, the text replaces it through the auto-correction path;
        // otherwise the composer is cleared and the engine goes back to IDLE.
        if (wordComposer.isComposingWord()) {
            suggestionEngine.commitCurrentAutoCorrection(aText);
        } else {
            wordComposer.reset();
            suggestionEngine.currentWordState = InputMode.IDLE;
        }
        if (typingState == TypingState.PHANTOM) {
            suggestionEngine.insertAutomaticSpace();
        }
        if (!autoSpaceInserted) {
            EventCounter.countShown();
        }
        textConnection.insertText((CharSequence) aText, 1);
        textConnection.endBatchEdit();
        typingState = TypingState.NONE;
        // pendingRevert holds the text just committed, and fresh suggestions are requested at
        // once.
        suggestionEngine.pendingRevert = aText;
        suggestionEngine.requestSuggestions();
        autoSpaceInserted = false;
    }

    public void insertText(String aText, int position) {
        textConnection.setComposingText((CharSequence) aText, position);
    }

    /**
     * Passes the new locale and settings to the dictionaries and the engine.
     */
    public void setLocale(Locale locale, PredictionSettings params) {
        // The store gets the locale first, then the engine loads the same locale and settings.
        dictionaryStore.setLocaleWithSettings(locale, params);
        dictionaryFacilitator.loadLocale(locale, params);
    }

    /**
     * Returns false when the selection change is expected, either because InputLogic flagged its
     * own edit with inputChanged or because the connection accepts the move from cursorStart. In
     * that case only the cached bounds are updated. Otherwise it returns true after resolving the
     * composing word.
     */
    public boolean onSelectionChanged(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd) {
        if (suggestionEngine.inputChanged || textConnection.isCursorMoveValid(cursorStart, newSelStart)) {
            suggestionEngine.inputChanged = false;
            cursorStart = newSelStart;
            cursorEnd = newSelEnd;
            return false;
        }

        typingState = TypingState.NONE;

        // newCursor is false only when the selection is unchanged and a word is still composing.
        // outsideComposing is true when either the old or the new selection is a range.
        boolean newCursor = cursorStart != newSelStart || cursorEnd != newSelEnd
                || !wordComposer.isComposingWord();
        boolean outsideComposing = cursorStart != cursorEnd || newSelStart != newSelEnd;
        // Signed move of the selection start, for example 10 to 8 gives -2. A collapsed cursor
        // that stays inside the word keeps it composing; any other move resets the input state at
        // the new start.
        int newCursorDelta = newSelStart - cursorStart;

        if (!newCursor || (!outsideComposing && wordComposer.moveCursorInsideWord(newCursorDelta)))
            textConnection.resetCursorState(newSelStart, false);
        else
            suggestionEngine.resetInputState(newSelStart);
        suggestionEngine.wordSplitter.reset();
        suggestionEngine.inputChanged = false;
        cursorStart = newSelStart;
        cursorEnd = newSelEnd;
        suggestionEngine.scheduleLayoutUpdate();
        return true;
    }

    /**
     * Does nothing before attach, while dictionaryStore is null. Otherwise it flushes the old
     * engine, builds a new one on the same store, loads the store's locale and contacts policy,
     * and hands the new engine to InputLogic so both refer to the same object.
     */
    public void reloadDictionary() {
        if (dictionaryStore != null) {
            if (dictionaryFacilitator != null) {
                dictionaryFacilitator.flush();
            }

            dictionaryFacilitator = EngineManager.createEngine(
                    inputService, dictionaryStore);
            dictionaryFacilitator.loadLocale(
                    dictionaryStore.getLocale(), dictionaryStore.getContactsPolicy());
            suggestionEngine.setSuggestionEngine(dictionaryFacilitator);
        }
    }

    /**
     * Sends the final points with sequence -1, then advances commitSequence and clears
     * batchPending, so onPointerUpdate forwards nothing more until the next onStartInput.
     */
    public void finishBatch(InputPointers eventPack) {
        if (batchPending) {
            this.suggestionEngine.sendGesturePoints(eventPack, -1);
            commitSequence++;
            batchPending = false;
        }
    }

    /**
     * Like commitText without the batch edit, the composing-word handling or the automatic space:
     * it inserts the text with the cursor after it and clears autoSpaceInserted.
     */
    public void commitWord(String text) {
        InputSession.getInstance().countInsertion();
        if (!autoSpaceInserted) {
            EventCounter.countShown();
        }
        textConnection.insertText((CharSequence) text, 1);
        autoSpaceInserted = false;
    }

    public void handleInputEventEnd(InputEvent inputEvent) {
        suggestionEngine.removeListener(inputEvent);
    }

    public void reset() {
        suggestionEngine.reset();
        wordComposer.reset();
        typingState = TypingState.NONE;
        suggestedWords = SuggestedWords.EMPTY;
    }

    /**
     * Finishing the composing text keeps the word in the editor without its composing span before
     * the composer is cleared.
     */
    public void onFinishInput() {
        if (wordComposer.isComposingWord()) {
            textConnection.finishComposingText();
        }
        wordComposer.reset();
        suggestionEngine.currentWordState = InputMode.IDLE;
    }

    public void closeDictionaries() {
        dictionaryFacilitator.flush();
        dictionaryStore.resetDictionaries();
    }

    public DictionaryFacilitator getDictionaryFacilitator() {
        return this.dictionaryStore;
    }

    /**
     * Re-arms the gesture batch and sets autoSpaceInserted. Inside one batch edit it resolves any
     * composing word and then decides whether the next commit needs a leading space.
     */
    public void onStartInput() {
        InputSession.getInstance().setStartTime(System.currentTimeMillis());
        InputSession.getInstance().countInsertion();
        batchPending = true;
        autoSpaceInserted = true;
        textConnection.beginBatchEdit();
        if (wordComposer.isComposingWord()) {
            int composingSize = wordComposer.size();
            // If the cursor is inside the word, the typed word is learned (when the engine is
            // ready) and the input state is reset at cursorStart. Otherwise a word of at most one
            // character goes through auto-correction, and a longer one is committed as composed
            // text.
            if (wordComposer.isCursorInsideWord()) {
                if (EngineManager.isEngineReady()) {
                    suggestionEngine.learnWord("", wordComposer.getTypedWord(), 1);
                }
                suggestionEngine.resetInputState(cursorStart);
            } else if (composingSize <= 1) {
                suggestionEngine.commitCurrentAutoCorrection("");
            } else {
                suggestionEngine.commitComposingText("");
            }
            // Marks the cursor move caused by these edits as expected, so the next
            // onSelectionChanged returns false.
            suggestionEngine.inputChanged = true;
        }
        int leadingChar = textConnection.getCodePointBeforeCursor();
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        // Text ending in a letter, digit or a symbol the settings want followed by a space sets
        // PHANTOM. For example, "cat" before the cursor ends in 't', so the next commit gets a
        // leading space.
        if (Character.isLetterOrDigit(leadingChar) || settings.isSymbolFollowedBySpace(leadingChar)) {
            typingState = TypingState.PHANTOM;
        }
        textConnection.endBatchEdit();
        // Caps mode is read after endBatchEdit, once the edits above have been applied.
        wordComposer.setCapsMode(suggestionEngine.getCapsMode());
        ((AnalyticsService) ServiceManager.get(ServiceType.SERVICE_LOG)).markStart();
    }

    public void onCancelBatch() {
        suggestionEngine.scheduleSpellingCheck();
    }

    public void onFinishBatch() {
        suggestionEngine.scheduleSpellingCheck();
    }

    /**
     * Returns 0 when the locale string starts with "zh", when auto-cap is off, or when there is no
     * editor info. Otherwise it asks the connection for the shift state of the editor's input type
     * and passes whether a phantom space is pending.
     */
    public int getSuggestionCount() {
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        if (CurrentLocaleHolder.getInstance().getCurrentLocale().toString().startsWith("zh"))
            return 0;
        if (!settings.isAutoCap())
            return 0;
        EditorInfo ei = inputService.getCurrentInputEditorInfo();
        if (ei == null) {
            return 0;
        }
        return textConnection.getShiftState(ei.inputType,
                (TypingState.PHANTOM == this.typingState));
    }

    /**
     * Returns the splitter's current index only when the splitter is active and contains the
     * cached selection; otherwise it returns -1.
     */
    public int getSuggestedWordIndex() {
        if (!suggestionEngine.wordSplitter.isActive()) {
            return -1;
        }
        if (suggestionEngine.wordSplitter.contains(cursorStart, cursorEnd)) {
            return suggestionEngine.wordSplitter.getCurrentIndex();
        }
        return -1;
    }

    public synchronized String getTextBeforeCursor() {
        // Reads at most 1024 characters; a null result becomes the empty string.
        CharSequence text = textConnection.getTextBeforeCursor2(1024, 0);
        return text != null ? text.toString() : "";
    }

    public synchronized String getTextAfterCursor() {
        CharSequence text = textConnection.getCachedTextAfterCursor();
        return text != null ? text.toString() : "";
    }

    /**
     * Joins the text before the cursor, the selection and the text after it, skipping any part
     * that is empty. The nested calls are synchronized on the same object, which Java allows to
     * re-enter.
     */
    public synchronized String getSurroundingText() {
        StringBuilder builder = new StringBuilder();
        String textBeforeCursor = getTextBeforeCursor();
        if (!TextUtils.isEmpty(textBeforeCursor))
            builder.append(textBeforeCursor);
        CharSequence textSelection = textConnection.getSelectedText(0);
        if (!TextUtils.isEmpty(textSelection))
            builder.append(textSelection);
        String textAfterCursor = getTextAfterCursor();
        if (!TextUtils.isEmpty(textAfterCursor))
            builder.append(textAfterCursor);
        return builder.toString();
    }

    /**
     * True only when the typed word is a strict prefix of the predicted word, as in "hel" and
     * "hello".
     */
    public boolean isBeforeCursorMatch() {
        String prefix = wordComposer.getPredictedWord();
        return EventCounter.isPrefixOf(wordComposer.getTypedWord(), prefix);
    }

    public TextConnection getTextConnection() {
        return textConnection;
    }

    public InputCallback getInputSession() {
        return suggestionEngine.listener;
    }
}
