package com.bralerix.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps GameInfoList. The JSON key for list is "newInfo", matching the annotation on the field.
 */
public final class GameInfo$GameInfoList$$JsonObjectMapper extends JsonMapper<GameInfo.GameInfoList> {
  private static final JsonMapper<GameInfo> COM_QISI_MODEL_APP_GAMEINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(GameInfo.class);

  public GameInfo.GameInfoList parse(g jsonParser) throws IOException {
    GameInfo.GameInfoList instance = new GameInfo.GameInfoList();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    // Keys other than "current" and "newInfo" are ignored.
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  public void parseField(GameInfo.GameInfoList instance, String fieldName, g jsonParser) throws IOException {
    if ("current".equals(fieldName)) {
      instance.current = jsonParser.m();
    } else if ("newInfo".equals(fieldName)) {
      // A non-array value sets list to null. An empty array gives an empty list instead.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<GameInfo> collection1 = new ArrayList<GameInfo>();

        while (jsonParser.a() != j.END_ARRAY) {
          // An element that is not an object is added as null, so the list may contain nulls.
          collection1.add(COM_QISI_MODEL_APP_GAMEINFO__JSONOBJECTMAPPER.parse(jsonParser));
        }

        instance.list = collection1;
      }
      else {
        instance.list = null;
      }
    }
  }

  public void serialize(GameInfo.GameInfoList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // current is always written, even when it is 0.
    jsonGenerator.a("current", object.current);

    List<GameInfo> lslocallist = object.list;
    if (lslocallist != null) {
      jsonGenerator.a("newInfo");
      jsonGenerator.a();

      for (GameInfo lslocalListItem : lslocallist) {
        // Null elements are skipped, so a list read with nulls writes back shorter.
        if (lslocalListItem != null) {
          COM_QISI_MODEL_APP_GAMEINFO__JSONOBJECTMAPPER.serialize(lslocalListItem, jsonGenerator, true);
        }
      }

      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
