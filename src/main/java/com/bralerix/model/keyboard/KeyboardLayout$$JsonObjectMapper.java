package com.bralerix.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class KeyboardLayout$$JsonObjectMapper extends JsonMapper<KeyboardLayout> {
  /**
   * Looked up once when the class loads and shared by every parse and serialize call for nested
   * rows.
   */
  private static final JsonMapper<KeyboardLayout.Row> ROW__JSONOBJECTMAPPER = LoganSquare.mapperFor(KeyboardLayout.Row.class);

  @Override
  public KeyboardLayout parse(g jsonParser) throws IOException {
    KeyboardLayout instance = new KeyboardLayout();
    // This handles both a parser already positioned inside the stream and one that has not started
    // yet.
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    // Reads the object one field at a time until END_OBJECT. A duplicate key overwrites the
    // earlier value, so the last occurrence wins.
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      // Unknown field names fall through parseField without matching, so extra JSON keys are
      // skipped and cause no error.
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(KeyboardLayout instance, String fieldName, g jsonParser) throws IOException {
    // Boolean fields are assigned only when their key appears, so the defaults set in
    // KeyboardLayout survive when the key is absent.
    if ("followCommonLastLine".equals(fieldName)) {
      instance.followCommonLastLine = jsonParser.p();
    } else if ("hasFixedShift".equals(fieldName)) {
      instance.hasFixedShift = jsonParser.p();
    } else if ("hasNumbersLayout".equals(fieldName)) {
      instance.hasNumbersLayout = jsonParser.p();
    } else if ("hasSelectorBarLayout".equals(fieldName)) {
      instance.hasSelectorBarLayout = jsonParser.p();
    } else if ("horizontalGap".equals(fieldName)) {
      // Each string branch passes null as the fallback value, and a null string makes serialize
      // drop the key on the next write.
      instance.horizontalGap = jsonParser.a((String) null);
    } else if ("horizontalGapFlat".equals(fieldName)) {
      instance.horizontalGapFlat = jsonParser.a((String) null);
    } else if ("includeStyles".equals(fieldName)) {
      instance.includeStyles = jsonParser.a((String) null);
    } else if ("keyHintLabelRatio".equals(fieldName)) {
      instance.keyHintLabelRatio = jsonParser.a((String) null);
    } else if ("keyHintLabelRatioFlat".equals(fieldName)) {
      instance.keyHintLabelRatioFlat = jsonParser.a((String) null);
    } else if ("keyHintLetterRatio".equals(fieldName)) {
      instance.keyHintLetterRatio = jsonParser.a((String) null);
    } else if ("keyLabelSize".equals(fieldName)) {
      instance.keyLabelSize = jsonParser.a((String) null);
    } else if ("keyLargeLabelRatio".equals(fieldName)) {
      instance.keyLargeLabelRatio = jsonParser.a((String) null);
    } else if ("keyLargeLetterRatio".equals(fieldName)) {
      instance.keyLargeLetterRatio = jsonParser.a((String) null);
    } else if ("keyLetterSize".equals(fieldName)) {
      instance.keyLetterSize = jsonParser.a((String) null);
    } else if ("keyLetterSizeFlat".equals(fieldName)) {
      instance.keyLetterSizeFlat = jsonParser.a((String) null);
    } else if ("keyPreviewTextRatio".equals(fieldName)) {
      instance.keyPreviewTextRatio = jsonParser.a((String) null);
    } else if ("keyPreviewTextRatioFlat".equals(fieldName)) {
      instance.keyPreviewTextRatioFlat = jsonParser.a((String) null);
    } else if ("keyShiftedLetterHintRatio".equals(fieldName)) {
      instance.keyShiftedLetterHintRatio = jsonParser.a((String) null);
    } else if ("keyWidth".equals(fieldName)) {
      instance.keyWidth = jsonParser.a((String) null);
    } else if ("keyboardBottomPadding".equals(fieldName)) {
      instance.keyboardBottomPadding = jsonParser.a((String) null);
    } else if ("keyboardLeftPadding".equals(fieldName)) {
      instance.keyboardLeftPadding = jsonParser.a((String) null);
    } else if ("keyboardRightPadding".equals(fieldName)) {
      instance.keyboardRightPadding = jsonParser.a((String) null);
    } else if ("keyboardTopPadding".equals(fieldName)) {
      instance.keyboardTopPadding = jsonParser.a((String) null);
    } else if ("lastLineLayout".equals(fieldName)) {
      instance.lastLineLayout = jsonParser.a((String) null);
    } else if ("numberGridLayout".equals(fieldName)) {
      instance.numberGridLayout = jsonParser.a((String) null);
    } else if ("numberLayout".equals(fieldName)) {
      instance.numberLayout = jsonParser.a((String) null);
    } else if ("phoneLayout".equals(fieldName)) {
      instance.phoneLayout = jsonParser.a((String) null);
    } else if ("phoneSymbolsLayout".equals(fieldName)) {
      instance.phoneSymbolsLayout = jsonParser.a((String) null);
    } else if ("rowHeight".equals(fieldName)) {
      instance.rowHeight = jsonParser.a((String) null);
    } else if ("rows".equals(fieldName)) {
      // Any value other than an array, including JSON null or a single object, clears rows to null
      // and does not keep the earlier list.
      if (jsonParser.c() == j.START_ARRAY) {
        List<KeyboardLayout.Row> collection1 = new ArrayList<KeyboardLayout.Row>();
        while (jsonParser.a() != j.END_ARRAY) {
          // This may add null, because the Row parser returns null for any element that is not an
          // object.
          collection1.add(ROW__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.rows = collection1;
      } else {
        instance.rows = null;
      }
    } else if ("supportMultiCode".equals(fieldName)) {
      instance.supportMultiCode = jsonParser.p();
    } else if ("symbolsLayout".equals(fieldName)) {
      instance.symbolsLayout = jsonParser.a((String) null);
    } else if ("symbolsShiftedLayout".equals(fieldName)) {
      instance.symbolsShiftedLayout = jsonParser.a((String) null);
    } else if ("touchPositionCorrectionData".equals(fieldName)) {
      instance.touchPositionCorrectionData = jsonParser.a((String) null);
    } else if ("useSymbolsWithNumber".equals(fieldName)) {
      instance.useSymbolsWithNumber = jsonParser.p();
    } else if ("verticalGap".equals(fieldName)) {
      instance.verticalGap = jsonParser.a((String) null);
    } else if ("verticalGapFlat".equals(fieldName)) {
      instance.verticalGapFlat = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(KeyboardLayout object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Booleans are always written, so a round trip keeps explicit false and true values even where
    // they match the defaults.
    jsonGenerator.a("followCommonLastLine", object.followCommonLastLine);
    jsonGenerator.a("hasFixedShift", object.hasFixedShift);
    jsonGenerator.a("hasNumbersLayout", object.hasNumbersLayout);
    jsonGenerator.a("hasSelectorBarLayout", object.hasSelectorBarLayout);
    // Null strings are left out entirely rather than written as JSON null. Parsing the output back
    // therefore gives the same null.
    if (object.horizontalGap != null) {
      jsonGenerator.a("horizontalGap", object.horizontalGap);
    }
    if (object.horizontalGapFlat != null) {
      jsonGenerator.a("horizontalGapFlat", object.horizontalGapFlat);
    }
    if (object.includeStyles != null) {
      jsonGenerator.a("includeStyles", object.includeStyles);
    }
    if (object.keyHintLabelRatio != null) {
      jsonGenerator.a("keyHintLabelRatio", object.keyHintLabelRatio);
    }
    if (object.keyHintLabelRatioFlat != null) {
      jsonGenerator.a("keyHintLabelRatioFlat", object.keyHintLabelRatioFlat);
    }
    if (object.keyHintLetterRatio != null) {
      jsonGenerator.a("keyHintLetterRatio", object.keyHintLetterRatio);
    }
    if (object.keyLabelSize != null) {
      jsonGenerator.a("keyLabelSize", object.keyLabelSize);
    }
    if (object.keyLargeLabelRatio != null) {
      jsonGenerator.a("keyLargeLabelRatio", object.keyLargeLabelRatio);
    }
    if (object.keyLargeLetterRatio != null) {
      jsonGenerator.a("keyLargeLetterRatio", object.keyLargeLetterRatio);
    }
    if (object.keyLetterSize != null) {
      jsonGenerator.a("keyLetterSize", object.keyLetterSize);
    }
    if (object.keyLetterSizeFlat != null) {
      jsonGenerator.a("keyLetterSizeFlat", object.keyLetterSizeFlat);
    }
    if (object.keyPreviewTextRatio != null) {
      jsonGenerator.a("keyPreviewTextRatio", object.keyPreviewTextRatio);
    }
    if (object.keyPreviewTextRatioFlat != null) {
      jsonGenerator.a("keyPreviewTextRatioFlat", object.keyPreviewTextRatioFlat);
    }
    if (object.keyShiftedLetterHintRatio != null) {
      jsonGenerator.a("keyShiftedLetterHintRatio", object.keyShiftedLetterHintRatio);
    }
    if (object.keyWidth != null) {
      jsonGenerator.a("keyWidth", object.keyWidth);
    }
    if (object.keyboardBottomPadding != null) {
      jsonGenerator.a("keyboardBottomPadding", object.keyboardBottomPadding);
    }
    if (object.keyboardLeftPadding != null) {
      jsonGenerator.a("keyboardLeftPadding", object.keyboardLeftPadding);
    }
    if (object.keyboardRightPadding != null) {
      jsonGenerator.a("keyboardRightPadding", object.keyboardRightPadding);
    }
    if (object.keyboardTopPadding != null) {
      jsonGenerator.a("keyboardTopPadding", object.keyboardTopPadding);
    }
    if (object.lastLineLayout != null) {
      jsonGenerator.a("lastLineLayout", object.lastLineLayout);
    }
    if (object.numberGridLayout != null) {
      jsonGenerator.a("numberGridLayout", object.numberGridLayout);
    }
    if (object.numberLayout != null) {
      jsonGenerator.a("numberLayout", object.numberLayout);
    }
    if (object.phoneLayout != null) {
      jsonGenerator.a("phoneLayout", object.phoneLayout);
    }
    if (object.phoneSymbolsLayout != null) {
      jsonGenerator.a("phoneSymbolsLayout", object.phoneSymbolsLayout);
    }
    if (object.rowHeight != null) {
      jsonGenerator.a("rowHeight", object.rowHeight);
    }
    // An empty list still writes "rows" as an empty array, while a null list writes no key at all.
    // The two cases come back differently after parsing.
    List<KeyboardLayout.Row> lslist = object.rows;
    if (lslist != null) {
      jsonGenerator.a("rows");
      jsonGenerator.a();
      for (KeyboardLayout.Row lsElement : lslist) {
        // Null rows are skipped on write, so a list parsed with null entries comes back shorter on
        // the next read.
        if (lsElement != null) {
          ROW__JSONOBJECTMAPPER.serialize(lsElement, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    // Keys are written in the same alphabetical order that parseField checks them. The order has
    // no effect on reading, since each key is matched by name.
    jsonGenerator.a("supportMultiCode", object.supportMultiCode);
    if (object.symbolsLayout != null) {
      jsonGenerator.a("symbolsLayout", object.symbolsLayout);
    }
    if (object.symbolsShiftedLayout != null) {
      jsonGenerator.a("symbolsShiftedLayout", object.symbolsShiftedLayout);
    }
    if (object.touchPositionCorrectionData != null) {
      jsonGenerator.a("touchPositionCorrectionData", object.touchPositionCorrectionData);
    }
    jsonGenerator.a("useSymbolsWithNumber", object.useSymbolsWithNumber);
    if (object.verticalGap != null) {
      jsonGenerator.a("verticalGap", object.verticalGap);
    }
    if (object.verticalGapFlat != null) {
      jsonGenerator.a("verticalGapFlat", object.verticalGapFlat);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
