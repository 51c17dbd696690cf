/*
 * Converts LocalGif objects to and from JSON using keys that match the Java field names. parse
 * reads one object key by key, and parseField fills the two size fields and four URL fields.
 * Unknown keys are skipped along with any nested content, and input that is not an object gives
 * null.
 */
package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LocalGif$$JsonObjectMapper extends JsonMapper<LocalGif> {
  @Override
  public LocalGif parse(JsonParser jsonParser) throws IOException {
    LocalGif object = new LocalGif();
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
      // Moves past an object or array value that parseField did not read.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(LocalGif object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("gifSize".equals(fieldName)) {
      // A missing size stays 0, and an unconvertible one becomes 0 because getValueAsInt falls
      // back to 0.
      object.gifSize = jsonParser.getValueAsInt();
    } else if ("gifSourceUrl".equals(fieldName)) {
      // JSON null, objects and arrays become null here.
      object.gifSourceUrl = jsonParser.getValueAsString((String) null);
    } else if ("gifUrl".equals(fieldName)) {
      object.gifUrl = jsonParser.getValueAsString((String) null);
    } else if ("mp4Size".equals(fieldName)) {
      object.mp4Size = jsonParser.getValueAsInt();
    } else if ("mp4Url".equals(fieldName)) {
      object.mp4Url = jsonParser.getValueAsString((String) null);
    } else if ("preViewUrl".equals(fieldName)) {
      object.preViewUrl = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(LocalGif object, JsonGenerator json, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      json.writeStartObject();
    }
    // Sizes are ints and are always written, 0 included, while each URL field is left out when
    // null, so parsing the output back restores the same values.
    json.writeNumberField("gifSize", object.gifSize);
    if (object.gifSourceUrl != null) {
      json.writeStringField("gifSourceUrl", object.gifSourceUrl);
    }
    if (object.gifUrl != null) {
      json.writeStringField("gifUrl", object.gifUrl);
    }
    json.writeNumberField("mp4Size", object.mp4Size);
    if (object.mp4Url != null) {
      json.writeStringField("mp4Url", object.mp4Url);
    }
    if (object.preViewUrl != null) {
      json.writeStringField("preViewUrl", object.preViewUrl);
    }
    if (writeStartAndEnd) {
      json.writeEndObject();
    }
  }
}
