/*
 * Maps a KeyboardLayout.Row to and from a JSON object holding five string attributes and a keys
 * array. Each array element is delegated to the Key mapper. A Row is reached from the layout
 * mapper's rows loop, so a full layout is read top-down in a single pass over the parser.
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

public final class KeyboardLayout$Row$$JsonObjectMapper extends JsonMapper<KeyboardLayout.Row> {
  /**
   * Fetched once at class initialisation and shared by parse and serialize for every key in every
   * row.
   */
  private static final JsonMapper<KeyboardLayout.Key> KEY__JSONOBJECTMAPPER = LoganSquare.mapperFor(KeyboardLayout.Key.class);

  @Override
  public KeyboardLayout.Row parse(JsonParser jsonParser) throws IOException {
    KeyboardLayout.Row instance = new KeyboardLayout.Row();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A null or scalar rows element returns null here and lands in the layout's list as a null
    // entry.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over a nested value under an unknown key. It is a no-op once the keys array has been
      // read through its END_ARRAY.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(KeyboardLayout.Row instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("backgroundType".equals(fieldName)) {
      instance.backgroundType = jsonParser.getValueAsString((String) null);
    } else if ("keyLabelFlags".equals(fieldName)) {
      instance.keyLabelFlags = jsonParser.getValueAsString((String) null);
    } else if ("keyLayout".equals(fieldName)) {
      instance.keyLayout = jsonParser.getValueAsString((String) null);
    } else if ("keyWidth".equals(fieldName)) {
      instance.keyWidth = jsonParser.getValueAsString((String) null);
    } else if ("keyXPos".equals(fieldName)) {
      instance.keyXPos = jsonParser.getValueAsString((String) null);
    } else if ("keys".equals(fieldName)) {
      // Only an array value fills keys. JSON null or any other type sets keys to null, while an
      // empty array gives an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<KeyboardLayout.Key> collection1 = new ArrayList<KeyboardLayout.Key>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(KEY__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.keys = collection1;
      } else {
        instance.keys = null;
      }
    }
  }

  @Override
  public void serialize(KeyboardLayout.Row object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.backgroundType != null) {
      jsonGenerator.writeStringField("backgroundType", object.backgroundType);
    }
    if (object.keyLabelFlags != null) {
      jsonGenerator.writeStringField("keyLabelFlags", object.keyLabelFlags);
    }
    if (object.keyLayout != null) {
      jsonGenerator.writeStringField("keyLayout", object.keyLayout);
    }
    if (object.keyWidth != null) {
      jsonGenerator.writeStringField("keyWidth", object.keyWidth);
    }
    if (object.keyXPos != null) {
      jsonGenerator.writeStringField("keyXPos", object.keyXPos);
    }
    List<KeyboardLayout.Key> lslist = object.keys;
    if (lslist != null) {
      jsonGenerator.writeFieldName("keys");
      jsonGenerator.writeStartArray();
      for (KeyboardLayout.Key lsElement : lslist) {
        // Null keys, including those parse stored for non-object elements, are skipped, so the
        // written array can be shorter than the list.
        if (lsElement != null) {
          KEY__JSONOBJECTMAPPER.serialize(lsElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
