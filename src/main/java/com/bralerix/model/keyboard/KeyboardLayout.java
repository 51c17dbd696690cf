/*
 * Plain data holders for a keyboard description: a layout with optional settings, a list of rows,
 * and for each row a list of keys. Every measurement and label is kept as a raw String, with no
 * parsing or validation, and only the flags are typed as boolean. The LoganSquare mappers read and
 * write these public fields directly, so field names double as JSON key names. Each toString
 * prints the whole nested structure, because List.toString calls Row.toString, which in turn
 * prints each Key.
 */
package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * NONPRIVATE_FIELDS makes LoganSquare map every field that is not private, so a new private field
 * would be neither read nor written. The mapper creates instances with new KeyboardLayout(), so a
 * no-argument constructor must stay available.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class KeyboardLayout {

    // layout
    public String symbolsLayout;
    /**
     * Like every String field here, this stays null when the key is absent or the JSON value is
     * null, an object or an array. It is written back only when non-null.
     */
    public String symbolsShiftedLayout;
    public String phoneLayout;
    public String phoneSymbolsLayout;
    public String numberLayout;
    public String numberGridLayout;
    public String lastLineLayout;

    public String includeStyles;
    public String keyWidth;
    public String touchPositionCorrectionData;

    // attribute
    public String keyboardTopPadding;
    public String keyboardBottomPadding;
    public String keyboardLeftPadding;
    public String keyboardRightPadding;
    public String rowHeight;
    public String horizontalGap;
    public String horizontalGapFlat;
    public String verticalGap;
    public String verticalGapFlat;
    public String keyLetterSize;
    public String keyLetterSizeFlat;
    public String keyLabelSize;
    public String keyLargeLetterRatio;
    public String keyLargeLabelRatio;
    public String keyHintLetterRatio;
    public String keyHintLabelRatio;
    public String keyHintLabelRatioFlat;
    public String keyShiftedLetterHintRatio;
    public String keyPreviewTextRatio;
    public String keyPreviewTextRatioFlat;

    //special
    public boolean supportMultiCode = false;
    /**
     * The true and false defaults apply only when the JSON omits the key. An explicit JSON null is
     * read as false, which overrides a true default such as this one.
     */
    public boolean hasNumbersLayout = true;
    public boolean hasSelectorBarLayout = true;
    public boolean hasFixedShift = false;
    /**
     * Whatever its value, each boolean is always written out, so a default of true appears in
     * serialized output as an explicit true.
     */
    public boolean followCommonLastLine = true;
    public boolean useSymbolsWithNumber = false;

    /**
     * Null when the key is absent or its value is not an array. It may hold null entries for array
     * elements that were not objects.
     */
    public List<Row> rows;

    /**
     * Concatenates every field, so an unset String prints as 'null' in quotes and a null rows list
     * prints as rows=null.
     */
    @Override
    public String toString() {
        return "KeyboardLayout{" +
                "symbolsLayout='" + symbolsLayout + '\'' +
                ", symbolsShiftedLayout='" + symbolsShiftedLayout + '\'' +
                ", phoneLayout='" + phoneLayout + '\'' +
                ", phoneSymbolsLayout='" + phoneSymbolsLayout + '\'' +
                ", numberLayout='" + numberLayout + '\'' +
                ", numberGridLayout='" + numberGridLayout + '\'' +
                ", lastLineLayout='" + lastLineLayout + '\'' +
                ", includeStyles='" + includeStyles + '\'' +
                ", keyWidth='" + keyWidth + '\'' +
                ", touchPositionCorrectionData='" + touchPositionCorrectionData + '\'' +
                ", keyboardTopPadding='" + keyboardTopPadding + '\'' +
                ", keyboardBottomPadding='" + keyboardBottomPadding + '\'' +
                ", keyboardLeftPadding='" + keyboardLeftPadding + '\'' +
                ", keyboardRightPadding='" + keyboardRightPadding + '\'' +
                ", rowHeight='" + rowHeight + '\'' +
                ", horizontalGap='" + horizontalGap + '\'' +
                ", horizontalGapFlat='" + horizontalGapFlat + '\'' +
                ", verticalGap='" + verticalGap + '\'' +
                ", verticalGapFlat='" + verticalGapFlat + '\'' +
                ", keyLetterSize='" + keyLetterSize + '\'' +
                ", keyLetterSizeFlat='" + keyLetterSizeFlat + '\'' +
                ", keyLabelSize='" + keyLabelSize + '\'' +
                ", keyLargeLetterRatio='" + keyLargeLetterRatio + '\'' +
                ", keyLargeLabelRatio='" + keyLargeLabelRatio + '\'' +
                ", keyHintLetterRatio='" + keyHintLetterRatio + '\'' +
                ", keyHintLabelRatio='" + keyHintLabelRatio + '\'' +
                ", keyHintLabelRatioFlat='" + keyHintLabelRatioFlat + '\'' +
                ", keyShiftedLetterHintRatio='" + keyShiftedLetterHintRatio + '\'' +
                ", keyPreviewTextRatio='" + keyPreviewTextRatio + '\'' +
                ", keyPreviewTextRatioFlat='" + keyPreviewTextRatioFlat + '\'' +
                ", supportMultiCode=" + supportMultiCode +
                ", hasNumbersLayout=" + hasNumbersLayout +
                ", hasSelectorBarLayout=" + hasSelectorBarLayout +
                ", hasFixedShift=" + hasFixedShift +
                ", followCommonLastLine=" + followCommonLastLine +
                ", useSymbolsWithNumber=" + useSymbolsWithNumber +
                ", rows=" + rows +
                '}';
    }

    /**
     * Shares the NONPRIVATE_FIELDS rule and needs a no-argument constructor, since the Row mapper
     * instantiates it directly with new.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Row {
        public String keyWidth;
        public String keyXPos;
        public String keyLabelFlags;
        public String backgroundType;
        public String keyLayout;

        /**
         * Filled only from a JSON array. It is null when the key is absent or its value is
         * anything else, and it can contain null entries.
         */
        public List<Key> keys;

        /**
         * Prints the keys list through List.toString, so each Key's own toString output appears
         * nested inside.
         */
        @Override
        public String toString() {
            return "Row{" +
                    "keyWidth='" + keyWidth + '\'' +
                    ", keyXPos='" + keyXPos + '\'' +
                    ", keyLabelFlags='" + keyLabelFlags + '\'' +
                    ", backgroundType='" + backgroundType + '\'' +
                    ", keyLayout='" + keyLayout + '\'' +
                    ", keys=" + keys +
                    '}';
        }
    }

    /**
     * The innermost level. It has no list fields, so its mapper reads each key as a single string
     * value and never recurses.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Key {
        /**
         * Every Key field is a String with a null default, so a Key parsed from {} has no set
         * values at all.
         */
        public String keyStyle;
        public String keyWidth;
        public String keyXPos;
        public String keyLabelFlags;
        public String backgroundType;

        // visual insets
        public String visualInsetsLeft;
        public String visualInsetsRight;

        // key different ratio
        public String keyLetterSize;
        public String keyLetterSizeFlat;
        public String keyLabelSize;
        public String keyLargeLetterRatio;
        public String keyLargeLabelRatio;
        public String keyHintLetterRatio;
        public String keyHintLabelRatio;
        public String keyHintLabelRatioFlat;
        public String keyShiftedLetterHintRatio;
        public String keyPreviewTextRatio;
        public String keyPreviewTextRatioFlat;

        public String keyLabel;
        /**
         * A JSON number given for code is stored as its text, for example 32 becomes "32". Callers
         * must parse it themselves.
         */
        public String code;
        public String moreKeys;
        public String keyHintLabel;
        public String additionalMoreKeys;

        public String shiftKeyLabel;
        public String shiftCode;
        public String shiftMoreKeys;
        public String shiftKeyHintLabel;
        public String shiftAdditionalMoreKeys;

        public String ligatureKeyLabel;
        public String ligatureCode;
        public String ligatureMoreKeys;
        public String ligatureKeyHintLabel;
        public String ligatureAdditionalMoreKeys;

        public String shiftLigatureKeyLabel;
        public String shiftLigatureCode;
        public String shiftLigatureMoreKeys;
        public String shiftLigatureKeyHintLabel;
        public String shiftLigatureAdditionalMoreKeys;

        /**
         * Quotes every String field, so an absent field prints as 'null' rather than being left
         * out.
         */
        @Override
        public String toString() {
            return "Key{" +
                    "keyStyle='" + keyStyle + '\'' +
                    ", keyWidth='" + keyWidth + '\'' +
                    ", keyXPos='" + keyXPos + '\'' +
                    ", keyLabelFlags='" + keyLabelFlags + '\'' +
                    ", backgroundType='" + backgroundType + '\'' +
                    ", visualInsetsLeft='" + visualInsetsLeft + '\'' +
                    ", visualInsetsRight='" + visualInsetsRight + '\'' +
                    ", keyLetterSize='" + keyLetterSize + '\'' +
                    ", keyLetterSizeFlat='" + keyLetterSizeFlat + '\'' +
                    ", keyLabelSize='" + keyLabelSize + '\'' +
                    ", keyLargeLetterRatio='" + keyLargeLetterRatio + '\'' +
                    ", keyLargeLabelRatio='" + keyLargeLabelRatio + '\'' +
                    ", keyHintLetterRatio='" + keyHintLetterRatio + '\'' +
                    ", keyHintLabelRatio='" + keyHintLabelRatio + '\'' +
                    ", keyHintLabelRatioFlat='" + keyHintLabelRatioFlat + '\'' +
                    ", keyShiftedLetterHintRatio='" + keyShiftedLetterHintRatio + '\'' +
                    ", keyPreviewTextRatio='" + keyPreviewTextRatio + '\'' +
                    ", keyPreviewTextRatioFlat='" + keyPreviewTextRatioFlat + '\'' +
                    ", keyLabel='" + keyLabel + '\'' +
                    ", code='" + code + '\'' +
                    ", moreKeys='" + moreKeys + '\'' +
                    ", keyHintLabel='" + keyHintLabel + '\'' +
                    ", additionalMoreKeys='" + additionalMoreKeys + '\'' +
                    ", shiftKeyLabel='" + shiftKeyLabel + '\'' +
                    ", shiftCode='" + shiftCode + '\'' +
                    ", shiftMoreKeys='" + shiftMoreKeys + '\'' +
                    ", shiftKeyHintLabel='" + shiftKeyHintLabel + '\'' +
                    ", shiftAdditionalMoreKeys='" + shiftAdditionalMoreKeys + '\'' +
                    ", ligatureKeyLabel='" + ligatureKeyLabel + '\'' +
                    ", ligatureCode='" + ligatureCode + '\'' +
                    ", ligatureMoreKeys='" + ligatureMoreKeys + '\'' +
                    ", ligatureKeyHintLabel='" + ligatureKeyHintLabel + '\'' +
                    ", ligatureAdditionalMoreKeys='" + ligatureAdditionalMoreKeys + '\'' +
                    ", shiftLigatureKeyLabel='" + shiftLigatureKeyLabel + '\'' +
                    ", shiftLigatureCode='" + shiftLigatureCode + '\'' +
                    ", shiftLigatureMoreKeys='" + shiftLigatureMoreKeys + '\'' +
                    ", shiftLigatureKeyHintLabel='" + shiftLigatureKeyHintLabel + '\'' +
                    ", shiftLigatureAdditionalMoreKeys='" + shiftLigatureAdditionalMoreKeys + '\'' +
                    '}';
        }
    }
}
