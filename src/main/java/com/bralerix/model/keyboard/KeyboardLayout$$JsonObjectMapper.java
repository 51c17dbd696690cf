/*
 * Converts a KeyboardLayout to and from JSON under the LoganSquare JsonMapper contract, using
 * Jackson's streaming parser and generator. parse walks the top-level object one key at a time and
 * passes each value to parseField, which matches the key name and stores the value on a fresh
 * instance. The rows array goes element by element to the shared Row mapper, which hands its keys
 * to the Key mapper, so one pass reads the whole nested layout. serialize writes the same keys
 * back: it always emits the boolean flags, and emits strings and rows only when they are non-null.
 */
package com.bralerix.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Apart from the static Row mapper it keeps no state, and every parse call builds and returns its
 * own instance.
 */
public final class KeyboardLayout$$JsonObjectMapper extends JsonMapper<KeyboardLayout> {
  /**
   * Looked up once, when this class is initialised, and reused for every element of rows in both
   * directions.
   */
  private static final JsonMapper<KeyboardLayout.Row> ROW__JSONOBJECTMAPPER = LoganSquare.mapperFor(KeyboardLayout.Row.class);

  @Override
  public KeyboardLayout parse(JsonParser jsonParser) throws IOException {
    // The instance is built before the token check so that its field defaults, such as
    // hasNumbersLayout being true, stand for any key the JSON leaves out. The instance is
    // discarded when null is returned.
    KeyboardLayout instance = new KeyboardLayout();
    // A null current token means the parser has not been advanced yet, as on a top-level call. A
    // nested call from a list loop arrives already sitting on the element's first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null or a string, yields null. skipChildren
    // steps over an array value, so the caller's loop resumes at the next sibling. Example: rows
    // [null, {}] parses to a two-entry list whose first entry is null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each iteration starts on a FIELD_NAME token. The name must be read before nextToken, because
    // afterwards the parser sits on the value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the body of an object or array value that parseField did not consume, such as an
      // unknown key holding {...}. For a scalar, or for a rows array already read through its
      // END_ARRAY, this does nothing, so the loop's next nextToken lands on the following key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Key names match exactly and are case-sensitive. An unknown key falls through every branch and
   * is left for parse to skip. A key that appears twice is assigned twice, so the last one wins.
   */
  @Override
  public void parseField(KeyboardLayout instance, String fieldName, JsonParser jsonParser) throws IOException {
    // getValueAsBoolean gives true for JSON true, the string "true" or a non-zero integer, and
    // false for anything it cannot convert. That includes JSON null, so an explicit null overrides
    // a flag whose default is true.
    if ("followCommonLastLine".equals(fieldName)) {
      instance.followCommonLastLine = jsonParser.getValueAsBoolean();
    } else if ("hasFixedShift".equals(fieldName)) {
      instance.hasFixedShift = jsonParser.getValueAsBoolean();
    } else if ("hasNumbersLayout".equals(fieldName)) {
      instance.hasNumbersLayout = jsonParser.getValueAsBoolean();
    } else if ("hasSelectorBarLayout".equals(fieldName)) {
      instance.hasSelectorBarLayout = jsonParser.getValueAsBoolean();
    } else if ("horizontalGap".equals(fieldName)) {
      // With a null default, getValueAsString returns a string's text and the textual form of a
      // number or boolean, so a JSON 12 is stored as "12". JSON null, objects and arrays give
      // null.
      instance.horizontalGap = jsonParser.getValueAsString((String) null);
    } else if ("horizontalGapFlat".equals(fieldName)) {
      instance.horizontalGapFlat = jsonParser.getValueAsString((String) null);
    } else if ("includeStyles".equals(fieldName)) {
      instance.includeStyles = jsonParser.getValueAsString((String) null);
    } else if ("keyHintLabelRatio".equals(fieldName)) {
      instance.keyHintLabelRatio = jsonParser.getValueAsString((String) null);
    } else if ("keyHintLabelRatioFlat".equals(fieldName)) {
      instance.keyHintLabelRatioFlat = jsonParser.getValueAsString((String) null);
    } else if ("keyHintLetterRatio".equals(fieldName)) {
      instance.keyHintLetterRatio = jsonParser.getValueAsString((String) null);
    } else if ("keyLabelSize".equals(fieldName)) {
      instance.keyLabelSize = jsonParser.getValueAsString((String) null);
    } else if ("keyLargeLabelRatio".equals(fieldName)) {
      instance.keyLargeLabelRatio = jsonParser.getValueAsString((String) null);
    } else if ("keyLargeLetterRatio".equals(fieldName)) {
      instance.keyLargeLetterRatio = jsonParser.getValueAsString((String) null);
    } else if ("keyLetterSize".equals(fieldName)) {
      instance.keyLetterSize = jsonParser.getValueAsString((String) null);
    } else if ("keyLetterSizeFlat".equals(fieldName)) {
      instance.keyLetterSizeFlat = jsonParser.getValueAsString((String) null);
    } else if ("keyPreviewTextRatio".equals(fieldName)) {
      instance.keyPreviewTextRatio = jsonParser.getValueAsString((String) null);
    } else if ("keyPreviewTextRatioFlat".equals(fieldName)) {
      instance.keyPreviewTextRatioFlat = jsonParser.getValueAsString((String) null);
    } else if ("keyShiftedLetterHintRatio".equals(fieldName)) {
      instance.keyShiftedLetterHintRatio = jsonParser.getValueAsString((String) null);
    } else if ("keyWidth".equals(fieldName)) {
      instance.keyWidth = jsonParser.getValueAsString((String) null);
    } else if ("keyboardBottomPadding".equals(fieldName)) {
      instance.keyboardBottomPadding = jsonParser.getValueAsString((String) null);
    } else if ("keyboardLeftPadding".equals(fieldName)) {
      instance.keyboardLeftPadding = jsonParser.getValueAsString((String) null);
    } else if ("keyboardRightPadding".equals(fieldName)) {
      instance.keyboardRightPadding = jsonParser.getValueAsString((String) null);
    } else if ("keyboardTopPadding".equals(fieldName)) {
      instance.keyboardTopPadding = jsonParser.getValueAsString((String) null);
    } else if ("lastLineLayout".equals(fieldName)) {
      instance.lastLineLayout = jsonParser.getValueAsString((String) null);
    } else if ("numberGridLayout".equals(fieldName)) {
      instance.numberGridLayout = jsonParser.getValueAsString((String) null);
    } else if ("numberLayout".equals(fieldName)) {
      instance.numberLayout = jsonParser.getValueAsString((String) null);
    } else if ("phoneLayout".equals(fieldName)) {
      instance.phoneLayout = jsonParser.getValueAsString((String) null);
    } else if ("phoneSymbolsLayout".equals(fieldName)) {
      instance.phoneSymbolsLayout = jsonParser.getValueAsString((String) null);
    } else if ("rowHeight".equals(fieldName)) {
      instance.rowHeight = jsonParser.getValueAsString((String) null);
    } else if ("rows".equals(fieldName)) {
      // Only an array is read. Any other value, JSON null included, sets rows to null, and an
      // object value is then skipped by parse.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<KeyboardLayout.Row> collection1 = new ArrayList<KeyboardLayout.Row>();
        // Each nextToken moves onto the next element's first token, and the Row mapper consumes
        // that element through its closing token, so the loop ends on this array's own END_ARRAY.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Non-object elements come back as null and are still added, so the list size always
          // equals the array length.
          collection1.add(ROW__JSONOBJECTMAPPER.parse(jsonParser));
        }
        // A new list replaces rows on each occurrence. An empty array gives an empty list, not
        // null.
        instance.rows = collection1;
      } else {
        instance.rows = null;
      }
    } else if ("supportMultiCode".equals(fieldName)) {
      instance.supportMultiCode = jsonParser.getValueAsBoolean();
    } else if ("symbolsLayout".equals(fieldName)) {
      instance.symbolsLayout = jsonParser.getValueAsString((String) null);
    } else if ("symbolsShiftedLayout".equals(fieldName)) {
      instance.symbolsShiftedLayout = jsonParser.getValueAsString((String) null);
    } else if ("touchPositionCorrectionData".equals(fieldName)) {
      instance.touchPositionCorrectionData = jsonParser.getValueAsString((String) null);
    } else if ("useSymbolsWithNumber".equals(fieldName)) {
      instance.useSymbolsWithNumber = jsonParser.getValueAsBoolean();
    } else if ("verticalGap".equals(fieldName)) {
      instance.verticalGap = jsonParser.getValueAsString((String) null);
    } else if ("verticalGapFlat".equals(fieldName)) {
      instance.verticalGapFlat = jsonParser.getValueAsString((String) null);
    }
  }

  /**
   * Passing writeStartAndEnd as false lets a caller place these fields inside an object it opened
   * itself. Nested rows are always written with their own braces. Keys come out in a fixed order
   * sorted by key name, whatever order they were read in.
   */
  @Override
  public void serialize(KeyboardLayout object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Booleans are written unconditionally, so the output states every flag explicitly, even one
    // equal to its field default.
    jsonGenerator.writeBooleanField("followCommonLastLine", object.followCommonLastLine);
    jsonGenerator.writeBooleanField("hasFixedShift", object.hasFixedShift);
    jsonGenerator.writeBooleanField("hasNumbersLayout", object.hasNumbersLayout);
    jsonGenerator.writeBooleanField("hasSelectorBarLayout", object.hasSelectorBarLayout);
    // A null string is omitted rather than written as JSON null. Reading the output back leaves
    // that field null on the new instance, so the value survives the round trip.
    if (object.horizontalGap != null) {
      jsonGenerator.writeStringField("horizontalGap", object.horizontalGap);
    }
    if (object.horizontalGapFlat != null) {
      jsonGenerator.writeStringField("horizontalGapFlat", object.horizontalGapFlat);
    }
    if (object.includeStyles != null) {
      jsonGenerator.writeStringField("includeStyles", object.includeStyles);
    }
    if (object.keyHintLabelRatio != null) {
      jsonGenerator.writeStringField("keyHintLabelRatio", object.keyHintLabelRatio);
    }
    if (object.keyHintLabelRatioFlat != null) {
      jsonGenerator.writeStringField("keyHintLabelRatioFlat", object.keyHintLabelRatioFlat);
    }
    if (object.keyHintLetterRatio != null) {
      jsonGenerator.writeStringField("keyHintLetterRatio", object.keyHintLetterRatio);
    }
    if (object.keyLabelSize != null) {
      jsonGenerator.writeStringField("keyLabelSize", object.keyLabelSize);
    }
    if (object.keyLargeLabelRatio != null) {
      jsonGenerator.writeStringField("keyLargeLabelRatio", object.keyLargeLabelRatio);
    }
    if (object.keyLargeLetterRatio != null) {
      jsonGenerator.writeStringField("keyLargeLetterRatio", object.keyLargeLetterRatio);
    }
    if (object.keyLetterSize != null) {
      jsonGenerator.writeStringField("keyLetterSize", object.keyLetterSize);
    }
    if (object.keyLetterSizeFlat != null) {
      jsonGenerator.writeStringField("keyLetterSizeFlat", object.keyLetterSizeFlat);
    }
    if (object.keyPreviewTextRatio != null) {
      jsonGenerator.writeStringField("keyPreviewTextRatio", object.keyPreviewTextRatio);
    }
    if (object.keyPreviewTextRatioFlat != null) {
      jsonGenerator.writeStringField("keyPreviewTextRatioFlat", object.keyPreviewTextRatioFlat);
    }
    if (object.keyShiftedLetterHintRatio != null) {
      jsonGenerator.writeStringField("keyShiftedLetterHintRatio", object.keyShiftedLetterHintRatio);
    }
    if (object.keyWidth != null) {
      jsonGenerator.writeStringField("keyWidth", object.keyWidth);
    }
    if (object.keyboardBottomPadding != null) {
      jsonGenerator.writeStringField("keyboardBottomPadding", object.keyboardBottomPadding);
    }
    if (object.keyboardLeftPadding != null) {
      jsonGenerator.writeStringField("keyboardLeftPadding", object.keyboardLeftPadding);
    }
    if (object.keyboardRightPadding != null) {
      jsonGenerator.writeStringField("keyboardRightPadding", object.keyboardRightPadding);
    }
    if (object.keyboardTopPadding != null) {
      jsonGenerator.writeStringField("keyboardTopPadding", object.keyboardTopPadding);
    }
    if (object.lastLineLayout != null) {
      jsonGenerator.writeStringField("lastLineLayout", object.lastLineLayout);
    }
    if (object.numberGridLayout != null) {
      jsonGenerator.writeStringField("numberGridLayout", object.numberGridLayout);
    }
    if (object.numberLayout != null) {
      jsonGenerator.writeStringField("numberLayout", object.numberLayout);
    }
    if (object.phoneLayout != null) {
      jsonGenerator.writeStringField("phoneLayout", object.phoneLayout);
    }
    if (object.phoneSymbolsLayout != null) {
      jsonGenerator.writeStringField("phoneSymbolsLayout", object.phoneSymbolsLayout);
    }
    if (object.rowHeight != null) {
      jsonGenerator.writeStringField("rowHeight", object.rowHeight);
    }
    List<KeyboardLayout.Row> lslist = object.rows;
    if (lslist != null) {
      jsonGenerator.writeFieldName("rows");
      jsonGenerator.writeStartArray();
      for (KeyboardLayout.Row lsElement : lslist) {
        // Null entries, such as those parse stores for non-object elements, are dropped, so an
        // array written back can be shorter than the one read.
        if (lsElement != null) {
          ROW__JSONOBJECTMAPPER.serialize(lsElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeBooleanField("supportMultiCode", object.supportMultiCode);
    if (object.symbolsLayout != null) {
      jsonGenerator.writeStringField("symbolsLayout", object.symbolsLayout);
    }
    if (object.symbolsShiftedLayout != null) {
      jsonGenerator.writeStringField("symbolsShiftedLayout", object.symbolsShiftedLayout);
    }
    if (object.touchPositionCorrectionData != null) {
      jsonGenerator.writeStringField("touchPositionCorrectionData", object.touchPositionCorrectionData);
    }
    jsonGenerator.writeBooleanField("useSymbolsWithNumber", object.useSymbolsWithNumber);
    if (object.verticalGap != null) {
      jsonGenerator.writeStringField("verticalGap", object.verticalGap);
    }
    if (object.verticalGapFlat != null) {
      jsonGenerator.writeStringField("verticalGapFlat", object.verticalGapFlat);
    }
    // Closes only the object this call opened. When writeStartAndEnd is false, the caller must
    // close its own object.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
