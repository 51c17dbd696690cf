package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class EngineConfig$$JsonObjectMapper extends JsonMapper<EngineConfig> {
  public EngineConfig parse(JsonParser jsonParser) throws IOException {
    EngineConfig instance = new EngineConfig();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(EngineConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("defaultEngineType".equals(fieldName)) {
      instance.defaultEngineType = jsonParser.getValueAsInt();
    } else if ("engineInfos".equals(fieldName)) {
      // Only an array builds a list, and an empty array gives an empty list. Any other value, JSON
      // null included, sets engineInfos to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<EngineConfig.EngineInfo> collection = new ArrayList<EngineConfig.EngineInfo>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The current token is already the element's start, so the element mapper reads it in
          // place. An element that is not an object adds null.
          collection.add(LoganSquare.mapperFor(EngineConfig.EngineInfo.class).parse(jsonParser));
        }
        instance.engineInfos = collection;
      } else {
        instance.engineInfos = null;
      }
    }
  }

  public void serialize(EngineConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Always written, as 0 when unset.
    jsonGenerator.writeNumberField("defaultEngineType", object.defaultEngineType);
    if (object.engineInfos != null) {
      jsonGenerator.writeFieldName("engineInfos");
      jsonGenerator.writeStartArray();
      for (EngineConfig.EngineInfo element : object.engineInfos) {
        // Null entries are dropped on write, so a list of [a, null] is written with one element.
        if (element != null) {
          LoganSquare.mapperFor(EngineConfig.EngineInfo.class).serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
