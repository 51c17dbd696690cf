/*
 * Converts GameInfo objects to and from JSON with a Jackson streaming parser and generator. parse
 * checks that the stream is at an object, then for each field reads the name, moves to the value
 * and passes it to parseField, which fills the matching member. The nested "kc" and "zc" objects
 * go to a shared Team mapper, and the "score" array is unpacked into an int[]. serialize writes
 * the same keys back: it leaves out null references but always writes the primitive time and
 * trueTime. Unknown keys are skipped.
 */
package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GameInfo$$JsonObjectMapper extends JsonMapper<GameInfo> {
  /**
   * Looked up once and shared by parse and serialize for both team keys, so a lookup is never
   * repeated per call.
   */
  private static final JsonMapper<GameInfo.Team> COM_QISI_MODEL_APP_GAMEINFO_TEAM__JSONOBJECTMAPPER = LoganSquare.mapperFor(GameInfo.Team.class);

  public GameInfo parse(JsonParser jsonParser) throws IOException {
    GameInfo instance = new GameInfo();
    // A parser that has not been read yet has no current token, so it is advanced once. A nested
    // call from another mapper already sits on the value and is not advanced.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as JSON null or a number, yields null. skipChildren
    // steps over an array so that the caller's stream stays aligned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField ignored a field whose value is an object or array, the parser is still on
      // its start token. skipChildren jumps to the matching end token so that the next nextToken
      // reads the following field name. For scalars, and for values a nested mapper has already
      // consumed, it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(GameInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("kc".equals(fieldName)) {
      instance.awayTeam = COM_QISI_MODEL_APP_GAMEINFO_TEAM__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("zc".equals(fieldName)) {
      instance.hostTeam = COM_QISI_MODEL_APP_GAMEINFO_TEAM__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("info".equals(fieldName)) {
      instance.info = jsonParser.getValueAsString((String) null);
    } else if ("score".equals(fieldName)) {
      // The length is unknown until END_ARRAY, so the values are first collected in a list and
      // then copied into an exact-size int[]. For example, [3,1] becomes {3,1}. A value that is
      // not an array, including JSON null, sets score to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Integer> list = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Integer item = jsonParser.getValueAsInt();
          list.add(item);
        }

        int[] scoreArray = new int[list.size()];
        int i = 0;
        Iterator<Integer> iterator = list.iterator();
        while (iterator.hasNext()) {
          scoreArray[i] = iterator.next();
          i++;
        }

        instance.score = scoreArray;
      }
      else {
        instance.score = null;
      }
    } else if ("time".equals(fieldName)) {
      instance.time = jsonParser.getValueAsLong();
    } else if ("trueTime".equals(fieldName)) {
      instance.trueTime = jsonParser.getValueAsBoolean();
    }
  }

  public void serialize(GameInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.awayTeam != null) {
      jsonGenerator.writeFieldName("kc");
      COM_QISI_MODEL_APP_GAMEINFO_TEAM__JSONOBJECTMAPPER.serialize(object.awayTeam, jsonGenerator, true);
    }

    if (object.hostTeam != null) {
      jsonGenerator.writeFieldName("zc");
      COM_QISI_MODEL_APP_GAMEINFO_TEAM__JSONOBJECTMAPPER.serialize(object.hostTeam, jsonGenerator, true);
    }

    if (object.info != null) {
      jsonGenerator.writeStringField("info", object.info);
    }

    int[] lslocalscore = object.score;
    if (lslocalscore != null) {
      jsonGenerator.writeFieldName("score");
      jsonGenerator.writeStartArray();
      for (int element : lslocalscore) {
        jsonGenerator.writeNumber(element);
      }
      jsonGenerator.writeEndArray();
    }

    // time and trueTime are primitives, so they are written even when the JSON never held them,
    // with their defaults 0 and false.
    jsonGenerator.writeNumberField("time", object.time);
    jsonGenerator.writeBooleanField("trueTime", object.trueTime);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
