/*
 * Converts LanguageInfo objects to and from JSON through a Jackson streaming parser and generator.
 * parse walks one JSON object key by key and hands each value to parseField, which copies the
 * eight known keys into the matching public fields and ignores the rest, and then skips any nested
 * value left unread. serialize writes those keys back and leaves out null strings, so parsing its
 * output restores the same field values.
 */
package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LanguageInfo$$JsonObjectMapper extends JsonMapper<LanguageInfo> {
  @Override
  public LanguageInfo parse(JsonParser jsonParser) throws IOException {
    LanguageInfo object = new LanguageInfo();
    // A parser that has not been advanced has no current token, so it is moved onto the first one
    // before the START_OBJECT check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a string, an array or JSON null, yields null.
    // skipChildren moves past an array or object so the caller's parser sits at its end.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Without this, an unknown key holding an object or array would leave its inner tokens to be
      // read as field names; for scalar values it does nothing.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(LanguageInfo object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("check_value".equals(fieldName)) {
      // getValueAsString gives null for JSON null, objects and arrays, so such values leave the
      // field null.
      object.checkValue = jsonParser.getValueAsString((String) null);
    } else if ("download_url".equals(fieldName)) {
      object.downloadUrl = jsonParser.getValueAsString((String) null);
    } else if ("extra".equals(fieldName)) {
      object.extra = jsonParser.getValueAsString((String) null);
    } else if ("ascii".equals(fieldName)) {
      // Jackson coerces non-boolean values, and anything it cannot convert becomes false; version
      // below likewise becomes 0.
      object.isAscii = jsonParser.getValueAsBoolean();
    } else if ("name".equals(fieldName)) {
      object.languageName = jsonParser.getValueAsString((String) null);
    } else if ("layout".equals(fieldName)) {
      object.layouts = jsonParser.getValueAsString((String) null);
    } else if ("locale".equals(fieldName)) {
      object.locale = jsonParser.getValueAsString((String) null);
    } else if ("version".equals(fieldName)) {
      object.version = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(LanguageInfo object, JsonGenerator json, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      json.writeStartObject();
    }
    if (object.checkValue != null) {
      json.writeStringField("check_value", object.checkValue);
    }
    if (object.downloadUrl != null) {
      json.writeStringField("download_url", object.downloadUrl);
    }
    if (object.extra != null) {
      json.writeStringField("extra", object.extra);
    }
    // ascii and version are primitives, so they are written every time, false and 0 included,
    // unlike the string fields.
    json.writeBooleanField("ascii", object.isAscii);
    if (object.languageName != null) {
      json.writeStringField("name", object.languageName);
    }
    if (object.layouts != null) {
      json.writeStringField("layout", object.layouts);
    }
    if (object.locale != null) {
      json.writeStringField("locale", object.locale);
    }
    json.writeNumberField("version", object.version);
    if (writeStartAndEnd) {
      json.writeEndObject();
    }
  }
}
