package com.bralerix.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Mapper for a single key. Every Key field is a String, so each one is read and written in the
 * same way.
 */
public final class KeyboardLayout$Key$$JsonObjectMapper extends JsonMapper<KeyboardLayout.Key> {
  @Override
  public KeyboardLayout.Key parse(g jsonParser) throws IOException {
    KeyboardLayout.Key instance = new KeyboardLayout.Key();
    // This lets the method work both when called on its own and when called from the Row mapper's
    // array loop.
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    // Fields are read until END_OBJECT. If a key appears twice, the later value replaces the
    // earlier one.
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(KeyboardLayout.Key instance, String fieldName, g jsonParser) throws IOException {
    // Every branch reads a string with a null fallback. A field absent from the JSON stays null
    // and is later left out by serialize.
    if ("additionalMoreKeys".equals(fieldName)) {
      instance.additionalMoreKeys = jsonParser.a((String) null);
    } else if ("backgroundType".equals(fieldName)) {
      instance.backgroundType = jsonParser.a((String) null);
    } else if ("code".equals(fieldName)) {
      instance.code = jsonParser.a((String) null);
    } else if ("keyHintLabel".equals(fieldName)) {
      instance.keyHintLabel = jsonParser.a((String) null);
    } else if ("keyHintLabelRatio".equals(fieldName)) {
      instance.keyHintLabelRatio = jsonParser.a((String) null);
    } else if ("keyHintLabelRatioFlat".equals(fieldName)) {
      instance.keyHintLabelRatioFlat = jsonParser.a((String) null);
    } else if ("keyHintLetterRatio".equals(fieldName)) {
      instance.keyHintLetterRatio = jsonParser.a((String) null);
    } else if ("keyLabel".equals(fieldName)) {
      instance.keyLabel = jsonParser.a((String) null);
    } else if ("keyLabelFlags".equals(fieldName)) {
      instance.keyLabelFlags = jsonParser.a((String) null);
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
    } else if ("keyStyle".equals(fieldName)) {
      instance.keyStyle = jsonParser.a((String) null);
    } else if ("keyWidth".equals(fieldName)) {
      instance.keyWidth = jsonParser.a((String) null);
    } else if ("keyXPos".equals(fieldName)) {
      instance.keyXPos = jsonParser.a((String) null);
    } else if ("ligatureAdditionalMoreKeys".equals(fieldName)) {
      instance.ligatureAdditionalMoreKeys = jsonParser.a((String) null);
    } else if ("ligatureCode".equals(fieldName)) {
      instance.ligatureCode = jsonParser.a((String) null);
    } else if ("ligatureKeyHintLabel".equals(fieldName)) {
      instance.ligatureKeyHintLabel = jsonParser.a((String) null);
    } else if ("ligatureKeyLabel".equals(fieldName)) {
      instance.ligatureKeyLabel = jsonParser.a((String) null);
    } else if ("ligatureMoreKeys".equals(fieldName)) {
      instance.ligatureMoreKeys = jsonParser.a((String) null);
    } else if ("moreKeys".equals(fieldName)) {
      instance.moreKeys = jsonParser.a((String) null);
    } else if ("shiftAdditionalMoreKeys".equals(fieldName)) {
      instance.shiftAdditionalMoreKeys = jsonParser.a((String) null);
    } else if ("shiftCode".equals(fieldName)) {
      instance.shiftCode = jsonParser.a((String) null);
    } else if ("shiftKeyHintLabel".equals(fieldName)) {
      instance.shiftKeyHintLabel = jsonParser.a((String) null);
    } else if ("shiftKeyLabel".equals(fieldName)) {
      instance.shiftKeyLabel = jsonParser.a((String) null);
    } else if ("shiftLigatureAdditionalMoreKeys".equals(fieldName)) {
      instance.shiftLigatureAdditionalMoreKeys = jsonParser.a((String) null);
    } else if ("shiftLigatureCode".equals(fieldName)) {
      instance.shiftLigatureCode = jsonParser.a((String) null);
    } else if ("shiftLigatureKeyHintLabel".equals(fieldName)) {
      instance.shiftLigatureKeyHintLabel = jsonParser.a((String) null);
    } else if ("shiftLigatureKeyLabel".equals(fieldName)) {
      instance.shiftLigatureKeyLabel = jsonParser.a((String) null);
    } else if ("shiftLigatureMoreKeys".equals(fieldName)) {
      instance.shiftLigatureMoreKeys = jsonParser.a((String) null);
    } else if ("shiftMoreKeys".equals(fieldName)) {
      instance.shiftMoreKeys = jsonParser.a((String) null);
    } else if ("visualInsetsLeft".equals(fieldName)) {
      instance.visualInsetsLeft = jsonParser.a((String) null);
    } else if ("visualInsetsRight".equals(fieldName)) {
      instance.visualInsetsRight = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(KeyboardLayout.Key object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Only non-null fields are written. A key with every field null is written as an empty object,
    // which parses back as a Key with all fields null.
    if (object.additionalMoreKeys != null) {
      jsonGenerator.a("additionalMoreKeys", object.additionalMoreKeys);
    }
    if (object.backgroundType != null) {
      jsonGenerator.a("backgroundType", object.backgroundType);
    }
    if (object.code != null) {
      jsonGenerator.a("code", object.code);
    }
    if (object.keyHintLabel != null) {
      jsonGenerator.a("keyHintLabel", object.keyHintLabel);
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
    if (object.keyLabel != null) {
      jsonGenerator.a("keyLabel", object.keyLabel);
    }
    if (object.keyLabelFlags != null) {
      jsonGenerator.a("keyLabelFlags", object.keyLabelFlags);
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
    if (object.keyStyle != null) {
      jsonGenerator.a("keyStyle", object.keyStyle);
    }
    if (object.keyWidth != null) {
      jsonGenerator.a("keyWidth", object.keyWidth);
    }
    if (object.keyXPos != null) {
      jsonGenerator.a("keyXPos", object.keyXPos);
    }
    // The four label variants are written separately. Dropping any of these blocks would lose that
    // variant on a round trip.
    if (object.ligatureAdditionalMoreKeys != null) {
      jsonGenerator.a("ligatureAdditionalMoreKeys", object.ligatureAdditionalMoreKeys);
    }
    if (object.ligatureCode != null) {
      jsonGenerator.a("ligatureCode", object.ligatureCode);
    }
    if (object.ligatureKeyHintLabel != null) {
      jsonGenerator.a("ligatureKeyHintLabel", object.ligatureKeyHintLabel);
    }
    if (object.ligatureKeyLabel != null) {
      jsonGenerator.a("ligatureKeyLabel", object.ligatureKeyLabel);
    }
    if (object.ligatureMoreKeys != null) {
      jsonGenerator.a("ligatureMoreKeys", object.ligatureMoreKeys);
    }
    if (object.moreKeys != null) {
      jsonGenerator.a("moreKeys", object.moreKeys);
    }
    if (object.shiftAdditionalMoreKeys != null) {
      jsonGenerator.a("shiftAdditionalMoreKeys", object.shiftAdditionalMoreKeys);
    }
    if (object.shiftCode != null) {
      jsonGenerator.a("shiftCode", object.shiftCode);
    }
    if (object.shiftKeyHintLabel != null) {
      jsonGenerator.a("shiftKeyHintLabel", object.shiftKeyHintLabel);
    }
    if (object.shiftKeyLabel != null) {
      jsonGenerator.a("shiftKeyLabel", object.shiftKeyLabel);
    }
    if (object.shiftLigatureAdditionalMoreKeys != null) {
      jsonGenerator.a("shiftLigatureAdditionalMoreKeys", object.shiftLigatureAdditionalMoreKeys);
    }
    if (object.shiftLigatureCode != null) {
      jsonGenerator.a("shiftLigatureCode", object.shiftLigatureCode);
    }
    if (object.shiftLigatureKeyHintLabel != null) {
      jsonGenerator.a("shiftLigatureKeyHintLabel", object.shiftLigatureKeyHintLabel);
    }
    if (object.shiftLigatureKeyLabel != null) {
      jsonGenerator.a("shiftLigatureKeyLabel", object.shiftLigatureKeyLabel);
    }
    if (object.shiftLigatureMoreKeys != null) {
      jsonGenerator.a("shiftLigatureMoreKeys", object.shiftLigatureMoreKeys);
    }
    if (object.shiftMoreKeys != null) {
      jsonGenerator.a("shiftMoreKeys", object.shiftMoreKeys);
    }
    if (object.visualInsetsLeft != null) {
      jsonGenerator.a("visualInsetsLeft", object.visualInsetsLeft);
    }
    if (object.visualInsetsRight != null) {
      jsonGenerator.a("visualInsetsRight", object.visualInsetsRight);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
