package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps AppConfig, which binds no key: an object gives an AppConfig and is stepped over.
 */
public final class AppConfig$$JsonObjectMapper extends JsonMapper<AppConfig> {
  @Override
  public AppConfig parse(JsonParser jsonParser) throws IOException {
    AppConfig instance = new AppConfig();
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
      // AppConfig.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(AppConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(AppConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Writes only {} or nothing at all.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
