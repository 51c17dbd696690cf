/*
 * Converts UpdateTip to and from a flat JSON object with the keys banner, content, language,
 * position, title and type. parse checks for an opening brace, then passes each key with the
 * parser on its value to parseField; unknown keys are skipped along with any nested content.
 * serialize writes keys in the same fixed order, leaving out null strings but always writing the
 * two ints, and wraps them in braces only when writeStartAndEnd is true.
 */
package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class UpdateTip$$JsonObjectMapper extends JsonMapper<UpdateTip> {
  @Override
  public UpdateTip parse(JsonParser jsonParser) throws IOException {
    UpdateTip instance = new UpdateTip();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // For input such as [1,2] or a bare string, the whole value is consumed before returning
      // null, so the parser sits at the value's end.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      // parseField only reads the current value; advancing to the next key stays with this loop.
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(UpdateTip instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("banner".equals(fieldName)) {
      instance.banner = jsonParser.getValueAsString((String) null);
    } else if ("content".equals(fieldName)) {
      instance.content = jsonParser.getValueAsString((String) null);
    } else if ("language".equals(fieldName)) {
      instance.language = jsonParser.getValueAsString((String) null);
    } else if ("position".equals(fieldName)) {
      // position and type are primitives, so a JSON null or a missing key both leave them at 0.
      instance.position = jsonParser.getValueAsInt();
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString((String) null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(UpdateTip object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller that has already opened an object write these fields into it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.banner != null) {
      jsonGenerator.writeStringField("banner", object.banner);
    }
    if (object.content != null) {
      jsonGenerator.writeStringField("content", object.content);
    }
    if (object.language != null) {
      jsonGenerator.writeStringField("language", object.language);
    }
    // Always written, unlike the strings: a parsed object with no "position" key serializes with
    // "position": 0.
    jsonGenerator.writeNumberField("position", object.position);
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    jsonGenerator.writeNumberField("type", object.type);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
