/*
 * Reads and writes the JSON form of UpdateInfo, mapping the keys download_url, version_code,
 * version_desc and version_name onto its fields. parse walks one JSON object and hands each key to
 * parseField, which fills the matching field and ignores any other key. serialize writes the
 * fields back under the same keys, leaving out string fields that are null.
 */
package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class UpdateInfo$$JsonObjectMapper extends JsonMapper<UpdateInfo> {
  @Override
  public UpdateInfo parse(JsonParser jsonParser) throws IOException {
    UpdateInfo instance = new UpdateInfo();
    // A parser that has not been read yet has no current token, so it is moved onto the first one;
    // a caller that is already partway through a stream has already placed it on the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, including a JSON null, is skipped in full and yields null
    // rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This steps past a nested object or array under a key parseField ignored; after a scalar
      // value it does nothing, so the next nextToken lands on the following key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(UpdateInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("download_url".equals(fieldName)) {
      // A JSON null, object or array gives null here; other scalars come back as their text.
      instance.downloadUrl = jsonParser.getValueAsString((String) null);
    } else if ("version_code".equals(fieldName)) {
      // A value that cannot be read as an int leaves 0, the same as when the key is absent.
      instance.versionCode = jsonParser.getValueAsInt();
    } else if ("version_desc".equals(fieldName)) {
      instance.versionDesc = jsonParser.getValueAsString((String) null);
    } else if ("version_name".equals(fieldName)) {
      instance.versionName = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(UpdateInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.downloadUrl != null) {
      jsonGenerator.writeStringField("download_url", object.downloadUrl);
    }
    // The int is written even when it is 0, so an input with no version_code comes back out as
    // "version_code": 0.
    jsonGenerator.writeNumberField("version_code", object.versionCode);
    if (object.versionDesc != null) {
      jsonGenerator.writeStringField("version_desc", object.versionDesc);
    }
    if (object.versionName != null) {
      jsonGenerator.writeStringField("version_name", object.versionName);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
