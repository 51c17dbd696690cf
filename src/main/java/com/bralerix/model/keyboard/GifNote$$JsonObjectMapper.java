package com.bralerix.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps GifNote with two optional string keys, "preview" and "url". Other keys are ignored.
 */
public final class GifNote$$JsonObjectMapper extends JsonMapper<GifNote> {
  @Override
  public GifNote parse(g jsonParser) throws IOException {
    GifNote instance = new GifNote();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that is not an object returns null instead of a note.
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
  public void parseField(GifNote instance, String fieldName, g jsonParser) throws IOException {
    if ("preview".equals(fieldName)) {
      instance.preview = jsonParser.a((String) null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(GifNote object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Null strings are omitted, so an empty note writes as an empty object.
    if (object.preview != null) {
      jsonGenerator.a("preview", object.preview);
    }
    if (object.url != null) {
      jsonGenerator.a("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
