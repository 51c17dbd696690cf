package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps Designer, which binds no key: an object gives a Designer and is stepped over.
 */
public final class Designer$$JsonObjectMapper extends JsonMapper<Designer> {
  @Override
  public Designer parse(JsonParser jsonParser) throws IOException {
    Designer instance = new Designer();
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
      // Every value is skipped because parseField binds nothing. An empty object still gives a new
      // Designer.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Designer instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(Designer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Writes only {} or nothing at all.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
