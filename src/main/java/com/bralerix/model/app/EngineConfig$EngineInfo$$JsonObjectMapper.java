package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class EngineConfig$EngineInfo$$JsonObjectMapper extends JsonMapper<EngineConfig.EngineInfo> {
  /**
   * Gives null for a value that is not an object, and EngineConfig's list keeps that as a null
   * entry.
   */
  public EngineConfig.EngineInfo parse(JsonParser jsonParser) throws IOException {
    EngineConfig.EngineInfo instance = new EngineConfig.EngineInfo();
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
      parseField(instance, fieldName, jsonParser);
      // Skips the nested values of unknown keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(EngineConfig.EngineInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("engineType".equals(fieldName)) {
      // A missing or unreadable number leaves 0. A numeric string such as "7" reads as 7.
      instance.engineType = jsonParser.getValueAsInt();
    } else if ("engineVersion".equals(fieldName)) {
      instance.engineVersion = jsonParser.getValueAsInt();
    }
  }

  public void serialize(EngineConfig.EngineInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both fields are always written, as 0 when unset.
    jsonGenerator.writeNumberField("engineType", object.engineType);
    jsonGenerator.writeNumberField("engineVersion", object.engineVersion);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
