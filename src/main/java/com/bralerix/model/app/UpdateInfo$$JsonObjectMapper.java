package com.bralerix.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps UpdateInfo to and from JSON with snake_case keys. Keys not handled in parseField are passed
 * over and leave their field at its default.
 */
public final class UpdateInfo$$JsonObjectMapper extends JsonMapper<UpdateInfo> {
  @Override
  public UpdateInfo parse(g jsonParser) throws IOException {
    UpdateInfo instance = new UpdateInfo();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Input that is not a JSON object gives null, not an empty UpdateInfo, so callers must check
    // for null.
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    // Each key is handed to parseField with its value, one pair per pass, until the object closes.
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(UpdateInfo instance, String fieldName, g jsonParser) throws IOException {
    if ("download_url".equals(fieldName)) {
      instance.downloadUrl = jsonParser.a((String) null);
    } else if ("version_code".equals(fieldName)) {
      instance.versionCode = jsonParser.m();
    } else if ("version_desc".equals(fieldName)) {
      instance.versionDesc = jsonParser.a((String) null);
    } else if ("version_name".equals(fieldName)) {
      instance.versionName = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(UpdateInfo object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Null strings are left out of the output, so a round trip gives back null rather than an
    // empty string.
    if (object.downloadUrl != null) {
      jsonGenerator.a("download_url", object.downloadUrl);
    }
    // version_code is a primitive, so it is always written, zero included.
    jsonGenerator.a("version_code", object.versionCode);
    if (object.versionDesc != null) {
      jsonGenerator.a("version_desc", object.versionDesc);
    }
    if (object.versionName != null) {
      jsonGenerator.a("version_name", object.versionName);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
