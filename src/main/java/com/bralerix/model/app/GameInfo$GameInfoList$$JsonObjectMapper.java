/*
 * Converts GameInfo.GameInfoList to and from JSON. parse walks the fields of one object and passes
 * each value to parseField. "current" becomes an int, and the "newInfo" array is turned into a
 * list by passing each element to the shared GameInfo mapper. serialize always writes "current",
 * and writes "newInfo" only when the list is not null.
 */
package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GameInfo$GameInfoList$$JsonObjectMapper extends JsonMapper<GameInfo.GameInfoList> {
  /**
   * Shared element mapper, used once for each array entry in both directions.
   */
  private static final JsonMapper<GameInfo> COM_QISI_MODEL_APP_GAMEINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(GameInfo.class);

  public GameInfo.GameInfoList parse(JsonParser jsonParser) throws IOException {
    GameInfo.GameInfoList instance = new GameInfo.GameInfoList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value gives null and is skipped as a whole, so an enclosing parse can carry on
    // with its next field.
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

  public void parseField(GameInfo.GameInfoList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("current".equals(fieldName)) {
      instance.current = jsonParser.getValueAsInt();
    } else if ("newInfo".equals(fieldName)) {
      // Each element is parsed in turn. An element that is not an object comes back as null and is
      // still added, so the list can hold nulls. A value that is not an array, including JSON
      // null, sets list to null rather than to an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<GameInfo> collection1 = new ArrayList<GameInfo>();

        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(COM_QISI_MODEL_APP_GAMEINFO__JSONOBJECTMAPPER.parse(jsonParser));
        }

        instance.list = collection1;
      }
      else {
        instance.list = null;
      }
    }
  }

  public void serialize(GameInfo.GameInfoList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    jsonGenerator.writeNumberField("current", object.current);

    List<GameInfo> lslocallist = object.list;
    if (lslocallist != null) {
      jsonGenerator.writeFieldName("newInfo");
      jsonGenerator.writeStartArray();

      // Null entries are dropped, so a list parsed from [{…}, null] is written back with one
      // element.
      for (GameInfo lslocalListItem : lslocallist) {
        if (lslocalListItem != null) {
          COM_QISI_MODEL_APP_GAMEINFO__JSONOBJECTMAPPER.serialize(lslocalListItem, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
