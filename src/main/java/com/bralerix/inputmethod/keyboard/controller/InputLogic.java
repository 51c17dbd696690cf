/*
 * Turns key, delete, function-key and gesture events into edits on the text connection held by an
 * InputController, keeps a word composer in step, and asks a SuggestionEngine for candidates. Key
 * handling runs on the calling thread, while a WorkerHandler on its own HandlerThread computes
 * suggestions and posts each result to a UiHandler. The UiHandler stores the result, styles the
 * composing text and notifies weakly held InputEvent listeners. A shared sequence number, bumped
 * under a lock by every request, lets a worker result be dropped when a newer request was made
 * meanwhile. Callers bracket each key with beforeKeyEvent and afterKeyEvent, which track rapid
 * repeated deletes, the double-space window and whether the last committed word's state survives
 * to the next key.
 */
package com.bralerix.inputmethod.keyboard.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.style.SuggestionSpan;
import android.view.KeyEvent;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.core.dictionary.internal.DictionaryType;
import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.core.engine.NgramContextMap;
import com.android.inputmethod.core.engine.SuggestionEngine;
import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.InputMode;
import com.android.inputmethod.latin.KeyLogger;
import com.android.inputmethod.latin.utils.CodePointUtils;
import com.android.inputmethod.latin.utils.TextRange;
import com.android.inputmethod.latin.utils.DictionaryFileListFactory;
import com.android.inputmethod.latin.utils.EditorInfoUtils;
import com.android.inputmethod.latin.utils.InputModeUtils;
import com.android.inputmethod.latin.utils.WordSplitter;
import com.emoji.util.CharacterChecker;
import com.nordara.inputmethod.InputPointers;
import com.nordara.inputmethod.SuggestedWords;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.typing.stats.EmojiStats;
import com.bralerix.inputmethod.keyboard.typing.stats.EventCounter;
import com.bralerix.inputmethod.keyboard.typing.stats.InputSession;
import com.bralerix.inputmethod.keyboard.settings.AnalyticsService;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.helper.InputStats;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.common.MessageSender;
import com.bralerix.inputmethod.keyboard.ui.common.TextFitUtils;
import com.bralerix.inputmethod.keyboard.voice.VoiceSessionTracker;
import com.bralerix.inputmethod.compat.AutoCorrectSpans;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Handles key input and schedules suggestion fetching on a worker thread;
 * results are delivered back to the main thread.
 */

class InputLogic {

    /**
     * State returned by the composer's commitWord for the last committed word, read by
     * acceptAutoCorrection and by handleDelete through isCorrectionPending. It is set to
     * InputMode.EMPTY on reset and after a reverted correction, and afterKeyEvent resets it after
     * most keys.
     */
    InputMode currentWordState;
    /**
     * Current layout. While it is null, getCapsMode yields 0 and both suggestion paths produce
     * nothing, since they need its proximity info.
     */
    Keyboard keyboard;
    /**
     * Set whenever a key, delete or pick changes the text; cleared only when a delete finds
     * nothing before the cursor.
     */
    boolean inputChanged;
    /**
     * Mirrors willAutoCorrect of the latest shown suggestions, and beforeKeyEvent clears it when
     * no word is composing.
     */
    boolean suggestionsPending;
    /**
     * Text that the next delete removes in one step if it still matches the text before the
     * cursor. beforeKeyEvent clears it for every key not routed to handleDelete, and handleDelete
     * clears it once used.
     */
    String pendingRevert;

    // Number of continuous delete presses
    private int deleteCount = 0;

    /**
     * Shared holder of the composer, text connection, cursor offsets, typing state and current
     * suggestions; every handler here reads and mutates it.
     */
    private InputController inputState;
    private UiHandler uiHandler;
    /**
     * Posts to the HandlerThread started in the constructor, so suggestion computation and gesture
     * decoding run off the calling thread.
     */
    private WorkerHandler workerHandler;
    private SuggestionEngine suggestionEngine;
    /**
     * Held weakly. Each notification loop skips cleared references, but cleared entries stay in
     * the list until removeListener drops them.
     */
    private List<WeakReference<InputEvent>> listeners;
    /**
     * Uptime of the previous key, compared in beforeKeyEvent against a 200 ms gap to decide
     * whether a delete continues a run.
     */
    private long lastKeyTime;
    /**
     * Event time of the last space, stored by handleSeparatorKey and zeroed by beforeKeyEvent for
     * any other code point, so maybeDoubleSpacePeriod only fires when the previous key was a space
     * within the timeout.
     */
    private long lastSpaceTime;
    /**
     * Incremented for every suggestion request and every sequenced gesture result; a
     * SuggestionTask whose id no longer equals it drops its result. It is guarded by sequenceLock
     * because the worker and caller threads both touch it.
     */
    private int sequenceNumber;
    private final Object sequenceLock = new Object();
    /**
     * Set by every beforeKeyEvent and cleared only after handleSeparatorKey commits an
     * auto-correction. That keeps the commit's currentWordState alive through afterKeyEvent, so a
     * following delete can revert it.
     */
    private boolean keyEventPending;

    /**
     * Keeps the selection and the capitalization cycle between recapitalize presses, so repeated
     * presses on the same selection rotate through forms instead of restarting.
     */
    WordSplitter wordSplitter;

    /**
     * Callback for picked suggestions and committed text. It updates counters, commits the word in
     * one batch edit, then either fans the word out to listeners or refreshes suggestions.
     */
    InputCallback listener = new InputCallback() {

        @Override
        public void onSuggestionPicked(int index, SuggestedWords.SuggestedWordInfo wordInfo) {
            InputSession.getInstance().countInsertion();

            // Ordered so at most one counter moves. A pick that extends the typed word counts as
            // typed. Otherwise a pick at index 1 while auto-correcting to a different word counts
            // as phantom. Otherwise a delete is counted only if sessionCounted is set.
            if (EventCounter.isPrefixOf(inputState.wordComposer.getTypedWord(), wordInfo.word)) {
                EventCounter.countWordTyped();
            } else if (index == 1 && inputState.suggestedWords.willAutoCorrect
                    && !wordInfo.word.equals(inputState.wordComposer.getTypedWord())) {
                EventCounter.countPhantom();
            } else if (EventCounter.sessionCounted) {
                EventCounter.countDelete();
            }

            // Only picks from the emoji dictionary are recorded; any non-null dictionary is cast
            // to DictionaryType.
            if (wordInfo.dictionary != null && ((DictionaryType) wordInfo.dictionary).mDictType.equals("main_emoji")) {
                EmojiStats.recordSuggestionClicked();
            }

            KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
            inputState.textConnection.beginBatchEdit();

            // Insert a space before the picked word when needed
            if (inputState.typingState == TypingState.PHANTOM && wordInfo.word.length() > 0 && !inputState.wordComposer.isRevertible()
                    && wordInfo.dictionary != null) {
                // In PHANTOM state a space goes before the pick, unless the composer is revertible
                // or the word has no dictionary. It is skipped only for a word whose first code
                // point is a separator not listed as preceded by space, so a pick starting with a
                // letter always gets the space.
                int codePoint = Character.codePointAt(wordInfo.word, 0);
                final boolean isWordSeparator = settings.isWordSeparator(codePoint);
                final boolean isSymbolPrecededBySpace = settings.isSymbolPrecededBySpace(codePoint);
                if (isWordSeparator == false || isSymbolPrecededBySpace) {
                    insertAutomaticSpace();
                }
            }

            // Marked before commitWord, which inserts the word inside the still-open batch edit.
            inputChanged = true;
            // Action 1 with an empty typed string; commitWord inserts the word, records the
            // correction context and replaces currentWordState.
            commitWord(wordInfo.word, 1, "");
            inputState.textConnection.endBatchEdit();

            // Set after the batch closes; PHANTOM makes the next letter, or the next symbol listed
            // as preceded by space, insert an automatic space first.
            inputState.typingState = TypingState.PHANTOM;

            // Kinds 0 and 10 mark the pick as a lexicon word. When the engine does not hold it yet
            // and is ready, listeners get onTextCommitted instead of a suggestion refresh.
            boolean inLexicon = wordInfo.hasKind(0) || wordInfo.hasKind(10);
            boolean commitMultiple = inLexicon && !suggestionEngine.hasWord(wordInfo.word);
            if (commitMultiple && suggestionEngine.isReady()) {
                for (WeakReference<InputEvent> listener : listeners) {
                    if (listener.get() != null) {
                        listener.get().onTextCommitted(wordInfo.word);
                    }
                }
            } else {
                // Otherwise suggestions are refreshed for the new context and the session counter
                // is bumped.
                refreshSuggestions();
                EventCounter.countSession();
            }
            InputStats.startNewSession(inputState.inputService);
        }

        @Override
        public void onTextCommitted(String text) {
            // Empty or null text is never added to the user dictionary.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            String word = text;
            // In a lower-case mode the word is stored lower-cased in the current locale, so
            // "Hello" is learned as "hello"; otherwise it is stored as given.
            boolean lowercase = InputModeUtils.isLowerCaseMode(currentWordState.mode);
            if (lowercase) {
                Locale current = CurrentLocaleHolder.getInstance().getLocale();
                word = text.toLowerCase(current);
            }
            suggestionEngine.addToUserDictionary(word);
        }
    };

