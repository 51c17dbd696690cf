/*
 * Converts GifNote to and from a JSON object with two string keys, preview and url. parse walks
 * the object and lets parseField fill whichever key it finds, ignoring others, and serialize
 * writes each key only when its field is not null, so a note with both fields null is written as
 * {}.
 */
package com.bralerix.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class GifNote$$JsonObjectMapper extends JsonMapper<GifNote> {
  @Override
  public GifNote parse(JsonParser jsonParser) throws IOException {
    GifNote instance = new GifNote();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as null, is consumed and gives a null result instead of an empty
    // note.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(GifNote instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("preview".equals(fieldName)) {
      // A JSON null, object or array under this key leaves the field null.
      instance.preview = jsonParser.getValueAsString((String) null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(GifNote object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out, so absent keys stay absent after a round trip.
    if (object.preview != null) {
      jsonGenerator.writeStringField("preview", object.preview);
    }
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
