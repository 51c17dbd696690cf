/*
 * Converts LanguageList objects to and from JSON and hands each element of the subtype_list array
 * to the LanguageInfo mapper held in a static field. parse and parseField follow the same
 * key-by-key loop as the other mappers here. serialize writes the array only when it is non-null,
 * and writes version every time.
 */
package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LanguageList$$JsonObjectMapper extends JsonMapper<LanguageList> {
  /**
   * Looked up once from LoganSquare when the class loads, then shared by all parse and serialize
   * calls.
   */
  private static final JsonMapper<LanguageInfo> COM_QISI_MODEL_KEYBOARD_LANGUAGEINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(LanguageInfo.class);

  @Override
  public LanguageList parse(JsonParser jsonParser) throws IOException {
    LanguageList object = new LanguageList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(LanguageList object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("subtype_list".equals(fieldName)) {
      // A value that is not an array, JSON null included, sets languageList to null; an empty
      // array gives a zero-length array.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<LanguageInfo> collection1 = new ArrayList<LanguageInfo>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is parsed with the parser on its first token. A non-object element yields
          // null, which is kept in the list.
          collection1.add(COM_QISI_MODEL_KEYBOARD_LANGUAGEINFO__JSONOBJECTMAPPER.parse(jsonParser));
        }
        object.languageList = (LanguageInfo[]) collection1.toArray(new LanguageInfo[collection1.size()]);
      } else {
        object.languageList = null;
      }
    } else if ("version".equals(fieldName)) {
      object.version = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(LanguageList object, JsonGenerator json, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      json.writeStartObject();
    }
    if (object.languageList != null) {
      json.writeFieldName("subtype_list");
      json.writeStartArray();
      for (LanguageInfo languageInfo1 : object.languageList) {
        // Null elements, such as those from non-object input, are dropped on output, so a round
        // trip can shorten the array.
        if (languageInfo1 != null) {
          COM_QISI_MODEL_KEYBOARD_LANGUAGEINFO__JSONOBJECTMAPPER.serialize(languageInfo1, json, true);
        }
      }
      json.writeEndArray();
    }
    json.writeNumberField("version", object.version);
    if (writeStartAndEnd) {
      json.writeEndObject();
    }
  }
}
