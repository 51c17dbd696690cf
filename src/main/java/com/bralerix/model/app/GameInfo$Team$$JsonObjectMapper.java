package com.bralerix.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps GameInfo.Team with the keys "icon" and "name".
 */
public final class GameInfo$Team$$JsonObjectMapper extends JsonMapper<GameInfo.Team> {
  public GameInfo.Team parse(g jsonParser) throws IOException {
    GameInfo.Team instance = new GameInfo.Team();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Returns null if the value is not an object. GameInfo then stores null for that team.
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  public void parseField(GameInfo.Team instance, String fieldName, g jsonParser) throws IOException {
    // Unknown keys are ignored. A missing key leaves its field null.
    if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.a((String) null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.a((String) null);
    }
  }

  public void serialize(GameInfo.Team object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    // Null fields are left out, so an empty Team is written as {}.
    if (object.icon != null) {
      jsonGenerator.a("icon", object.icon);
    }

    if (object.name != null) {
      jsonGenerator.a("name", object.name);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
