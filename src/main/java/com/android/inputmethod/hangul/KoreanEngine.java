package com.android.inputmethod.hangul;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.InputHandlerBase;

public class KoreanEngine extends InputHandlerBase {
    // Jamo are handled as indices from 0x3131; indices below 30 are consonants,
    // indices from 30 on are vowels (starting at 0x314F).
    // A composed syllable is
    //   0xAC00 + (CHOSEONG_TABLE[initial] * 21 + (medial - 30)) * 28 + final

    static final char CHOSEONG_TABLE[] = {0, 1, 0, 2, 0, 0, 3, 4, 5, 0, 0, 0, 0, 0, 0, 0, 6, 7, 8, 0, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};

    static final char JONGSEONG_TABLE[] = {0, 1, 2, 3, 4, 5, 6, 7, 0, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 0, 18, 19, 20, 21, 22, 0, 23, 24, 25, 26, 27};

    static final int LATIN_TO_JAMO[] = {16, 47, 25, 22, 6, 8, 29, 38, 32, 34, 30, 50, 48, 43, 31, 35, 17, 0, 3, 20, 36, 28, 23, 27, 42, 26,
            16, 47, 25, 22, 7, 8, 29, 38, 32, 34, 30, 50, 48, 43, 33, 37, 18, 1, 3, 21, 36, 28, 24, 27, 42, 26};

    // Current composition state (0 = nothing being composed)
    private int state;
    // Jamo indices entered for the syllable in progress
    private static int componentCodes[] = {0, 0, 0, 0, 0, 0};
    // Initial, medial and final jamo indices of the syllable in progress
    private static int componentIndices[] = {0, 0, 0};

    // How updateComposition applies a code to the composing text
    private static char typeConsonant = 1; // appended to the composing text
    private static char typeAppend = 2; // finishes the current composition and starts a new one
    private static char typeVowel = 3; // replaces the composing character
    private static char typeReplace = 4; // same as typeConsonant

    // StringBuilder to collect composing/composed text
    private StringBuilder composing = new StringBuilder();

    private int shiftFlag = 0;

    private static char typeCommand = 0; // the code is an editing command

    // Returns the index of the jamo compounded from the one stored at
    // componentCodes[charIndex] and |ch|, or 0 if they do not combine.
    private int findCompoundJamo(int charIndex, int ch) {
        if (charIndex != 2) {
            switch (componentCodes[charIndex]) {
                case 0:
                switch (ch) {
                    case 20:
                        return 2;
                }
                break;
                case 3:
                switch (ch) {
                    case 23:
                        return 4;
                    case 29:
                        return 5;
                }
                break;
                case 8:
                switch (ch) {
                    case 0:
                        return 9;
                    case 16:
                        return 10;
                    case 17:
                        return 11;
                    case 20:
                        return 12;
                    case 27:
                        return 13;
                    case 28:
                        return 14;
                    case 29:
                        return 15;
                }
                break;
                case 17:
                switch (ch) {
                    case 20:
                        return 19;
                }
            }
        } else {
            switch (componentCodes[charIndex]) {
                case 43:
                switch (ch) {
                    case 34:
                        return 44;
                    case 35:
                        return 45;
                    case 50:
                        return 46;
                }
                break;
                case 38:
                switch (ch) {
                    case 30:
                        return 39;
                    case 31:
                        return 40;
                    case 50:
                        return 41;
                }
                break;
                case 48:
                switch (ch) {
                    case 50:
                        return 49;
                }
                break;
            }
        }

        return 0;
    }

    private void commitCharacter(int ch, InputConnection connection) {
        int keyCode;
        if (ch == '\n')
            keyCode = KeyEvent.KEYCODE_ENTER;
        else if (ch >= '0' && ch <= '9')
            keyCode = KeyEvent.KEYCODE_0 + (ch - '0');
        else {
            connection.commitText(String.valueOf((char) ch), 1);
            return;
        }
        sendKeyCode(keyCode, connection);
    }

    private void commitComposing(InputConnection connection) {
        if (composing.length() > 0) {
            connection.commitText(composing, composing.length());
            composing.setLength(0);
        }
    }

