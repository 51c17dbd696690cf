package com.bralerix.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps UpdateTip to and from JSON. Unknown keys are skipped, and a missing key leaves its field at
 * the default.
 */
public final class UpdateTip$$JsonObjectMapper extends JsonMapper<UpdateTip> {
  @Override
  public UpdateTip parse(g jsonParser) throws IOException {
    UpdateTip instance = new UpdateTip();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that is not a JSON object returns null instead of an instance.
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

  @Override
  public void parseField(UpdateTip instance, String fieldName, g jsonParser) throws IOException {
    if ("banner".equals(fieldName)) {
      instance.banner = jsonParser.a((String) null);
    } else if ("content".equals(fieldName)) {
      instance.content = jsonParser.a((String) null);
    } else if ("language".equals(fieldName)) {
      instance.language = jsonParser.a((String) null);
    } else if ("position".equals(fieldName)) {
      // position and type are read as numbers. When either key is absent the field stays zero.
      instance.position = jsonParser.m();
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.a((String) null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.m();
    }
  }

  @Override
  public void serialize(UpdateTip object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Only non-null strings are written, so absent and null read back the same.
    if (object.banner != null) {
      jsonGenerator.a("banner", object.banner);
    }
    if (object.content != null) {
      jsonGenerator.a("content", object.content);
    }
    if (object.language != null) {
      jsonGenerator.a("language", object.language);
    }
    // position and type are primitives and are always emitted, even when zero.
    jsonGenerator.a("position", object.position);
    if (object.title != null) {
      jsonGenerator.a("title", object.title);
    }
    jsonGenerator.a("type", object.type);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