    InputLogic(InputController state, SuggestionEngine engine) {
        // Started once here, so every WorkerHandler message of this object runs on this thread.
        HandlerThread thread = new HandlerThread(WorkerHandler.class.getSimpleName());
        thread.start();
        workerHandler = new WorkerHandler(thread.getLooper());
        // The no-argument Handler constructor binds to the looper of the thread creating this
        // object, which is where UI messages are then handled.
        uiHandler = new UiHandler();
        listeners = new ArrayList<>();
        wordSplitter = new WordSplitter();

        inputState = state;
        suggestionEngine = engine;
    }

    /**
     * Clears delete tracking, the sequence, the pending revert, the splitter and word state, then
     * posts a delayed worker reset and a start-of-input notice that reaches notifyEditorInfo.
     */
    void reset() {
        deleteCount = 0;
        // Under the lock because the worker reads the sequence when delivering; the next request
        // then starts again at 1.
        synchronized (sequenceLock) {
            sequenceNumber = 0;
        }
        pendingRevert = null;

        wordSplitter.reset();
        currentWordState = InputMode.EMPTY;

        MessageSender.sendDelayed(workerHandler, WorkerHandler.MSG_RESET, 0, 0, null, true, 500);
        // Notify listeners about the current editor
        MessageSender.sendSoon(uiHandler, UiHandler.MSG_INPUT_START);
    }

    /**
     * The composing flag is read before reset clears it, so resetCursorState learns whether a
     * composing region existed at the cursor.
     */
    void resetInputState(int cursor) {
        boolean composing = inputState.wordComposer.isComposing();
        inputState.wordComposer.reset();
        currentWordState = InputMode.EMPTY;
        inputState.textConnection.resetCursorState(cursor, composing);
    }

    /**
     * Requests and callbacks read the field when they run, so a swap affects only suggestions
     * computed after it.
     */
    void setSuggestionEngine(SuggestionEngine engine) {
        suggestionEngine = engine;
    }

    /**
     * The limit travels as arg1. handleInputPointers treats -1 as a direct decode that may commit
     * the top word, and any other value as a sequenced suggestion update.
     */
    void sendGesturePoints(InputPointers pointers, int limit) {
        MessageSender.sendSoonWithArgAndObj(workerHandler, WorkerHandler.MSG_GESTURE_INPUT, limit, pointers);
    }

