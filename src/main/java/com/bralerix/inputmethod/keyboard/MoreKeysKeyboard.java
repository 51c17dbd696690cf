/*
 * Lays out and builds the popup keyboard of alternate keys for a parent key. The builder's
 * constructor loads a layout, measures the widest label and calls MoreKeysKeyboardParams.layout.
 * That call fixes the key size, the row and column counts, and how many columns sit on each side
 * of the parent. buildMoreKeys then places each key with the params' offset and coordinate helpers
 * and adds divider keys. Both steps share one params object, so layout must run before
 * buildMoreKeys.
 */
package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.CodePointUtils;
import com.android.inputmethod.latin.utils.TypefaceUtils;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.internal.KeyData;
import com.bralerix.inputmethod.keyboard.internal.KeyDrawParams;
import com.bralerix.inputmethod.keyboard.internal.KeyDrawParams2;
import com.bralerix.inputmethod.keyboard.internal.KeySize;
import com.bralerix.inputmethod.keyboard.internal.KeyboardBuilder;
import com.bralerix.inputmethod.keyboard.internal.KeyboardParams;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.bralerix.inputmethod.keyboard.ui.common.ViewFinder.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public final class MoreKeysKeyboard extends Keyboard {
    private final int mOffset;

    MoreKeysKeyboard(MoreKeysKeyboardParams params) {
        super(params);
        // Popup x of the center of the key at row offset 0: leftKeys slots plus half a key, e.g. 2
        // * 130 + 120 / 2 = 320.
        mOffset = params.getLeftOffset() + params.keyWidth / 2;
    }

    public int getOffset() {
        return mOffset;
    }

    /**
     * leftKeys counts columns left of the offset-0 key, and rightKeys counts that key plus those
     * to its right; dividerWidth holds a last-row shift of 0 or -1, while dividerKeyWidth is the
     * divider's pixel width that slotWidth adds to each key.
     */
    public static class MoreKeysKeyboardParams extends KeyboardParams {
        public int slotWidth;
        public int rowCount;
        public int dividerKeyWidth;
        public int leftKeys;
        public int rightKeys;
        public int dividerWidth;
        public boolean autoColumns;
        public int columnCount;
        public int lastRowColumns;
        public MoreKeysKeyboardParams() {}

        /**
         * Empty cells in the last row, e.g. 7 keys in 5 columns leave 3, while 10 keys leave 0.
         */
        private static int getPadding(int keyNum, int colNum) {
            final int rest = keyNum % colNum;
            return (rest == 0) ? 0 : colNum - rest;
        }

        /**
         * Needs rowCount already set; narrows columns until the empty cells are fewer than
         * rowCount, e.g. 7 keys, 5 columns, 2 rows: 5 leaves 3 empty, so it tries 4, which leaves
         * 1 and stops.
         */
        private int findMinColumns(int keyNum, int numColumn) {
            numColumn =  Math.min(keyNum, numColumn);
            // Allow minimum columns have less padding than rows.
            while(getPadding(keyNum, numColumn) >= rowCount)
                numColumn--;
            return numColumn;
        }

        // Alternates keys to the right and to the left of the parent key.
        private int getOffsetInRow(int moreKeysIndex) {
            final int column = moreKeysIndex % columnCount;
            final int row = moreKeysIndex / columnCount;
            int left = leftKeys;
            if (isLastRow(row))
                left += dividerWidth;
            int n = 0;
            if (column == 0) {
                return 0;
            }
            int keyOffset = 0;
            int i = 1;
            int j = 0;
            // Alternates a right slot while i is below rightKeys and a left slot while j is below
            // the left limit, returning the last slot taken; leftKeys 2 and rightKeys 3 give
            // columns 1 to 4 the offsets +1, -1, +2, -2, and once one side runs out the other
            // keeps filling.
            for (;;) {
                if (i < rightKeys) {
                    n++;
                    keyOffset = i;
                    i++;
                }
                if (n >= column) {
                    break;
                }
                if (j < left) {
                    j++;
                    keyOffset = -j;
                    n++;
                }
                if (n >= column) {
                    break;
                }
            }
            return keyOffset;
        }

        /**
         * Rows above the last lay keys left to right with column leftKeys at offset 0, e.g.
         * leftKeys 2 gives -2 to 2 across five columns.
         */
        private int getCenteredOffset(int moreKeysIndex) {
            final int column = moreKeysIndex % columnCount;
            final int row = moreKeysIndex / columnCount;
            // Center last row
            if (!isLastRow(row)) {
                // Using left-aligned key entry against row pivot key
                return column - leftKeys;
            }
            // The last row centers on its own middle: 3 keys give offsets -1, 0, 1, and 2 keys
            // give 0, 1, which getKeyX moves half a slot left when dividerWidth is -1.
            final int lastRowPivot = lastRowColumns / 2;
            // Centering last row key entry against last row pivot
            final int pivot = lastRowColumns - (lastRowPivot + 1);
            final int offset = column - pivot;
            final int leftStash = leftKeys + dividerWidth;
            final int rightStash = rightKeys - 1;
            // A right side too short for the keys past the middle pushes the row left by the
            // shortfall, e.g. rightKeys 1 turns -1, 0, 1 into -2, -1, 0; a short left side pushes
            // right the same way.
            if (rightStash < lastRowPivot) {
                return offset - (lastRowPivot - rightStash);
            } else if (leftStash < pivot) {
                return offset + (pivot - leftStash);
            }
            return offset;
        }

        /**
         * Fixed-order shift: -1 only with several rows, more than one last-row key, last-row
         * parity unlike columnCount's, keys on the left and more than one right slot.
         */
        private int getRightAdjustment() {
            if (rowCount == 1 || lastRowColumns == 1
                    || (columnCount & 0x01) == (lastRowColumns & 0x01)
                    || leftKeys == 0 || rightKeys == 1) {
                return 0;
            }
            return -1;
        }

        /**
         * Auto-order shift: -1 only for a multi-row popup whose last row is even, shorter than a
         * full row, with keys on the left and more than one right slot.
         */
        private int getLeftAdjustment() {
            if (rowCount == 1 || (lastRowColumns & 0x01) == 1
                    || lastRowColumns == columnCount
                    || leftKeys == 0 || rightKeys == 1) {
                return 0;
            }
            return -1;
        }

        /**
         * With a single row no row counts as last, so last-row shifts and marking need two or more
         * rows.
         */
        private boolean isLastRow(int row) {
            return rowCount > 1 && row == rowCount - 1;
        }

        public int getLeftOffset() {
            return leftKeys * slotWidth;
        }

        public int getRowOffset(int moreKeysIndex) {
            return autoColumns
                    ? getCenteredOffset(moreKeysIndex)
                    : getOffsetInRow(moreKeysIndex);
        }

        /**
         * Offset 1, leftKeys 2, slotWidth 130 gives 390; on a last row with dividerWidth -1 it
         * becomes 325.
         */
        public int getKeyX(int moreKeysIndex, int row) {
            int x = getRowOffset(moreKeysIndex) * slotWidth + getLeftOffset();
            if (isLastRow(row))
                x += dividerWidth * (slotWidth / 2);
            return x;
        }

        public void placeKey(Key moreKey, int row) {
            if (row == 0) {
                moreKey.markAsFirstRow(this);
            }
            if (isLastRow(row))
                moreKey.markAsLastRow(this);
        }

        /**
         * Row 0 is the bottom row, and later rows stack upward: with 2 rows, keyHeight 100 and
         * topPadding 10, row 0 is at 110 and row 1 at 10.
         */
        public int getRowY(int row) {
            return (rowCount - 1 - row) * keyHeight + topPadding;
        }

        /**
         * x is the parent's center and width the space available; the dividerWidth argument is a
         * pixel width, unlike the field of that name set below.
         */
        public void layout(int numKeys, int numColumn,
                           int pixWidth, int pixHeight, int x, int width,
                           boolean autoColumns, int dividerWidth) {
            this.autoColumns = autoColumns;
            // When the columns do not fit, keys are retried 1dp narrower and it throws only if
            // that fails too, e.g. 1080 px with 9 columns fails at 121 px but fits at 118 px when
            // 1dp is 3 px.
            if (width / pixWidth < Math.min(numKeys, numColumn)) {
                final int parentKeyPad = DimensionUtil.dpToPx(IMEApplication.getInstance(), 1.0f);
                if (pixWidth > parentKeyPad
                        && width / (pixWidth - parentKeyPad) < Math.min(numKeys, numColumn)) {
                    throw new IllegalArgumentException("Keyboard is too small to hold more keys: "
                            + width + " " + pixWidth + " " + numKeys + " " + numColumn);
                }
                // Override a little padding for More Keys when space is tight.
                pixWidth -= parentKeyPad;
            }
            keyWidth = pixWidth;
            keyHeight = pixHeight;
            // Rounds up, e.g. 7 keys in 5 columns gives 2 rows, which findMinColumns then reads.
            rowCount = (numKeys + numColumn - 1) / numColumn;
            columnCount = (!autoColumns)
                    ? findMinColumns(numKeys, numColumn)
                    : Math.min(numKeys, numColumn);
            // A full row when numKeys divides evenly: 7 keys in 5 columns gives 2, 10 keys gives
            // 5.
            lastRowColumns = numKeys % columnCount;
            lastRowColumns = (lastRowColumns == 0) ? columnCount : lastRowColumns;

            // right counts the column over the parent plus those to its right, so 5 columns split
            // into 2 left and 3 right.
            int left;
            int right;
            // half
            left = (columnCount - 1) / 2;
            // half + 1 for pivot.
            right = columnCount - left;
            // Make sure the popup window is within the given area.
            final int columnsLeft = x / pixWidth;
            // Whole keys that fit between the parent's center and each edge; an overflowing side
            // is clamped and the other side takes the rest.
            final int columnsRight = (width - x) / pixWidth;
            if (left > columnsLeft) {
                left = columnsLeft;
                right = columnCount - left;
            } else if (right > columnsRight + 1) {
                right = columnsRight + 1;
                left = columnCount - right;
            }

            // Make sure a key is located just above the parent key.
            if (columnsLeft == left && left > 0) {
                // E.g. x 150 and keys 120 px wide give columnsLeft 1, so 5 columns go from 1 left
                // and 4 right to 0 left and 5 right.
                left --;
                right ++;
            }
            if (columnsRight == right - 1 && right > 1) {
                left ++;
                right --;
            }

            leftKeys = left;
            rightKeys = right;
            this.dividerWidth = this.autoColumns ? getLeftAdjustment() : getRightAdjustment();
            dividerKeyWidth = dividerWidth;
            slotWidth = keyWidth + dividerKeyWidth;
            // A divider sits between keys but not after the last, e.g. five 120 px keys with 20 px
            // dividers give 5 * 140 - 20 = 680.
            keyboardWidth = baseWidth = columnCount * slotWidth - dividerKeyWidth;
            int mHeight = rowCount * keyHeight - verticalGap;
            baseHeight = mHeight + topPadding + bottomPadding;
            keyboardHeight = mHeight + topPadding + bottomPadding;
        }
    }

    /**
     * Divider key sized to the divider width, not the key width; each icon request sets its
     * drawable to alpha 128 of 255, half opacity.
     */
    private static class DrawableMoreKey extends Key.DrawableKey {
        private final Drawable mIcon;

        public DrawableMoreKey(MoreKeysKeyboardParams params, Drawable icon, int x, int y) {
            super(params, x, y, params.dividerKeyWidth, params.keyHeight);
            mIcon = icon;
        }

        @Override
        public Drawable getIcon(KeyDrawParams2 drawParams,
                                           int width, KeyDrawParams keyDrawParams) {
            mIcon.setAlpha(128);
            return mIcon;
        }
    }

    public static class MoreKeysKeyboardBuilder extends KeyboardBuilder<MoreKeysKeyboardParams> {
        private Key mKey;
        private final Drawable mDividerDrawable;

        public MoreKeysKeyboardBuilder(Context context, Key key,
                                       KeyboardView view, KeySize newSettingsKey) {
            super(context, new MoreKeysKeyboardParams());
            final Keyboard parentKeyboard = view.getKeyboard();
            // load fills the mParams.keyWidth read below; the popup's vertical gap is half the
            // parent's.
            load(parentKeyboard.horizontalPadding, null, null, parentKeyboard.keyboardId,
                    key.getMoreKeysLayout());
            ((MoreKeysKeyboardParams) mParams).verticalGap = parentKeyboard.verticalGap / 2;

            mKey = key;
            ((MoreKeysKeyboardParams) mParams).moreKeysStyle = key.getMoreKeysStyle();
            final KeyData[] moreKeys = key.getMoreKeys();
            final boolean lang = ((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).shouldShowVoiceKey(LatinIME.c().getCurrentInputEditorInfo());
            // With the voice key shown, a non-modifier key with exactly one more key and a
            // positive newSettingsKey width takes that key's size instead of a measured one.
            final boolean isVoice = lang && !key.isModifier() && moreKeys.length == 1 && newSettingsKey.width > 0;

            final int width;
            final int height;
            if (isVoice) {
                width = newSettingsKey.width;
                height = newSettingsKey.height;
            } else {
                // Get maximum text width for more key label
                final float padding = context.getResources().getDimension(
                        R.dimen.more_keys_keyboard_key_horizontal_padding)
                        + (key.hasLabelsInMoreKeys() ? ((MoreKeysKeyboardParams) mParams).keyWidth
                        * 0.2F : 0);
                final Paint paintT = createPaint(key, view);
                // Starts at the layout's keyWidth and grows to the widest label plus padding,
                // which gains 20% of keyWidth when the key has labels in its more keys.
                width = maxTextWidth(key, ((MoreKeysKeyboardParams) mParams).keyWidth, padding, paintT);
                height = parentKeyboard.keyHeight;
            }

            // Check need divider or not
            final boolean divide = key.needsDividersInMoreKeys() && key.getCode() != 10;
            final int divider;
            if (divide) {
                mDividerDrawable = resources.getDrawable(R.drawable.more_keys_divider);
                divider = (int)(width * 0.2F);
            } else {
                mDividerDrawable = null;
                divider = 0;
            }
            // Must match buildMoreKeys' filter, or the grid is sized for a different key count
            // than it places; Math.max keeps the count at least 1 when every key is filtered out.
            int shownKeys = 0;
            for (KeyData data : moreKeys) {
                // The -13 more key of a code 10 parent key is left out in buildMoreKeys
                if (!(data.code == -13 && key.getCode() == 10)) {
                    shownKeys++;
                }
            }
            ((MoreKeysKeyboardParams) mParams).layout(Math.max(1, shownKeys), key.getMoreKeysColumnCount(),
                    width, height, key.getX() + key.getWidth() / 2,
                    parentKeyboard.keyboardId.width, key.isAutoColumnOrder(), divider);
        }

        /**
         * Labels with one code point or none are skipped, so the result never drops below
         * currentMax.
         */
        private static int maxTextWidth(Key key, int currentMax, float padding, Paint paint) {
            int max = currentMax;
            final KeyData[] moreKeys = key.getMoreKeys();
            for (KeyData data : moreKeys) {
                String moreKeyLabel = data.label;
                if (moreKeyLabel == null || CodePointUtils.codePointCount(moreKeyLabel) <= 1)
                    continue;
                int ww = (int) (TypefaceUtils.getStringWidth(moreKeyLabel, paint)
                        + padding);
                max = Math.max(max, ww);
            }
            return max;
        }

        public Paint createPaint(Key key, KeyboardView view) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            final float cc;
            if (key == null) {
                paint.setTypeface(view.getKeyParams().typeface);
                cc = view.getKeyParams().textSize;
            } else {
                paint.setTypeface(key.selectTypeface(view.getKeyParams()));
                cc = key.selectTextSize(view.getKeyParams());
            }
            paint.setTextSize(cc);
            return paint;
        }

        public MoreKeysKeyboard buildMoreKeys() {
            final MoreKeysKeyboardParams params = (MoreKeysKeyboardParams) mParams;
            final int flags = mKey.getMoreKeyLabelFlags();
            final KeyData[] moreKeyDatas = mKey.getMoreKeys();
            List<KeyData> moreKeys = new ArrayList<>();
            for (KeyData data: moreKeyDatas) {
                // Leave out the -13 more key when the parent key's code is 10
                if (data.code == -13 && mKey.getCode() == 10) {
                    continue;
                }
                moreKeys.add(data);
            }
            for (int i = 0; i < moreKeys.size(); i++) {
                final KeyData data = moreKeys.get(i);
                final int row = i / params.columnCount;
                final int x = params.getKeyX(i, row);
                final int y = params.getRowY(row);
                final Key moreKey = new Key(params, data,
                        x, y, params.keyWidth, params.keyHeight, flags, mKey);

                params.placeKey(moreKey, row);
                params.addKey(moreKey);
                // A divider goes on the side of each key facing offset 0, just left of a key to
                // the right and just past the right edge of a key to the left; the offset-0 key
                // adds none.
                int offset = params.getRowOffset(i);
                // Add divider
                if (params.dividerKeyWidth > 0 && offset != 0) {
                    int padding = offset > 0? params.dividerKeyWidth: params.keyWidth;
                    final int xNew = offset > 0? x - padding: x + padding;
                    params.addKey(new DrawableMoreKey(params, mDividerDrawable, xNew, y));
                }
            }
            return new MoreKeysKeyboard(params);
        }

        @Override
        public Keyboard build() {
            return buildMoreKeys();
        }
    }
}
