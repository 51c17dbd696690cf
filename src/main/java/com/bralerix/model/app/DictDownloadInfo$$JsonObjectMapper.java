package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DictDownloadInfo$$JsonObjectMapper extends JsonMapper<DictDownloadInfo> {
  /**
   * Reads one object. A value that is not an object gives null.
   */
  public DictDownloadInfo parse(JsonParser jsonParser) throws IOException {
    DictDownloadInfo instance = new DictDownloadInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the nested values of keys not read, so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(DictDownloadInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("checkValue".equals(fieldName)) {
      // A JSON null, object or array gives null. A number is kept as its text.
      instance.checkValue = jsonParser.getValueAsString((String) null);
    } else if ("dictType".equals(fieldName)) {
      // getValueAsInt gives 0 for a missing or unreadable value. A numeric string such as "3"
      // reads as 3.
      instance.dictType = jsonParser.getValueAsInt();
    } else if ("downloadUrl".equals(fieldName)) {
      instance.downloadUrl = jsonParser.getValueAsString((String) null);
    } else if ("engineType".equals(fieldName)) {
      instance.engineType = jsonParser.getValueAsInt();
    } else if ("isABTestDict".equals(fieldName)) {
      instance.isABTestDict = jsonParser.getValueAsInt();
    } else if ("locale".equals(fieldName)) {
      instance.locale = jsonParser.getValueAsString((String) null);
    } else if ("size".equals(fieldName)) {
      // Read as long, so a size past 2147483647 still fits.
      instance.size = jsonParser.getValueAsLong();
    } else if ("version".equals(fieldName)) {
      instance.version = jsonParser.getValueAsInt();
    }
  }

  public void serialize(DictDownloadInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are left out and numbers are always written, so an absent number comes back as
    // 0.
    if (object.checkValue != null) {
      jsonGenerator.writeStringField("checkValue", object.checkValue);
    }
    jsonGenerator.writeNumberField("dictType", object.dictType);
    if (object.downloadUrl != null) {
      jsonGenerator.writeStringField("downloadUrl", object.downloadUrl);
    }
    jsonGenerator.writeNumberField("engineType", object.engineType);
    jsonGenerator.writeNumberField("isABTestDict", object.isABTestDict);
    if (object.locale != null) {
      jsonGenerator.writeStringField("locale", object.locale);
    }
    jsonGenerator.writeNumberField("size", object.size);
    jsonGenerator.writeNumberField("version", object.version);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