    // Anything outside the Hangul Compatibility Jamo block
    private boolean isNotHangul(int ch) {
        return ch < 0x3130 || ch > 0x318F;
    }

    public void handleKeyCode(int keyCode) {
        if (isSpecialKey(keyCode))
            handleSpecialKey(keyCode);
        else
            handleKeyPress(keyCode, getInputConnection());
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd, InputConnection conn) {
        if (composing.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd) && candidatesEnd != -1) {
            composing.setLength(0);
            resetState();
            if (conn != null) {
                conn.finishComposingText();
            }
        }
    }

    public void handleKeyPress(int primaryCode, InputConnection connection) {
        if (primaryCode == -5) {
            // steps the composition back by one jamo
            updateComposition(-2, typeCommand, connection);
        } else if (primaryCode == -1) {
            return;
        } else if (primaryCode == -3) {
            return;
        } else {
            boolean isNotHangul = isNotHangul(primaryCode);

            if (isNotHangul) {
                if (composing.length() > 0) {
                    commitComposing(connection);
                }
                resetState();

                commitCharacter(primaryCode, connection);
            } else
                processCharacter(primaryCode, connection);
        }
    }

    public void finishComposing(InputConnection connection) {
        if (composing.length() > 0) {
            commitComposing(connection);
        }

        resetState();
    }

    public void processCharacter(int ch, InputConnection connection) {
        if (connection == null)
            return;

        int charIndex = -1;

        boolean isJamo = false;
        if (ch >= 'a' && ch <= 'z') {
            isJamo = true;
            if (shiftFlag == 0) {
                charIndex = LATIN_TO_JAMO[ch - 'a'];
            } else {
                charIndex = LATIN_TO_JAMO[26 + (ch - 'a')];
                shiftFlag = 0;
            }
        } else if (ch >= 'A' && ch <= 'Z') {
            isJamo = true;
            charIndex = LATIN_TO_JAMO[26 + (ch - 'A')];
        } else if (ch >= 0x3131 && ch <= 0x3163) {
            isJamo = true;
            charIndex = ch - 0x3131;
        }

        if (isJamo) {
            switch (state) {
                case 0: // empty //
                    if (charIndex < 30) {
                        int jamoCode = 0x3131 + charIndex;
                        updateComposition(jamoCode, typeConsonant, connection);
                        componentCodes[0] = charIndex;
                        componentIndices[0] = charIndex;
                        state = 1;
                    } else {
                        int jamoCode = 0x314F + (charIndex - 30);
                        updateComposition(jamoCode, typeConsonant, connection);
                        componentCodes[2] = charIndex;
                        componentIndices[1] = charIndex;
                        state = 3;
                    }
                    break;

                case 1:
                    if (charIndex < 30) {
                        int compoundDiff = findCompoundJamo(0, charIndex);
                        if (compoundDiff > 0) {
                            componentCodes[1] = charIndex;
                            componentIndices[0] = compoundDiff;
                            int jamoCode = 0x3131 + compoundDiff;
                            updateComposition(jamoCode, typeVowel, connection);
                            state = 2;
                        } else {
                            updateComposition(0x3131 + componentIndices[0], typeVowel, connection);
                            int jamoCode = 0x3131 + charIndex;
                            updateComposition(jamoCode, typeAppend, connection);
                            componentCodes[0] = charIndex;
                            componentIndices[0] = charIndex;
                            state = 1;
                        }
                    } else {
                        componentCodes[2] = charIndex;
                        componentIndices[1] = charIndex;
                        updateComposition(0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                + (componentIndices[1] - 30)) * 28
                                + JONGSEONG_TABLE[componentIndices[2]],
                                typeVowel, connection);
                        state = 4;
                    }

                    break;

                case 2:
                    if (charIndex < 30) {
                        updateComposition(0x3131 + componentIndices[0], typeVowel, connection);
                        componentCodes[0] = charIndex;
                        componentIndices[0] = charIndex;
                        componentIndices[1] = 0;
                        int jamoCode = 0x3131 + charIndex;
                        updateComposition(jamoCode, typeAppend, connection);
                        state = 1;
                    } else {
                        int jamoCode = 0x3131 + componentCodes[0];
                        updateComposition(jamoCode, typeVowel, connection);

                        componentCodes[0] = componentCodes[1];
                        componentIndices[0] = componentCodes[0];
                        componentCodes[1] = 0;

                        componentCodes[2] = charIndex;
                        componentIndices[1] = componentCodes[2];

                        jamoCode = 0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                + (componentIndices[1] - 30)) * 28;

                        updateComposition(jamoCode, typeAppend, connection);
                        state = 4;
                    }
                    break;

                case 3:
                    if (charIndex < 30) {
                        updateComposition(0x314F + (componentIndices[1] - 30), typeVowel, connection);
                        int jamoCode = 0x3131 + charIndex;
                        updateComposition(jamoCode, typeAppend, connection);
                        componentCodes[0] = charIndex;
                        componentIndices[0] = charIndex;
                        componentIndices[1] = 0;
                        state = 1 ;
                    } else {
                        if (componentCodes[3] != 0) {
                            updateComposition(0x314F + (componentIndices[1] - 30), typeVowel, connection);

                            int jamoCode = 0x314F + (charIndex - 30);
                            updateComposition(jamoCode, typeAppend, connection);

                            componentCodes[2] = charIndex;
                            componentIndices[1] = charIndex;
                            componentCodes[3] = 0;
                        } else {
                            int compoundDiff = findCompoundJamo(2, charIndex);
                            if (compoundDiff > 0) {
                                int jamoCode = 0x314F + (compoundDiff - 30);
                                updateComposition(jamoCode, typeVowel, connection);

                                componentCodes[3] = charIndex;
                                componentIndices[1] = compoundDiff;
                            } else {
                                int jamoCode = 0x314F + (componentIndices[1] - 30);
                                updateComposition(jamoCode, typeVowel, connection);

                                jamoCode = 0x314F + (charIndex - 30);
                                updateComposition(jamoCode, typeAppend, connection);

                                componentCodes[2] = charIndex;
                                componentIndices[1] = charIndex;
                            }
                        }
                        state = 3;
                    }
                    break;

                case 4:
                    if (charIndex < 30) {
                        componentCodes[4] = charIndex;
                        componentIndices[2] = charIndex;

                        updateComposition(0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                + (componentIndices[1] - 30)) * 28
                                + JONGSEONG_TABLE[componentIndices[2] + 1],
                                typeVowel, connection);

                        if (JONGSEONG_TABLE[componentIndices[2] + 1] == 0) {
                            componentCodes[0] = charIndex;
                            componentCodes[1] = 0;
                            componentCodes[2] = 0;
                            componentCodes[3] = 0;
                            componentCodes[4] = 0;

                            componentIndices[0] = charIndex;
                            componentIndices[1] = 0;
                            componentIndices[2] = 0;

                            int jamoCode = 0x3131 + charIndex;
                            updateComposition(jamoCode, typeAppend, connection);

                            state = 1;
                        } else {
                            state = 5;
                        }
                    } else {
                        if (componentCodes[3] != 0) {
                            updateComposition(0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                    + (componentIndices[1] - 30)) * 28, typeVowel, connection);

                            int jamoCode = 0x314F + (charIndex - 30);
                            updateComposition(jamoCode, typeAppend, connection);

                            componentCodes[0] = 0;
                            componentCodes[1] = 0;

                            componentIndices[0] = 0;
                            componentCodes[2] = charIndex;
                            componentIndices[1] = charIndex;

                            componentCodes[3] = 0;
                            state = 3;
                        } else {
                            int compoundDiff = findCompoundJamo(2, charIndex);

                            if (compoundDiff > 0) {
                                componentCodes[3] = charIndex;
                                componentIndices[1] = compoundDiff;
                                int jamoCode = 0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                        + (componentIndices[1] - 30)) * 28;
                                updateComposition(jamoCode, typeVowel, connection);
                                state = 4;
                            } else {
                                updateComposition(0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                        + (componentIndices[1] - 30)) * 28, typeVowel, connection);

                                int jamoCode = 0x314F + (charIndex - 30);
                                updateComposition(jamoCode, typeAppend, connection);

                                componentCodes[0] = 0;
                                componentCodes[1] = 0;

                                componentIndices[0] = 0;
                                componentCodes[2] = charIndex;
                                componentIndices[1] = charIndex;
                                state = 3;
                            }
                        }
                    }

                    break;

                case 5:
                    if (charIndex < 30) {
                        int compoundDiff = findCompoundJamo(4, charIndex);

                        if (compoundDiff > 0) {
                            componentCodes[5] = charIndex;
                            componentIndices[2] = compoundDiff;
                            int jamoCode = 0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                    + (componentIndices[1] - 30)) * 28
                                    + JONGSEONG_TABLE[componentIndices[2] + 1];
                            updateComposition(jamoCode, typeVowel, connection);
                            state = 6;
                        } else {
                            updateComposition(0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                    + (componentIndices[1] - 30)) * 28
                                    + JONGSEONG_TABLE[componentIndices[2] + 1], typeVowel, connection);

                            componentCodes[0] = charIndex;
                            componentCodes[1] = 0;
                            componentCodes[2] = 0;
                            componentCodes[3] = 0;
                            componentCodes[4] = 0;

                            componentIndices[0] = charIndex;
                            componentIndices[1] = 0;
                            componentIndices[2] = 0;

                            int jamoCode = 0x3131 + charIndex;
                            updateComposition(jamoCode, typeAppend, connection);

                            state = 1;
                        }
                    } else {
                        updateComposition(0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                + (componentIndices[1] - 30)) * 28, typeVowel, connection);

                        componentCodes[0] = componentCodes[4];
                        componentCodes[1] = 0;
                        componentCodes[2] = charIndex;

                        componentCodes[3] = 0;
                        componentCodes[4] = 0;

                        componentIndices[0] = componentCodes[0];
                        componentIndices[1] = componentCodes[2];
                        componentIndices[2] = 0;

                        int jamoCode = 0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                + (componentIndices[1] - 30)) * 28;

                        updateComposition(jamoCode, typeAppend, connection);

                        state = 4;
                    }
                    break;

                case 6:
                    if (charIndex < 30) {
                        updateComposition(0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                + (componentIndices[1] - 30)) * 28
                                + JONGSEONG_TABLE[componentIndices[2] + 1], typeVowel, connection);

                        componentCodes[0] = charIndex;
                        componentCodes[1] = 0;
                        componentCodes[2] = 0;
                        componentCodes[3] = 0;
                        componentCodes[4] = 0;

                        componentIndices[0] = charIndex;
                        componentIndices[1] = 0;
                        componentIndices[2] = 0;

                        int jamoCode = 0x3131 + charIndex;
                        updateComposition(jamoCode, typeAppend, connection);

                        state = 1;
                    } else {
                        componentIndices[2] = componentCodes[4];

                        int jamoCode = 0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                + (componentIndices[1] - 30)) * 28 + JONGSEONG_TABLE[componentIndices[2] + 1];

                        updateComposition(jamoCode, typeVowel, connection);

                        componentCodes[0] = componentCodes[5];
                        componentCodes[1] = 0;
                        componentCodes[2] = charIndex;
                        componentCodes[3] = 0;
                        componentCodes[4] = 0;
                        componentCodes[5] = 0;

                        componentIndices[0] = componentCodes[0];
                        componentIndices[1] = componentCodes[2];
                        componentIndices[2] = 0;

                        jamoCode = 0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                + (componentIndices[1] - 30)) * 28;

                        updateComposition(jamoCode, typeAppend, connection);

                        state = 4;
                    }
                    break;
            }
        } else {
            resetState();
            commitCharacter(ch, connection);
        }
    }

    static KoreanEngine instance;

    public void initialize() {
    }

    public static KoreanEngine getInstance() {
        if (instance == null) {
            instance = new KoreanEngine();
            instance.initialize();
        }
        return instance;
    }

    private void sendKeyCode(int keyCode, InputConnection connection) {
        if(connection == null)
            return;
        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private void updateComposition(int code, int type, InputConnection connection) {
        if (type == typeConsonant || type == typeReplace) {
            composing.append((char)code);
        } else if (type == typeAppend) {
            if(composing.length() > 0) {
                composing.setLength(0);
                connection.finishComposingText();
            }
            composing.append((char)code);
        } else if (type == typeVowel) {
            if (composing.length() != 0) {
                composing.setCharAt(0, (char)code);
            } else {
                composing.append((char)code);
            }
        } else if (type == typeCommand) {
            if (code == -1) {
                // delete key: drop the composition state
                sendKeyCode(KeyEvent.KEYCODE_DEL, connection);
                resetState();
                return;
            } else if (code == -2) {
                // step the composition back by one jamo
                switch (state) {
                    case 0:
                        sendKeyCode(KeyEvent.KEYCODE_DEL, connection);
                        return;
                    case 1:
                        composing.setLength(0);
                        connection.commitText("", 0);
                        resetState();
                        state=0;
                        return;
                    case 2:
                        int bufferCode = 0x3131 + componentCodes[0];
                        updateComposition(bufferCode, typeVowel, connection);

                        componentCodes[1] = 0;
                        componentIndices[0] = componentCodes[0];
                        state = 1;
                        return;
                    case 3:
                        if (componentCodes[3] != 0) {
                            componentCodes[3] = 0;
                            bufferCode = 0x314F + componentCodes[2] - 30;
                            updateComposition(bufferCode, typeVowel, connection);

                            componentIndices[1] = componentCodes[2];
                            state = 3;
                        } else {
                            composing.setLength(0);
                            connection.commitText("", 0);
                            resetState();
                            state = 0;
                        }

                        return;
                    case 4:
                        if (componentCodes[3] == 0) {
                            componentCodes[2] = 0;
                            componentIndices[1] = 0;
                            bufferCode = 0x3131 + componentIndices[0];
                            updateComposition(bufferCode, typeVowel, connection);
                            state = 1;
                            return;
                        }
                        componentIndices[1] = componentCodes[2];
                        componentCodes[3] = 0;
                        bufferCode = 0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                + (componentIndices[1] - 30)) * 28
                                + JONGSEONG_TABLE[componentIndices[2]];
                        updateComposition(bufferCode, typeVowel, connection);
                        return;
                    case 5:
                        componentIndices[2] = 0;
                        componentCodes[4] = 0;
                        bufferCode = 0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                + (componentIndices[1] - 30)) * 28
                                + JONGSEONG_TABLE[componentIndices[2]];
                        updateComposition(bufferCode, typeVowel, connection);

                        state = 4;
                        return;
                    case 6:
                        componentCodes[5] = 0;
                        componentIndices[2] = componentCodes[4];

                        bufferCode = 0xAC00 + (CHOSEONG_TABLE[componentIndices[0]] * 21
                                + (componentIndices[1] - 30)) * 28
                                + JONGSEONG_TABLE[componentIndices[2] + 1];
                        updateComposition(bufferCode, typeVowel, connection);

                        state = 5;
                        return;
                }
                return;
            } else if (code == -3) {
                // remove the last composing character
                int l = composing.length();
                if (l > 1) {
                    composing.delete(l - 1, l);
                }
                return;
            }
            return;
        } else {
            return;
        }

        connection.setComposingText(composing, 1);
    }

    public void clearAll() {
        resetState();
        composing.setLength(0);
    }

    public void clearComposingText() {
        composing.setLength(0);
    }

    public void resetState() {

        state = 0;
        componentCodes[0] = 0;
        componentCodes[1] = 0;
        componentCodes[2] = 0;
        componentCodes[3] = 0;
        componentCodes[4] = 0;
        componentCodes[5] = 0;

        componentIndices[0] = 0;
        componentIndices[1] = 0;
        componentIndices[2] = 0;
    }
}
