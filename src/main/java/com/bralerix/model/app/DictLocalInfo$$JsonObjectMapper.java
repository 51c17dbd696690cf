package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DictLocalInfo$$JsonObjectMapper extends JsonMapper<DictLocalInfo> {
  public DictLocalInfo parse(JsonParser jsonParser) throws IOException {
    DictLocalInfo instance = new DictLocalInfo();
    // A fresh parser has no current token yet, so it is moved onto the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // For a value that is not an object, JSON null included, the value is skipped and null is
    // returned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Leaves the parser at the end of the current value, skipping the nested content of unknown
      // keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Keys not listed here are ignored, and parse skips their values.
   */
  public void parseField(DictLocalInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("dictFileName".equals(fieldName)) {
      instance.dictFileName = jsonParser.getValueAsString((String) null);
    } else if ("dictSize".equals(fieldName)) {
      // Read as long to match the field, so file lengths past 2147483647 are kept.
      instance.dictSize = jsonParser.getValueAsLong();
    } else if ("dictType".equals(fieldName)) {
      instance.dictType = jsonParser.getValueAsInt();
    } else if ("engineType".equals(fieldName)) {
      instance.engineType = jsonParser.getValueAsInt();
    } else if ("isABTestDict".equals(fieldName)) {
      instance.isABTestDict = jsonParser.getValueAsInt();
    } else if ("toDownLocale".equals(fieldName)) {
      instance.toDownLocale = jsonParser.getValueAsString((String) null);
    } else if ("usingLocale".equals(fieldName)) {
      instance.usingLocale = jsonParser.getValueAsString((String) null);
    } else if ("version".equals(fieldName)) {
      instance.version = jsonParser.getValueAsInt();
    }
  }

  public void serialize(DictLocalInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are omitted and read back as null. The numeric fields are always written, as 0
    // when unset.
    if (object.dictFileName != null) {
      jsonGenerator.writeStringField("dictFileName", object.dictFileName);
    }
    jsonGenerator.writeNumberField("dictSize", object.dictSize);
    jsonGenerator.writeNumberField("dictType", object.dictType);
    jsonGenerator.writeNumberField("engineType", object.engineType);
    jsonGenerator.writeNumberField("isABTestDict", object.isABTestDict);
    if (object.toDownLocale != null) {
      jsonGenerator.writeStringField("toDownLocale", object.toDownLocale);
    }
    if (object.usingLocale != null) {
      jsonGenerator.writeStringField("usingLocale", object.usingLocale);
    }
    jsonGenerator.writeNumberField("version", object.version);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
