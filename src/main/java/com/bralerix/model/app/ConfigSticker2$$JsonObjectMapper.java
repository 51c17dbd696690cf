package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps ConfigSticker2, which binds no key: an object gives a ConfigSticker2 and is stepped over.
 */
public final class ConfigSticker2$$JsonObjectMapper extends JsonMapper<ConfigSticker2> {
  @Override
  public ConfigSticker2 parse(JsonParser jsonParser) throws IOException {
    ConfigSticker2 instance = new ConfigSticker2();
    // A fresh parser has no current token yet, so step onto the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value but an object, JSON null included, is skipped whole and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Every value is skipped because parseField binds nothing. Even an empty object gives a new
      // ConfigSticker2.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ConfigSticker2 instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(ConfigSticker2 object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Writes only {} or nothing at all.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