    /**
     * Stored weakly, so the caller must keep its own reference for the listener to stay
     * registered. Adding the same listener twice keeps two entries.
     */
    void addListener(InputEvent listener) {
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Routes function codes and ignores any code not listed. Two codes move the cursor through
     * postCursorUpdate with +1 or -1, and two others perform editor actions directly.
     */
    void onKeyEvent(InputEvent2 event) {
        switch (event.functionCode) {
            case -12:
                handleNewlineKey(event);
                break;
            case -1:
                recapitalizeSelection();
                break;
            case -24:
            case -23:
            case -22:
            case -21:
                handleFunctionKey(event);
                break;
            case -19:
                postCursorUpdate(1);
                break;
            case -18:
                postCursorUpdate(-1);
                break;
            case -9:
                inputState.textConnection.performEditorAction(EditorInfo.IME_ACTION_PREVIOUS);
                InputSession.getInstance().deleteCount++;
                break;
            case -8:
                inputState.textConnection.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                InputSession.getInstance().deleteCount++;
                break;
            case -7:
                CurrentLocaleHolder.getInstance().attach(inputState.inputService);
                break;
            case -6:
                scheduleWordsRestored();
                break;
            case -5:
                handleDelete(event);
                break;
            default:
                break;
        }
    }

    /**
     * Commits the typed word with action 0, passing the given string as commitWord's typed
     * argument. Nothing happens when not composing or when the typed word is empty.
     */
    void commitComposingText(String word) {
        if (!inputState.wordComposer.isComposing()) {
            return;
        }
        String composing = inputState.wordComposer.getTypedWord();

        if (composing.length() > 0) {
            commitWord(composing, 0, word);
            refreshSuggestions();
        }
    }

    /**
     * Type 1 is never learned. Any other type builds an n-gram context from the composer, the
     * current word state and the text connection, and passes the pair to the engine.
     */
    void learnWord(String previousWord, String word, int type) {
        if (type != 1) {
            NgramContextMap context = suggestionEngine.createContext(inputState.wordComposer, currentWordState, inputState.textConnection);
            suggestionEngine.learnWord(previousWord, context, word);
        }
    }

    /**
     * A space is inserted only when both settings hold and the text before the cursor is not
     * URL-like.
     */
    void insertAutomaticSpace() {
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        if (settings.isGesturePreviewTrail() && settings.isSpaceLanguage()) {
            final CharSequence textBeforeCursor = inputState.getTextBeforeCursor();
            if (!TextFitUtils.isUrlLike(textBeforeCursor)) {
                // clearComposingWord commits the code point as text; 32 is a space.
                clearComposingWord(32);
            }
        }
    }

    /**
     * Compares by identity and removes only the first matching entry.
     */
    void removeListener(InputEvent listener) {
        Iterator<WeakReference<InputEvent>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<InputEvent> event = iterator.next();
            if (event.get() == listener) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * For a newline code point, the editor's action may replace the key. Action 256 performs the
     * editor's own actionId. Any other action except NONE is performed and posts the cleared
     * notice. Only with no action does the newline reach dispatchKeyEvent as text.
     */
    void onKeyPress(InputEvent2 event) {
        if (event.codePoint == 10) {
            InputSession.getInstance().deleteCount++;
            EditorInfo info = inputState.inputService.getCurrentInputEditorInfo();
            final int actionId = EditorInfoUtils.getImeAction(info);
            if (256 == actionId) {
                inputState.textConnection.performEditorAction(info.actionId);
                return;
            } else if (EditorInfo.IME_ACTION_NONE != actionId) {
                inputState.textConnection.performEditorAction(actionId);
                MessageSender.send(uiHandler, UiHandler.MSG_WORDS_CLEARED);
                return;
            }
        }
        dispatchKeyEvent(event);
    }

    /**
     * Deletes the typed word plus its suffix before the cursor and puts currentWordState's
     * correctedWord back as composing text. For typed "teh" with suffix " ", 4 characters are
     * deleted.
     */
    private void acceptAutoCorrection() {
        String previous = currentWordState.previousWord;
        String correct = currentWordState.correctedWord;
        String typed = currentWordState.typedWord;
        int length = typed.length() + currentWordState.suffix.length();
        KeyLogger.logAccept(typed, previous, correct);

        // Deletes before the cursor only, so the cursor must still sit right after the suffix.
        inputState.textConnection.deleteSurroundingText(length, 0);

        // Learned with type 3 only when both the previous and typed words are non-empty.
        if (!TextUtils.isEmpty(previous) && !TextUtils.isEmpty(typed)) {
            learnWord(previous, typed, 3);
        }
        inputState.wordComposer.setTypedWord(correct, KeyboardAccess.getKeyboard());
        inputState.textConnection.setComposingText(correct, 1);

        // Cleared so a second delete does not take this path again; suggestions are then requested
        // for the restored composing word.
        currentWordState = InputMode.EMPTY;

        requestSuggestions();
        EventCounter.countSwipe();
    }

    /**
     * Left and right first commit any composing word, with its auto-correction and an empty
     * separator. Then each of the four recognized codes is sent as a DPAD key press.
     */
    private void handleFunctionKey(InputEvent2 event) {
        InputSession.getInstance().pickCount++;

        // Commit the composing word before moving the cursor sideways
        if (event.functionCode == -23
                || event.functionCode == -24) {
            if (inputState.wordComposer.isComposing()) {
                // Captured before the commit so the selection can be collapsed at its length
                // afterwards.
                final CharSequence textBeforeCursor = inputState.getTextBeforeCursor();
                String s = "";
                if (textBeforeCursor != null) {
                    s = textBeforeCursor.toString();
                }
                commitCurrentAutoCorrection("");
                inputState.textConnection.setSelection(s.length(), s.length());
            }
        }

        if (event.functionCode == -23) {
            inputState.sendKeyPress(KeyEvent.KEYCODE_DPAD_LEFT);
        } else if (event.functionCode == -24) {
            inputState.sendKeyPress(KeyEvent.KEYCODE_DPAD_RIGHT);
        } else if (event.functionCode == -21) {
            inputState.sendKeyPress(KeyEvent.KEYCODE_DPAD_UP);
        } else if (event.functionCode == -22) {
            inputState.sendKeyPress(KeyEvent.KEYCODE_DPAD_DOWN);
        }
    }

    /**
     * Caps mode for a word that starts composing on the current keyboard.
     */
    int getCapsMode() {
        int capsMode;
        if (keyboard != null) {
            int keyboardType = keyboard.layout.type;
            if (keyboardType == 3 || keyboardType == 4) {
                capsMode = 3;
            } else if (keyboardType == 1) {
                capsMode = 1;
            } else if (keyboardType == 2) {
                capsMode = 5;
            } else {
                capsMode = 0;
            }
        } else {
            capsMode = 0;
        }

        // Only the value 5 is refined from the flags returned by getSuggestionCount. Bit 0x1000
        // set gives 7, other non-zero flags keep 5, and zero gives 0; for example, flags 0x1000
        // give 7 and 0x2000 give 5.
        if (capsMode != 5) {
            return capsMode;
        }
        final int capsFlags = inputState.getSuggestionCount();
        if ((capsFlags & 0x1000) != 0) {
            return 7;
        } else if (capsFlags != 0) {
            return 5;
        }
        return 0;
    }

    /**
     * True for a letter or digit, a closing quote or bracket, '>', '+', or a code point in the
     * Unicode other-symbol category. maybeDoubleSpacePeriod only converts two spaces that follow
     * such a character.
     */
    private boolean canPrecedeDoubleSpacePeriod(int codePoint) {
        return Character.isLetterOrDigit(codePoint)
                || codePoint == '\''
                || codePoint == '"'
                || codePoint == ')'
                || codePoint == ']'
                || codePoint == '}'
                || codePoint == '>'
                || codePoint == '+'
                || Character.getType(codePoint) == Character.OTHER_SYMBOL;
    }

    /**
     * Inserts the final word first, then reads the correction context from the text connection
     * after the insert. It hands word, action, typed string and correction to the composer, whose
     * returned state becomes currentWordState.
     */
    private void commitWord(String word, int action, String typed) {
        String prior = inputState.wordComposer.getPreviousWord();
        String typing = inputState.wordComposer.getTypedWord();
        // Counts a commit only when the final word equals what was typed and no automatic space
        // was inserted for it.
        if (typing.equals(word) && !inputState.autoSpaceInserted) {
            EventCounter.countCommitted();
        }

        // Logs the previous word, or the typed word when no previous word is set.
        String type = (prior == null ? typing : prior);
        KeyLogger.logLearn(type, typing, word);
        inputState.textConnection.insertText(word, 1);

        final String correction = getCorrectionFor(word);
        currentWordState = inputState.wordComposer.commitWord(action, word, typed, correction);
        // Cleared after every commit, so the flag applies only to the word it was set for.
        inputState.autoSpaceInserted = false;
    }

    /**
     * Rebuilds the event as a plain key press carrying '\n' with the same flags and states and
     * dispatches it directly, so onKeyPress's editor-action check is not applied.
     */
    private void handleNewlineKey(InputEvent2 event) {
        InputSession.getInstance().swapCount++;
        dispatchKeyEvent(new InputEvent2(InputEvent2.EventType.EVENT_KEYPRESS, null, null, event.flags, '\n', event.functionCode, event.keyState, event.keyFlags));
    }

    /**
     * Returns true only in WEAK or SWAP_PUNCTUATION state, when distantPeriod is set and the
     * symbol is listed as followed by space but not preceded by space. As side effects, a newline
     * in SWAP_PUNCTUATION or a symbol with neither listing removes the space before the cursor.
     */
    private boolean shouldSwapPunctuation(int codePoint, boolean distantPeriod) {
        if (10 == codePoint && TypingState.SWAP_PUNCTUATION == inputState.typingState) {
            inputState.textConnection.removeSpaceBeforeCursor();
            return false;
        }

        if (TypingState.WEAK == inputState.typingState || TypingState.SWAP_PUNCTUATION == inputState.typingState) {
            if (distantPeriod) {
                KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
                if (settings.isSymbolPrecededBySpace(codePoint)) {
                    return false;
                }
                if (settings.isSymbolFollowedBySpace(codePoint)) {
                    return true;
                }
                // Otherwise, get rid of the space and leave punctuation
                inputState.textConnection.removeSpaceBeforeCursor();
            }
        }
        return false;
    }

    /**
     * Posts MSG_BATCH_DONE with the delta as arg1; refreshListeners then passes it to each
     * listener's onEditorAction.
     */
    private void postCursorUpdate(int delta) {
        InputSession.getInstance().spaceCount++;
        MessageSender.sendWithArg(uiHandler, UiHandler.MSG_BATCH_DONE, delta);
    }

    /**
     * Runs on the UI thread for a decoded gesture whose top word is non-empty. The top word
     * becomes composing text, after an automatic space in PHANTOM state.
     */
    private void commitSuggestion(Message msg) {
        SuggestedWords suggestedWords = (SuggestedWords) msg.obj;
        String choice = suggestedWords.isEmpty() ? null : suggestedWords.getWord(0);

        inputState.textConnection.beginBatchEdit();
        if (TypingState.PHANTOM == inputState.typingState) {
            insertAutomaticSpace();
        }
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        if (settings.isGestureSpaceAware()) {
            // With space-aware gestures, text up to and including the last space is committed and
            // only the rest composes. For "good morning", lastIndexOf gives 4, so "good " is
            // inserted and "morning" composes; with no space the index becomes 0 and the whole
            // word composes.
            int lastIndexOfSpace = choice.lastIndexOf(32) + 1;
            if (lastIndexOfSpace != 0) {
                CharSequence text = choice.substring(0, lastIndexOfSpace);
                inputState.textConnection.insertText(text, 1);
            }
            choice = choice.substring(lastIndexOfSpace);
        }
        inputState.wordComposer.setTypedWord(choice);
        inputState.textConnection.setComposingText(choice, 1);
        inputChanged = true;
        inputState.textConnection.endBatchEdit();
        inputState.suggestedWords = suggestedWords;
        // PHANTOM lets the next letter add a space before it; listeners only hear about the
        // suggestions while gesture input is active.
        inputState.typingState = TypingState.PHANTOM;
        if (settings.isGestureInputActive()) {
            for (WeakReference<InputEvent> listener : listeners) {
                if (listener.get() != null) {
                    listener.get().onSuggestionsReady(suggestedWords, msg.arg1 == 1);
                }
            }
        }
    }

    private CharSequence createStyledWord(String word) {
        return AutoCorrectSpans.createAutoCorrectText(inputState.inputService, word);
    }

    /**
     * Logs a reset and commits the code point as new text. Callers use it for separators,
     * automatic spaces and characters that do not compose.
     */
    private void clearComposingWord(int primaryCode) {
        KeyLogger.logReset();
        inputState.textConnection.insertText(CodePointUtils.fromCodePoint(primaryCode), 1);
    }

    /**
     * Ends composing, passes arg1 to every listener's onEditorAction, resets the composer at
     * cursorStart and schedules a layout notice.
     */
    private void refreshListeners(Message msg) {
        inputState.textConnection.finishComposingText();
        for (WeakReference<InputEvent> listener : listeners) {
            if (listener.get() != null) {
                listener.get().onEditorAction(msg.arg1);
            }
        }
        resetInputState(inputState.cursorStart);
        scheduleLayoutUpdate();
    }

    /**
     * Returns the text from getLastWord when the engine accepts it, the n-gram context and the
     * candidate as a valid sequence, else null. It also returns null for an empty word or with
     * auto-correct off. It runs after the insert, so the read sees the committed text.
     */
    private String getCorrectionFor(String word) {
        if (TextUtils.isEmpty(word)) {
            return null;
        }
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        if (!settings.isAutoCorrectEnabled()) {
            return null;
        }
        String before = inputState.textConnection.getLastWord(settings.getWordSeparators(), 2);
        // A capitalized word that is not all caps is checked lower-cased, so "Hello" becomes
        // "hello" while "HELLO" is kept.
        String candidate = inputState.wordComposer.isCapitalized() && !inputState.wordComposer.isAllCaps()
                ? word.toLowerCase(CurrentLocaleHolder.getInstance().getLocale()) : word;
        NgramContextMap context = suggestionEngine.createContext(inputState.wordComposer, currentWordState, inputState.textConnection);
        if (suggestionEngine.isValidSequence(before, context, candidate)) {
            return before;
        }
        return null;
    }

    /**
     * Sends the values of getSuggestionCount and getSuggestedWordIndex to each listener's
     * onSelectionUpdated.
     */
    private void notifyCursorMoved() {
        final int count = inputState.getSuggestionCount();
        final int mIndex = inputState.getSuggestedWordIndex();
        for (WeakReference<InputEvent> listener : listeners) {
            if (listener.get() != null) {
                listener.get().onSelectionUpdated(count, mIndex);
            }
        }
    }

    /**
     * Restores the word the cursor just ended as composing text and offers its suggestion spans.
     * It acts only in space languages, with a collapsed, non-negative cursor at a word end.
     */
    private void updateSpellingSuggestions() {
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        if (!settings.isSpaceLanguage()) {
            return;
        }
        if (inputState.cursorStart != inputState.cursorEnd) {
            return;
        }
        if (inputState.cursorStart < 0) {
            return;
        }

        if (inputState.textConnection.isAtWordEnd()) {
            TextRange composing = inputState.textConnection.findWordAt(settings.getWordSeparators(), 0);
            if (composing != null && composing.getSpanCount() > 0) {
                int spanStart = composing.getStart();
                // A word that starts after the cursor is left alone.
                if (spanStart > inputState.cursorStart) {
                    return;
                }

                ArrayList<SuggestedWords.SuggestedWordInfo> list = DictionaryFileListFactory.newSuggestionList();
                String raw = composing.text.toString();
                int codePoint = raw.codePointAt(0);
                // Words starting with a non-word character, an apostrophe or a hyphen are left
                // alone.
                if (settings.isWordCharacter(codePoint) && '\'' != codePoint && '-' != codePoint) {
                    SuggestionSpan[] spans = composing.getSpans();
                    int index = 0;
                    for (SuggestionSpan span : spans) {
                        for (final String s : span.getSuggestions()) {
                            index++;
                            // index counts every span suggestion, including skipped ones, so
                            // scores fall from 17. For suggestions "the", "tea", "teh" on raw
                            // "teh", "the" scores 17, "tea" 16, and "teh" is skipped.
                            if (!TextUtils.equals(s, raw)) {
                                SuggestedWords.SuggestedWordInfo info = new SuggestedWords.SuggestedWordInfo(s, "", 18 - index, 9,
                                        DictionaryType.DICTIONARY_RESUMED, -1, -1);
                                list.add(info);
                            }
                        }
                    }
                    inputState.wordComposer.setTypedWord(raw, keyboard);
                    inputState.wordComposer.setCodePointLength(raw.codePointCount(0, spanStart));
                    inputState.textConnection.setComposingRegion(inputState.cursorStart - spanStart, inputState.cursorEnd + composing.getLength());
                    KeyLogger.logWord(inputState.wordComposer.getTypedWord());
                    // With no span alternatives the engine is asked; otherwise the span list is
                    // published directly, without a sequence bump.
                    if (list.isEmpty()) {
                        requestSuggestions();
                    } else {
                        SuggestedWords suggestedWords = new SuggestedWords(list, true, false, false, false, false);
                        inputState.suggestedWords = suggestedWords;
                        for (WeakReference<InputEvent> listener : listeners) {
                            if (listener.get() != null) {
                                listener.get().onSuggestionsReady(suggestedWords, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resynchronizes cursor offsets from up to 1024 characters before the cursor; null text marks
     * both offsets -1.
     */
    private void resetCursorPosition() {
        final CharSequence beforeText = inputState.textConnection.getTextBeforeCursor2(1024, 0);
        if (beforeText == null) {
            inputState.cursorEnd = -1;
            inputState.cursorStart = -1;
        } else {
            final int textLength = beforeText.length();
            // && binds before ||. The read length is adopted when it exceeds cursorStart, or when
            // both are under 1024 so the read covered all text. With cursorStart 2000 and a full
            // 1024-character read, the stored offset is kept; with cursorStart 10 and 8 characters
            // read, it becomes 8.
            if (textLength > inputState.cursorStart || textLength < 1024 && inputState.cursorStart < 1024) {
                inputState.cursorStart = textLength;
                inputState.cursorEnd = textLength;
            }
        }
    }

    /**
     * Notify UI components that editor is ready
     */
    private void notifyEditorInfo() {
        // The editor info and the surrounding text are fetched again for each live listener.
        for (WeakReference<InputEvent> listener : listeners) {
            if (listener.get() != null) {
                EditorInfo info = inputState.inputService.getCurrentInputEditorInfo();
                listener.get().onStartInput(info, inputState.getSurroundingText());
            }
        }
    }

    /**
     * Calls onFinishInput on each live listener; reached through MSG_WORDS_CLEARED after
     * onKeyPress performs an editor action.
     */
    private void notifyInputStarted() {
        for (WeakReference<InputEvent> listener : listeners) {
            if (listener.get() != null) {
                listener.get().onFinishInput();
            }
        }
    }

    /**
     * Calls reset on each live listener; reached through MSG_WORDS_RESTORED.
     */
    private void notifyInputEnded() {
        for (WeakReference<InputEvent> listener : listeners) {
            if (listener.get() != null) {
                listener.get().reset();
            }
        }
    }

    /**
     * Posts a layout notice before queuing a suggestion request.
     */
    private void refreshSuggestions() {
        scheduleLayoutUpdate();
        requestSuggestions();
    }

    /**
     * Runs on the worker and uses the current sequence without bumping it, so the result survives
     * only if no request was made while it was computed. For example, a request moves the sequence
     * to 5 and the worker starts with 5. Another key then moves it to 6, so result 5 is dropped
     * and the queued update delivers under 6.
     */
    private void deliverSuggestions() {
        new SuggestionTask(currentSequence()).onSuggestionsResult(getSuggestions(0, -1), false);
    }

    /**
     * Both accessors lock because the caller thread bumps the sequence while worker tasks compare
     * against it.
     */
    private int nextSequence() {
        synchronized (sequenceLock) {
            return ++sequenceNumber;
        }
    }

    private int currentSequence() {
        synchronized (sequenceLock) {
            return sequenceNumber;
        }
    }

    /**
     * Returns EMPTY when gesture input is inactive, when nothing is composing and next-word
     * prediction is off, or when no keyboard is set. Otherwise the engine is queried with a fresh
     * context and an empty layout array.
     */
    private SuggestedWords getSuggestions(int total, int limit) {
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        if (!settings.isGestureInputActive()) {
            return SuggestedWords.EMPTY;
        }

        final boolean active = inputState.wordComposer.isComposing() || settings.isNextWordPrediction();
        if (!active) {
            return SuggestedWords.EMPTY;
        }

        if (keyboard == null) {
            return SuggestedWords.EMPTY;
        }

        NgramContextMap context = suggestionEngine.createContext(inputState.wordComposer, currentWordState, inputState.textConnection);
        int[] layout = new int[0];
        return suggestionEngine.getSuggestions(inputState.wordComposer, inputState.getTextConnection(), context, keyboard.getProximityInfo(), layout, total, limit);
    }

    /**
     * UI-thread end of every suggestion result. It stores the result and, when it will
     * auto-correct, sets the composer's previous word to entry 1 and restyles the composing word
     * with auto-correct spans.
     */
    private void handleSuggestionsMessage(Message msg) {
        SuggestedWords suggestedWords = (SuggestedWords) msg.obj;
        inputState.suggestedWords = suggestedWords;
        suggestionsPending = suggestedWords.willAutoCorrect;
        if (suggestionsPending) {
            if (suggestedWords.size() > 1) {
                String autoCorrection = suggestedWords.getWord(1);
                // This previous word is what commitCurrentAutoCorrection commits on the next
                // separator. requestSuggestions clears it, so a stale correction is not committed
                // while a new result is pending.
                inputState.wordComposer.setPreviousWord(autoCorrection);
            }
            inputState.textConnection.setComposingText(createStyledWord(inputState.wordComposer.getTypedWord()), 1);
            InputStats.sessionStarted = true;
        }
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        if (settings.isGestureInputActive()) {
            for (WeakReference<InputEvent> listener : listeners) {
                if (listener.get() != null) {
                    listener.get().onSuggestionsReady(suggestedWords, msg.arg1 == 1);
                }
            }
        }
    }

    /**
     * Runs on the worker. A limit of -1 decodes directly and hands the result to SuggestionLogger,
     * which can commit the top word, with no sequence check. Any other limit bumps the sequence,
     * which also invalidates an in-flight typing result, and the result is marked fromCode.
     */
    private void handleInputPointers(Message msg) {
        InputPointers pointers = (InputPointers) msg.obj;
        inputState.wordComposer.setPointers(pointers);
        if (msg.arg1 == -1) {
            if (keyboard == null) {
                return;
            }
            NgramContextMap c = suggestionEngine.createContext(inputState.wordComposer, currentWordState, inputState.textConnection);
            int[] layout = new int[0];
            SuggestedWords suggestions = suggestionEngine.getSuggestions(inputState.wordComposer, inputState.getTextConnection(), c, keyboard.getProximityInfo(), layout, 0, msg.arg1);
            new SuggestionLogger(pointers).logAndShow(suggestions, false);
        } else {
            new SuggestionTask(nextSequence()).onSuggestionsResult(getSuggestions(0, msg.arg1), true);
        }
    }

    /**
     * Record the time and count continuous delete presses
     */
    void beforeKeyEvent(InputEvent2 event) {
        // A delete run continues only for code -5 arriving within 200 ms of the previous key;
        // anything else resets the count. Three such deletes 150 ms apart count 1, 2 and 3, and a
        // 250 ms pause restarts at 1.
        long now = SystemClock.uptimeMillis();
        if (event.functionCode != -5 || now - lastKeyTime > 200) {
            deleteCount = 0;
        }
        lastKeyTime = now;

        // Reset the last space timer
        if (event.codePoint != 32) {
            lastSpaceTime = 0;
        }

        if (-5 != event.functionCode) {
            pendingRevert = null;
        }
        // suggestionsPending only survives while a word is composing.
        if (!inputState.wordComposer.isComposing()) {
            suggestionsPending = false;
        }
        // Read by afterKeyEvent to decide whether currentWordState is reset.
        keyEventPending = true;
    }

    /**
     * Posts MSG_RESTORE_SUGGESTIONS, so updateSpellingSuggestions runs on the UI handler's thread.
     */
    void scheduleSpellingCheck() {
        MessageSender.sendSoon(uiHandler, UiHandler.MSG_RESTORE_SUGGESTIONS);
    }

    /**
     * currentWordState is reset unless handleSeparatorKey cleared keyEventPending or the function
     * code is -1, -2 or -3; those cases keep it for the next key.
     */
    void afterKeyEvent(InputEvent2 event) {
        if (keyEventPending) {
            if (event.functionCode != -1
                    && event.functionCode != -2
                    && event.functionCode != -3) {
                currentWordState.reset();
            }
        }
    }

    void scheduleLayoutUpdate() {
        MessageSender.sendSoon(uiHandler, UiHandler.MSG_CURSOR_MOVED);
    }

    /**
     * The sequence is bumped before posting, so any result still being computed fails its check.
     * The previous word is cleared so the old auto-correction cannot be committed meanwhile.
     */
    void requestSuggestions() {
        EventCounter.sessionCounted = false;
        nextSequence();
        inputState.wordComposer.setPreviousWord(null);
        MessageSender.sendSoon(workerHandler, WorkerHandler.MSG_UPDATE_SUGGESTIONS);
    }

    /**
     * Branches in order. A composing word is shortened or reverted; else a pending correction or
     * revert text is undone; else the selection or the text before the cursor is removed. Every
     * path except the early returns ends with a log and a suggestion refresh.
     */
    private void handleDelete(InputEvent2 event) {
        InputSession.getInstance().backspaceCount++;
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        // Disable suggestions without composing text
        if (!inputState.wordComposer.isComposing() && settings.isNextWordPrediction()) {
            // With next-word prediction on and no composing word, the shown predictions are
            // dropped before deleting.
            if (inputState.suggestedWords != SuggestedWords.EMPTY) {
                inputState.suggestedWords = SuggestedWords.EMPTY;
            }
        }

        inputState.typingState = TypingState.NONE;
        deleteCount++;
        inputChanged = true;

        // An active composer is learned with type 1, which learnWord skips, and is reset before
        // the composing check.
        if (inputState.wordComposer.isActive()) {
            if (EngineManager.isEngineReady()) {
                learnWord("", inputState.wordComposer.getTypedWord(), 1);
            }
            resetInputState(inputState.cursorStart);
        }
        if (inputState.wordComposer.isComposing()) {
            // A revertible word is rebuilt through setComposingWord from its own text and learned
            // with type 2. Otherwise commitComposing is called and the voice tracker is told of a
            // backspace.
            if (inputState.wordComposer.isRevertible()) {
                String word = inputState.wordComposer.getTypedWord();
                inputState.wordComposer.reset();
                inputState.wordComposer.setComposingWord(word);

                if (!TextUtils.isEmpty(word) && EngineManager.isEngineReady()) {
                    learnWord("", word, 2);
                }
            } else {
                inputState.wordComposer.commitComposing();
                VoiceSessionTracker.getInstance().onBackspace();
            }
            requestSuggestions();
            inputState.textConnection.setComposingText(inputState.wordComposer.getTypedWord(), 1);
        } else {
            // A correction committed by the previous separator takes priority and ends the press
            // here; acceptAutoCorrection requests suggestions itself.
            if (currentWordState.isCorrectionPending()) {
                acceptAutoCorrection();
                return;
            }
            // The revert text is removed whole only if it still matches the text before the
            // cursor.
            if (pendingRevert != null && inputState.textConnection.matchesTextBeforeCursor(pendingRevert)) {
                inputState.textConnection.deleteSurroundingText(pendingRevert.length(), 0);
                pendingRevert = null;
                return;
            }
            if (inputState.cursorStart != inputState.cursorEnd) {
                // Delete the selection
                int key = inputState.cursorEnd - inputState.cursorStart;
                inputState.textConnection.setSelection(inputState.cursorEnd, inputState.cursorEnd);
                inputState.cursorEnd = inputState.cursorStart;
                inputState.textConnection.deleteSurroundingText(key, 0);
                VoiceSessionTracker.getInstance().onTextDeleted(key);
            } else {
                final int codePoint = inputState.textConnection.getCodePointBeforeCursor();
                final CharSequence textBeforeCursor = inputState.textConnection.getTextBeforeCursor2(1, 0);
                // The counter increment is undone and inputChanged is cleared, so an empty field
                // leaves no trace, and no refresh or stats update follows.
                if (codePoint == -1 && TextUtils.isEmpty(textBeforeCursor)) {
                    // There is nothing before the cursor
                    deleteCount -= 1;
                    inputChanged = false;
                    return;
                }
                // Smart delete sends a real DEL key for the editor to handle; otherwise
                // deleteWordBackward may remove a whole matching run.
                if (settings.getSettingsValues().isSmartDelete()) {
                    inputState.sendKeyPress(KeyEvent.KEYCODE_DEL);
                } else {
                    deleteWordBackward();
                }
                // Long continuous deletion removes an extra character
                if (deleteCount > 20 && inputState.textConnection.getCodePointBeforeCursor() != -1) {
                    // beforeKeyEvent restarts the count after a 200 ms gap, so only the 21st and
                    // later deletes of an unbroken run do this second removal.
                    deleteWordBackward();
                }
                // With gesture input in a space language, any selected text left after the delete
                // is moved into the composer and rewritten as composing text.
                if (settings.isGestureInputActive() && settings.isSpaceLanguage()) {
                    CharSequence text = inputState.textConnection.getSelectedText(0);
                    if (text != null) {
                        inputState.wordComposer.setTypedWord(text, KeyboardAccess.getKeyboard());
                        int length = text.length();
                        this.inputState.textConnection.deleteSurroundingText(length, 0);
                        this.inputState.textConnection.setComposingText(String.valueOf(text), 1);
                    }
                }
            }
            InputStats.onTextDeleted();
        }
        KeyLogger.logCommit(inputState.wordComposer, inputState.suggestedWords, event.functionCode);
        refreshSuggestions();
    }

    /**
     * Deletes one code point (two chars for a supplementary one), unless a run of 14 down to 1
     * chars before the cursor is a word part per CharacterChecker; then the longest such run goes.
     * The voice tracker learns the count.
     */
    private void deleteWordBackward() {
        final int codePoint = inputState.textConnection.getCodePointBeforeCursor();
        final int multipleChar = Character.isSupplementaryCodePoint(codePoint) ? 2 : 1;
        int index = multipleChar;
        for (int n = 14; n > 0; --n) {
            // A matching sequence of up to 14 chars is deleted at a single stroke
            String word = String.valueOf(inputState.textConnection.getTextBeforeCursor2(n, 0));
            if (CharacterChecker.isWordPart(word)) {
                index = n;
                break;
            }
        }
        inputState.textConnection.deleteSurroundingText(index, 0);
        VoiceSessionTracker.getInstance().onTextDeleted(index);
    }

    /**
     * With a collapsed cursor not at 0, this only refreshes caps mode and suggestions. With a
     * selection, it replaces the selected text by the splitter's next capitalization and selects
     * it again.
     */
    private void recapitalizeSelection() {
        InputSession.getInstance().recapitalizeCount++;
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        if (inputState.cursorStart == inputState.cursorEnd && inputState.cursorStart != 0) {
            inputState.wordComposer.setCapsMode(getCapsMode());
            requestSuggestions();
        }
        if (inputState.cursorStart == inputState.cursorEnd) {
            return;
        }
        // A new splitter run starts only when none is running or the selection moved; otherwise
        // the same run rotates, so repeated presses cycle forms.
        if (!wordSplitter.isStarted() || !wordSplitter.isSetAt(inputState.cursorStart, inputState.cursorEnd)) {
            CharSequence selectedText = inputState.textConnection.getSelectedText(0);
            if (TextUtils.isEmpty(selectedText)) {
                return;
            }
            wordSplitter.start(inputState.cursorStart, inputState.cursorEnd, selectedText.toString(),
                    CurrentLocaleHolder.getInstance().getLocale(), settings.getWordSeparators());
            // Trimming can shrink the range, and then the selection is narrowed to match before
            // rotating.
            wordSplitter.trim();
            if (!wordSplitter.isSetAt(inputState.cursorStart, inputState.cursorEnd)) {
                inputState.cursorStart = wordSplitter.getNewCursorStart();
                inputState.cursorEnd = wordSplitter.getNewCursorEnd();
                inputState.textConnection.setSelection(inputState.cursorStart, inputState.cursorEnd);
            }
        }
        wordSplitter.rotate();
        int length = inputState.cursorEnd - inputState.cursorStart;
        // The selection is replaced by moving the cursor to its end, deleting its length backwards
        // and inserting the new string; the splitter's offsets are then selected again.
        inputState.textConnection.setSelection(inputState.cursorEnd, inputState.cursorEnd);
        inputState.textConnection.deleteSurroundingText(length, 0);
        inputState.textConnection.insertText(wordSplitter.getRecapitalizedString(), 0);
        inputState.cursorStart = wordSplitter.getNewCursorStart();
        inputState.cursorEnd = wordSplitter.getNewCursorEnd();
        inputState.textConnection.setSelection(inputState.cursorStart, inputState.cursorEnd);
        scheduleLayoutUpdate();
    }

    private void scheduleWordsRestored() {
        InputSession.getInstance().restoreCount++;
        MessageSender.send(uiHandler, UiHandler.MSG_WORDS_RESTORED);
    }

    /**
     * Separators and Unicode other-symbol characters go to handleSeparatorKey. Any other character
     * first ends a PHANTOM state by resetting an active composer or committing the composing word.
     * Both paths mark input changed and refresh suggestions.
     */
    private void dispatchKeyEvent(InputEvent2 event) {
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        if (settings.isWordSeparator(event.codePoint) || Character.getType(event.codePoint) == Character.OTHER_SYMBOL) {
            handleSeparatorKey(event);
        } else {
            if (TypingState.PHANTOM == inputState.typingState) {
                if (inputState.wordComposer.isActive()) {
                    if (EngineManager.isEngineReady()) {
                        learnWord("", inputState.wordComposer.getTypedWord(), 1);
                    }
                    resetInputState(inputState.cursorStart);
                } else {
                    commitComposingText("");
                }
            }
            handleCharacterKey(event);
            // NONE after a character, so the automatic space is added at most once after a pick.
            inputState.typingState = TypingState.NONE;
        }
        inputChanged = true;
        refreshSuggestions();
    }

    /**
     * Either extends the composer and rewrites the composing text, or commits the character or
     * event text directly.
     */
    private void handleCharacterKey(InputEvent2 event) {

        boolean composing = inputState.wordComposer.isComposing();
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);

        // Word connectors get no automatic space before them.
        if (inputState.typingState == TypingState.PHANTOM && !settings.isWordConnector(event.codePoint)) {
            insertAutomaticSpace();
        }

        if (inputState.wordComposer.isActive()) {
            resetInputState(inputState.cursorStart);
            composing = false;
        }

        // A new word starts composing only with gesture input active and either the cursor not at
        // a word end or a non-space language. It never starts with an apostrophe or hyphen; in
        // those cases the character is committed at once.
        if (!composing && (settings.isWordCharacter(event.codePoint) || !TextUtils.isEmpty(event.text))) {
            if (settings.isGestureInputActive()) {
                if (!inputState.textConnection.isAtWordEnd() || !settings.isSpaceLanguage()) {
                    composing = '\'' != event.codePoint && '-' != event.codePoint;
                    inputState.wordComposer.reset();
                }
            }
        }

        if (composing) {
            // Code -4 carries its text in event.text, added char by char; an empty text adds
            // nothing.
            if (event.codePoint == -4) {
                if (!TextUtils.isEmpty(event.text)) {
                    for (int i = 0; i < event.text.length(); ++i) {
                        inputState.wordComposer.addCodePoint(event.text.charAt(i), event.keyState, event.keyFlags);
                    }
                }
            } else {
                inputState.wordComposer.addCodePoint(event.codePoint, event.keyState, event.keyFlags);
            }
            // Caps mode is set on the first character only, so later characters keep the word's
            // initial capitalization state.
            if (inputState.wordComposer.getLength() == 1) {
                // At the beginning of a word
                inputState.wordComposer.setCapsMode(getCapsMode());
            }
            inputState.textConnection.setComposingText(inputState.wordComposer.getTypedWord(), 1);
        } else {
            if (event.codePoint == -4) {
                if (!TextUtils.isEmpty(event.text)) {
                    inputState.textConnection.insertText(event.text, 1);
                }
            } else {
                clearComposingWord(event.codePoint);
            }
        }
        KeyLogger.logKey(event.codePoint);
    }

    /**
     * Commits any composing word, through auto-correction when enabled and the text before the
     * cursor does not match, then inserts the separator. It then updates typing state for a
     * double-space period, a punctuation swap or a weak space.
     */
    private void handleSeparatorKey(InputEvent2 event) {
        boolean inBounds = false;
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        if (32 == event.codePoint) {
            // In a non-space language, a space while composing is swallowed: the word commits with
            // an empty separator and no space is inserted.
            inBounds = !settings.isSpaceLanguage() && inputState.wordComposer.isComposing();
        }

        if (inputState.wordComposer.isActive()) {
            if (EngineManager.isEngineReady()) {
                learnWord("", inputState.wordComposer.getTypedWord(), 1);
            }
            resetInputState(inputState.cursorStart);
        }

        if (inputState.wordComposer.isComposing()) {
            String previous = inputState.wordComposer.getPreviousWord();
            String current = inputState.wordComposer.getTypedWord();

            // For example, typed "teh" with previous word "the" and a space counts a typo fix and
            // commits "the". keyEventPending is then cleared, so afterKeyEvent keeps the resulting
            // word state for a later revert.
            if (settings.isAutoCorrectEnabled() && !inputState.isBeforeCursorMatch()) {
                String word = (inBounds) ? "" : CodePointUtils.fromCodePoint(event.codePoint);
                if (TextUtils.equals(word, " ")) {
                    KeyLogger.logSpace();
                    if (previous != null && !previous.equals(current)) {
                        EventCounter.countTypoFix();
                    }
                } else if (previous != null && !current.equals(previous)) {
                    EventCounter.countCorrected();
                }
                commitCurrentAutoCorrection(word);
                keyEventPending = false;
            } else {
                String word = CodePointUtils.fromCodePoint(event.codePoint);
                commitComposingText(word);
            }
        }

        final boolean isSymbolPrecededBySpace = settings.isSymbolPrecededBySpace(event.codePoint);

        // In PHANTOM state, a symbol listed as preceded by space gets the automatic space first.
        if (inputState.typingState == TypingState.PHANTOM && isSymbolPrecededBySpace) {
            insertAutomaticSpace();
        }

        if (!inBounds) {
            clearComposingWord(event.codePoint);
        }

        if (event.codePoint == 32) {
            if (settings.isGestureInputActive()) {
                // The space is already inserted, so maybeDoubleSpacePeriod sees both spaces.
                // Otherwise WEAK is set unless the shown suggestions are the punctuation list,
                // compared by reference.
                if (maybeDoubleSpacePeriod(event)) {
                    inputState.typingState = TypingState.DOUBLE;
                } else if (inputState.suggestedWords == null
                        || settings.getPunctuationSuggestions() != inputState.suggestedWords) {
                    inputState.typingState = TypingState.WEAK;
                }
            }
            // Stored after the period check, so the next space measures its timeout from this one.
            lastSpaceTime = event.eventTime;
        } else {
            // A true result swaps space-then-symbol into symbol-then-space, so "word ." becomes
            // "word. ".
            if (shouldSwapPunctuation(event.codePoint, -2 == event.keyState)) {
                final CharSequence textBeforeCursor = inputState.textConnection.getTextBeforeCursor2(2, 0);
                if (textBeforeCursor != null && textBeforeCursor.length() == 2 && textBeforeCursor.charAt(0) == ' ') {
                    inputState.textConnection.deleteSurroundingText(2, 0);
                    final String inserting = textBeforeCursor.charAt(1) + " ";
                    inputState.textConnection.insertText(inserting, 1);
                }
                inputState.typingState = TypingState.SWAP_PUNCTUATION;
            } else {
                if (TypingState.PHANTOM == inputState.typingState && settings.isSymbolFollowedBySpace(event.codePoint)) {
                    inputState.typingState = TypingState.PHANTOM;
                }
            }
            // Any separator other than space clears the shown suggestions.
            inputState.suggestedWords = SuggestedWords.EMPTY;
        }
        InputStats.startNewSession(inputState.inputService);
    }

    /**
     * Commits the composer's previous word, which handleSuggestionsMessage sets to the
     * auto-correction, or the typed word if none. When they differ, the editor gets a
     * CorrectionInfo at cursorEnd minus the typed length: "teh" corrected to "the" with cursorEnd
     * 10 gives offset 7.
     */
    void commitCurrentAutoCorrection(String separator) {
        String previous = inputState.wordComposer.getPreviousWord();
        String typed = inputState.wordComposer.getTypedWord();

        if (previous == null) {
            previous = typed;
        }

        inputChanged = true;
        commitWord(previous, 2, separator);
        refreshSuggestions();
        if (!typed.equals(previous)) {
            InputStats.onCorrectionCommitted();
            KeyLogger.logCorrection();
            inputState.textConnection.commitCorrection(new CorrectionInfo(inputState.cursorEnd - typed.length(), typed, previous));
        }
    }

    /**
     * Converts two spaces into the sentence separator and a space. This needs auto-correct and
     * double-space period on, this space within the timeout of the previous one, and a qualifying
     * character before the spaces. For "word  " the read returns "rd  ", 'd' qualifies, two chars
     * are deleted and the separator plus space inserted.
     */
    private boolean maybeDoubleSpacePeriod(InputEvent2 event) {
        KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
        if (!settings.isAutoCorrectEnabled()) {
            return false;
        }
        if (!settings.isDoubleSpacePeriod()) {
            return false;
        }
        if (event.eventTime - lastSpaceTime > settings.getDoubleSpaceTimeout()) {
            return false;
        }
        final CharSequence textBeforeCursor = inputState.textConnection.getTextBeforeCursor2(4, 0);
        if (textBeforeCursor == null) {
            return false;
        }

        int length = textBeforeCursor.length();
        // At least three characters are needed: two spaces and the one before them.
        if (length < 3) {
            return false;
        }

        // The two characters before the cursor must be spaces
        if (textBeforeCursor.charAt(length - 1) != ' ') {
            return false;
        }

        if (textBeforeCursor.charAt(length - 2) != ' ') {
            return false;
        }

        int codeBeforeSpace = Character.isSurrogatePair(textBeforeCursor.charAt(0), textBeforeCursor.charAt(1))
                ? Character.codePointAt(textBeforeCursor, 0) : textBeforeCursor.charAt(length - 3);
        if (!canPrecedeDoubleSpacePeriod(codeBeforeSpace)) {
            return false;
        }

        lastSpaceTime = 0;
        inputState.textConnection.deleteSurroundingText(2, 0);
        // Built from code points, so a supplementary sentence separator is encoded as a surrogate
        // pair.
        final String doubleSpacePeriod = new String(new int[]{settings.getSentenceSeparator(), 32}, 0, 2);
        inputState.textConnection.insertText(doubleSpacePeriod, 1);
        scheduleLayoutUpdate();
        return true;
    }

    /**
     * Handler that manages refresh of suggestions
     */
    private class WorkerHandler extends Handler {

        static final int MSG_UPDATE_SUGGESTIONS = 1000;
        static final int MSG_RESET = 1001;
        static final int MSG_GESTURE_INPUT = 1005;

        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Unlisted what values do nothing here.
            switch (message.what) {
                case MSG_GESTURE_INPUT:
                    handleInputPointers(message);
                    break;
                case MSG_UPDATE_SUGGESTIONS:
                    deliverSuggestions();
                    break;
            }
        }
    }

    /**
     * Handler that runs updates on the main thread
     */
    private class UiHandler extends Handler {

        static final int MSG_INPUT_START = 2008;
        static final int MSG_WORDS_CLEARED = 2011;
        static final int MSG_CURSOR_MOVED = 2009;
        static final int MSG_WORDS_RESTORED = 2012;
        static final int MSG_PICK_SUGGESTION = 2007;
        static final int MSG_RESTORE_SUGGESTIONS = 2005;
        static final int MSG_CURSOR_POSITION = 2006;
        static final int MSG_SUGGESTIONS = 2000;
        static final int MSG_BATCH_DONE = 2010;

        @Override
        public void handleMessage(Message message) {
            // Runs on the UI handler's thread, so these methods are where worker results reach the
            // text connection and listeners.
            switch (message.what) {
                case MSG_SUGGESTIONS:
                    handleSuggestionsMessage(message);
                    break;
                case MSG_BATCH_DONE:
                    refreshListeners(message);
                    break;
                case MSG_RESTORE_SUGGESTIONS:
                    updateSpellingSuggestions();
                    break;
                case MSG_CURSOR_POSITION:
                    resetCursorPosition();
                    break;
                case MSG_PICK_SUGGESTION:
                    commitSuggestion(message);
                    break;
                case MSG_INPUT_START:
                    notifyEditorInfo();
                    break;
                case MSG_CURSOR_MOVED:
                    notifyCursorMoved();
                    break;
                case MSG_WORDS_CLEARED:
                    notifyInputStarted();
                    break;
                case MSG_WORDS_RESTORED:
                    notifyInputEnded();
                    break;
            }
        }
    }

    /**
     * Update state and logging when there's suggestions to show
     */
    private class SuggestionTask {

        /**
         * Fixed when the task is created and compared with the live sequence when the result
         * arrives.
         */
        private int sequenceId;
        private long startTime;

        SuggestionTask(int sequence) {
            this.sequenceId = sequence;
            this.startTime = SystemClock.elapsedRealtime();
        }

        public void onSuggestionsResult(SuggestedWords suggestedWords, boolean fromCode) {
            // A gesture task holds a freshly bumped id, so it supersedes any typing request made
            // before it.
            if (sequenceId != currentSequence()) {
                // Obsolete suggestions are ignored
                return;
            }
            String typed = inputState.wordComposer.getTypedWord();

            // When auto-correcting, the backspace counter is bumped if the index-1 candidate does
            // not extend the typed word.
            if (suggestedWords.willAutoCorrect && suggestedWords.size() > 1) {
                String firstCandidate = suggestedWords.getInfo(1).word;
                if (!EventCounter.isPrefixOf(typed, firstCandidate)) {
                    EventCounter.countBackspace();
                }
            }

            // Only the first three entries are counted as shown, and any emoji entries among them
            // are recorded.
            final int threshold = 3;
            for (int i = 0; i < threshold && i < suggestedWords.size(); ++i) {
                SuggestedWords.SuggestedWordInfo info = suggestedWords.getInfo(i);
                if (EventCounter.isPrefixOf(typed, info.word)) {
                    EventCounter.countTypedWordShown();
                }
                DictionaryType type = (DictionaryType) info.dictionary;
                if (type != null && type.mDictType.equals("main_emoji")) {
                    EmojiStats.recordSuggestionShown();
                }
            }
            KeyLogger.logTiming(startTime);
            // arg1 is 1 for results marked fromCode, and handleSuggestionsMessage passes it on to
            // listeners.
            MessageSender.sendWithArgAndObj(uiHandler, UiHandler.MSG_SUGGESTIONS, fromCode ? 1 : 0, suggestedWords);
        }
    }

    /**
     * Handles a direct gesture decode. An empty top word only shows the list; otherwise the list
     * is posted for commitSuggestion, and the top three words and the pointer data go to the
     * analytics service.
     */
    private class SuggestionLogger {

        private InputPointers pointers;

        SuggestionLogger(InputPointers p) {
            this.pointers = p;
        }

        public void logAndShow(SuggestedWords suggestions, boolean fromCode) {
            final String topSuggestion = suggestions.isEmpty() ? null : suggestions.getWord(0);
            if (TextUtils.isEmpty(topSuggestion)) {
                MessageSender.sendWithArgAndObj(uiHandler, UiHandler.MSG_SUGGESTIONS, fromCode ? 1 : 0, suggestions);
                return;
            }
            MessageSender.sendWithArgAndObj(uiHandler, UiHandler.MSG_PICK_SUGGESTION, fromCode ? 1 : 0, suggestions);
            // Joins up to three words with commas; three words give "one,two,three".
            StringBuilder builder = new StringBuilder();
            if (!suggestions.isEmpty()) {
                builder.append(suggestions.getWord(0));
                if (suggestions.size() > 1) {
                    builder.append("," + suggestions.getWord(1));
                }
                if (suggestions.size() > 2) {
                    builder.append("," + suggestions.getWord(2));
                }
            }
            AnalyticsService service = (AnalyticsService) ServiceManager.get(ServiceType.SERVICE_LOG);
            service.onResult(builder.toString(), this.pointers.getXCoordinates(), this.pointers.getYCoordinates(),
                    this.pointers.getPointerIds(), this.pointers.getTimes());
        }
    }
}
