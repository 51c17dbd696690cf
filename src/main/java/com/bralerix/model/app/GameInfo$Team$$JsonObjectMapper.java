/*
 * Reads and writes GameInfo.Team as a JSON object with the string keys "icon" and "name". parse
 * walks the object's fields and lets parseField fill whichever of the two keys it recognises.
 * serialize writes each key only when its value is not null.
 */
package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class GameInfo$Team$$JsonObjectMapper extends JsonMapper<GameInfo.Team> {
  public GameInfo.Team parse(JsonParser jsonParser) throws IOException {
    GameInfo.Team instance = new GameInfo.Team();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, including JSON null, makes the team null. The enclosing GameInfo then
    // keeps a null awayTeam or hostTeam.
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

  public void parseField(GameInfo.Team instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("icon".equals(fieldName)) {
      // If the value is JSON null or is not a scalar, the null default is stored. An object value
      // is then skipped by the loop in parse.
      instance.icon = jsonParser.getValueAsString((String) null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString((String) null);
    }
  }

  public void serialize(GameInfo.Team object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }

    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
