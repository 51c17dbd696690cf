/*
 * Maps MemeImage.Image to and from a flat JSON object with the keys "id", "source", "type" and
 * "url". parse loops over the fields and parseField assigns each recognised one. serialize writes
 * the three string fields only when they are not null, and always writes the int type.
 */
package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class MemeImage$Image$$JsonObjectMapper extends JsonMapper<MemeImage.Image> {
  public MemeImage.Image parse(JsonParser jsonParser) throws IOException {
    MemeImage.Image instance = new MemeImage.Image();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object entry, including JSON null, becomes null in the enclosing images list.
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

  public void parseField(MemeImage.Image instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // id is kept as a string. A numeric value such as 42 is stored as "42", and JSON null gives
      // null.
      instance.id = jsonParser.getValueAsString((String) null);
    } else if ("source".equals(fieldName)) {
      instance.source = jsonParser.getValueAsString((String) null);
    } else if ("type".equals(fieldName)) {
      // getValueAsInt gives 0 when the value cannot be read as an int, so a missing or odd type
      // and a real 0 look the same.
      instance.type = jsonParser.getValueAsInt();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString((String) null);
    }
  }

  public void serialize(MemeImage.Image object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }

    if (object.source != null) {
      jsonGenerator.writeStringField("source", object.source);
    }

    // type is a primitive, so it is always written, as 0 when it was never set.
    jsonGenerator.writeNumberField("type", object.type);

    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
