package com.bralerix.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps MemeImage.Image. Three of its fields are strings and type is an int.
 */
public final class MemeImage$Image$$JsonObjectMapper extends JsonMapper<MemeImage.Image> {
  public MemeImage.Image parse(g jsonParser) throws IOException {
    MemeImage.Image instance = new MemeImage.Image();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Returns null when the value is not an object, and the caller stores that null.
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

  public void parseField(MemeImage.Image instance, String fieldName, g jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.a((String) null);
    } else if ("source".equals(fieldName)) {
      instance.source = jsonParser.a((String) null);
    } else if ("type".equals(fieldName)) {
      // type is a primitive, so a missing key leaves it at 0.
      instance.type = jsonParser.m();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.a((String) null);
    }
  }

  public void serialize(MemeImage.Image object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    if (object.id != null) {
      jsonGenerator.a("id", object.id);
    }

    if (object.source != null) {
      jsonGenerator.a("source", object.source);
    }

    // type is always written, even when it is 0. Null string fields are left out.
    jsonGenerator.a("type", object.type);

    if (object.url != null) {
      jsonGenerator.a("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
