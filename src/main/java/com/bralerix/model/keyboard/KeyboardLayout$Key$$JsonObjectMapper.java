/*
 * Reads and writes a single KeyboardLayout.Key as a flat JSON object whose values are all kept as
 * strings. parse checks that the parser sits on an object, loops over its keys and calls
 * parseField for each one, which assigns the matching String field. serialize emits each non-null
 * field under the same key name and nests nothing. The Row mapper calls this mapper once per
 * element of a keys array, in both directions.
 */
package com.bralerix.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Holds no fields of its own, so parse and serialize depend only on their arguments and the parser
 * or generator passed in.
 */
public final class KeyboardLayout$Key$$JsonObjectMapper extends JsonMapper<KeyboardLayout.Key> {
  @Override
  public KeyboardLayout.Key parse(JsonParser jsonParser) throws IOException {
    // Every Key field is a String defaulting to null, so an object with no recognised keys parses
    // to a Key whose fields are all null, which serialize then writes as {}.
    KeyboardLayout.Key instance = new KeyboardLayout.Key();
    // Advances to the first token only when nothing has been read yet. Inside the Row mapper's
    // loop the parser is already on this element's START_OBJECT.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object element of a keys array, for example 5 or null, returns null after stepping
    // over any nested structure, and the Row mapper still adds that null to its list.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Stops at the END_OBJECT that matches this key's opening brace. Nested values never reach
    // this test, because skipChildren consumes them first.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Needed because no Key field accepts an object or array. An unrecognised or non-scalar
      // value would otherwise leave the parser inside it, and the next getCurrentName would read a
      // nested key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * An exact-name dispatch to one String field per key. Unknown names change nothing. A value that
   * is a nested object or array is stored as null, and parse then skips its contents.
   */
  @Override
  public void parseField(KeyboardLayout.Key instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("additionalMoreKeys".equals(fieldName)) {
      instance.additionalMoreKeys = jsonParser.getValueAsString((String) null);
    } else if ("backgroundType".equals(fieldName)) {
      instance.backgroundType = jsonParser.getValueAsString((String) null);
    } else if ("code".equals(fieldName)) {
      // A numeric JSON code such as 32 is kept as the string "32", and JSON true becomes "true".
      // No range or format check is made here.
      instance.code = jsonParser.getValueAsString((String) null);
    } else if ("keyHintLabel".equals(fieldName)) {
      instance.keyHintLabel = jsonParser.getValueAsString((String) null);
    } else if ("keyHintLabelRatio".equals(fieldName)) {
      instance.keyHintLabelRatio = jsonParser.getValueAsString((String) null);
    } else if ("keyHintLabelRatioFlat".equals(fieldName)) {
      instance.keyHintLabelRatioFlat = jsonParser.getValueAsString((String) null);
    } else if ("keyHintLetterRatio".equals(fieldName)) {
      instance.keyHintLetterRatio = jsonParser.getValueAsString((String) null);
    } else if ("keyLabel".equals(fieldName)) {
      instance.keyLabel = jsonParser.getValueAsString((String) null);
    } else if ("keyLabelFlags".equals(fieldName)) {
      instance.keyLabelFlags = jsonParser.getValueAsString((String) null);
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
    } else if ("keyStyle".equals(fieldName)) {
      instance.keyStyle = jsonParser.getValueAsString((String) null);
    } else if ("keyWidth".equals(fieldName)) {
      instance.keyWidth = jsonParser.getValueAsString((String) null);
    } else if ("keyXPos".equals(fieldName)) {
      // Like every other field, keyXPos is stored verbatim as text, and no numeric parsing happens
      // in this mapper.
      instance.keyXPos = jsonParser.getValueAsString((String) null);
    } else if ("ligatureAdditionalMoreKeys".equals(fieldName)) {
      instance.ligatureAdditionalMoreKeys = jsonParser.getValueAsString((String) null);
    } else if ("ligatureCode".equals(fieldName)) {
      instance.ligatureCode = jsonParser.getValueAsString((String) null);
    } else if ("ligatureKeyHintLabel".equals(fieldName)) {
      instance.ligatureKeyHintLabel = jsonParser.getValueAsString((String) null);
    } else if ("ligatureKeyLabel".equals(fieldName)) {
      instance.ligatureKeyLabel = jsonParser.getValueAsString((String) null);
    } else if ("ligatureMoreKeys".equals(fieldName)) {
      instance.ligatureMoreKeys = jsonParser.getValueAsString((String) null);
    } else if ("moreKeys".equals(fieldName)) {
      instance.moreKeys = jsonParser.getValueAsString((String) null);
    } else if ("shiftAdditionalMoreKeys".equals(fieldName)) {
      instance.shiftAdditionalMoreKeys = jsonParser.getValueAsString((String) null);
    } else if ("shiftCode".equals(fieldName)) {
      instance.shiftCode = jsonParser.getValueAsString((String) null);
    } else if ("shiftKeyHintLabel".equals(fieldName)) {
      instance.shiftKeyHintLabel = jsonParser.getValueAsString((String) null);
    } else if ("shiftKeyLabel".equals(fieldName)) {
      instance.shiftKeyLabel = jsonParser.getValueAsString((String) null);
    } else if ("shiftLigatureAdditionalMoreKeys".equals(fieldName)) {
      instance.shiftLigatureAdditionalMoreKeys = jsonParser.getValueAsString((String) null);
    } else if ("shiftLigatureCode".equals(fieldName)) {
      instance.shiftLigatureCode = jsonParser.getValueAsString((String) null);
    } else if ("shiftLigatureKeyHintLabel".equals(fieldName)) {
      instance.shiftLigatureKeyHintLabel = jsonParser.getValueAsString((String) null);
    } else if ("shiftLigatureKeyLabel".equals(fieldName)) {
      instance.shiftLigatureKeyLabel = jsonParser.getValueAsString((String) null);
    } else if ("shiftLigatureMoreKeys".equals(fieldName)) {
      instance.shiftLigatureMoreKeys = jsonParser.getValueAsString((String) null);
    } else if ("shiftMoreKeys".equals(fieldName)) {
      instance.shiftMoreKeys = jsonParser.getValueAsString((String) null);
    } else if ("visualInsetsLeft".equals(fieldName)) {
      instance.visualInsetsLeft = jsonParser.getValueAsString((String) null);
    } else if ("visualInsetsRight".equals(fieldName)) {
      instance.visualInsetsRight = jsonParser.getValueAsString((String) null);
    }
  }

  /**
   * All fields are optional strings, so every one is guarded by a null check. A Key whose fields
   * are all null produces an empty object, or nothing at all when writeStartAndEnd is false.
   */
  @Override
  public void serialize(KeyboardLayout.Key object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Omitting null values rather than writing JSON null keeps output compact, and parse restores
    // the same null because the key is simply absent. An empty string is not null and is written
    // as "".
    if (object.additionalMoreKeys != null) {
      jsonGenerator.writeStringField("additionalMoreKeys", object.additionalMoreKeys);
    }
    if (object.backgroundType != null) {
      jsonGenerator.writeStringField("backgroundType", object.backgroundType);
    }
    if (object.code != null) {
      jsonGenerator.writeStringField("code", object.code);
    }
    if (object.keyHintLabel != null) {
      jsonGenerator.writeStringField("keyHintLabel", object.keyHintLabel);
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
    if (object.keyLabel != null) {
      jsonGenerator.writeStringField("keyLabel", object.keyLabel);
    }
    if (object.keyLabelFlags != null) {
      jsonGenerator.writeStringField("keyLabelFlags", object.keyLabelFlags);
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
    if (object.keyStyle != null) {
      jsonGenerator.writeStringField("keyStyle", object.keyStyle);
    }
    if (object.keyWidth != null) {
      jsonGenerator.writeStringField("keyWidth", object.keyWidth);
    }
    if (object.keyXPos != null) {
      jsonGenerator.writeStringField("keyXPos", object.keyXPos);
    }
    if (object.ligatureAdditionalMoreKeys != null) {
      jsonGenerator.writeStringField("ligatureAdditionalMoreKeys", object.ligatureAdditionalMoreKeys);
    }
    if (object.ligatureCode != null) {
      jsonGenerator.writeStringField("ligatureCode", object.ligatureCode);
    }
    if (object.ligatureKeyHintLabel != null) {
      jsonGenerator.writeStringField("ligatureKeyHintLabel", object.ligatureKeyHintLabel);
    }
    if (object.ligatureKeyLabel != null) {
      jsonGenerator.writeStringField("ligatureKeyLabel", object.ligatureKeyLabel);
    }
    if (object.ligatureMoreKeys != null) {
      jsonGenerator.writeStringField("ligatureMoreKeys", object.ligatureMoreKeys);
    }
    if (object.moreKeys != null) {
      jsonGenerator.writeStringField("moreKeys", object.moreKeys);
    }
    if (object.shiftAdditionalMoreKeys != null) {
      jsonGenerator.writeStringField("shiftAdditionalMoreKeys", object.shiftAdditionalMoreKeys);
    }
    if (object.shiftCode != null) {
      jsonGenerator.writeStringField("shiftCode", object.shiftCode);
    }
    if (object.shiftKeyHintLabel != null) {
      jsonGenerator.writeStringField("shiftKeyHintLabel", object.shiftKeyHintLabel);
    }
    if (object.shiftKeyLabel != null) {
      jsonGenerator.writeStringField("shiftKeyLabel", object.shiftKeyLabel);
    }
    if (object.shiftLigatureAdditionalMoreKeys != null) {
      jsonGenerator.writeStringField("shiftLigatureAdditionalMoreKeys", object.shiftLigatureAdditionalMoreKeys);
    }
    if (object.shiftLigatureCode != null) {
      jsonGenerator.writeStringField("shiftLigatureCode", object.shiftLigatureCode);
    }
    if (object.shiftLigatureKeyHintLabel != null) {
      jsonGenerator.writeStringField("shiftLigatureKeyHintLabel", object.shiftLigatureKeyHintLabel);
    }
    if (object.shiftLigatureKeyLabel != null) {
      jsonGenerator.writeStringField("shiftLigatureKeyLabel", object.shiftLigatureKeyLabel);
    }
    if (object.shiftLigatureMoreKeys != null) {
      jsonGenerator.writeStringField("shiftLigatureMoreKeys", object.shiftLigatureMoreKeys);
    }
    if (object.shiftMoreKeys != null) {
      jsonGenerator.writeStringField("shiftMoreKeys", object.shiftMoreKeys);
    }
    if (object.visualInsetsLeft != null) {
      jsonGenerator.writeStringField("visualInsetsLeft", object.visualInsetsLeft);
    }
    if (object.visualInsetsRight != null) {
      jsonGenerator.writeStringField("visualInsetsRight", object.visualInsetsRight);
    }
    // Must pair with the writeStartObject above. The Row mapper always passes true, so each key in
    // its array becomes a complete object.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
