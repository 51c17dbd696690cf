package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DictDownloadData$$JsonObjectMapper extends JsonMapper<DictDownloadData> {
  public DictDownloadData parse(JsonParser jsonParser) throws IOException {
    DictDownloadData instance = new DictDownloadData();
    // A parser that has not been read yet has no current token, so it is advanced once to reach
    // the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, JSON null included, is skipped whole and gives null, not an
    // empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps past any object or array that parseField left unread, so the loop resumes at the
      // next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(DictDownloadData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("dictInfo".equals(fieldName)) {
      instance.dictInfo = LoganSquare.mapperFor(DictDownloadInfo.class).parse(jsonParser);
    } else if ("needDown".equals(fieldName)) {
      instance.needDown = jsonParser.getValueAsInt();
    } else if ("toDownLocale".equals(fieldName)) {
      instance.toDownLocale = jsonParser.getValueAsString((String) null);
    }
  }

  public void serialize(DictDownloadData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.dictInfo != null) {
      jsonGenerator.writeFieldName("dictInfo");
      LoganSquare.mapperFor(DictDownloadInfo.class).serialize(object.dictInfo, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("needDown", object.needDown);
    if (object.toDownLocale != null) {
      jsonGenerator.writeStringField("toDownLocale", object.toDownLocale);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
