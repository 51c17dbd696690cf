package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Maps ResultData&lt;T&gt;; LoganSquare makes one for each payload type and hands that type's
 * mapper in.
 */
public final class ResultData$$JsonObjectMapper<T> extends JsonMapper<ResultData<T>> {
  private final JsonMapper<T> dataMapper;

  public ResultData$$JsonObjectMapper(ParameterizedType type, ParameterizedType typeT, SimpleArrayMap<ParameterizedType, JsonMapper> partialMappers) {
    // Registering this mapper before looking up T's lets a payload that contains this same
    // ResultData type reuse this instance instead of building mappers without end.
    partialMappers.put(type, this);
    dataMapper = LoganSquare.mapperFor(typeT, partialMappers);
  }

  public ResultData<T> parse(JsonParser jsonParser) throws IOException {
    ResultData<T> instance = new ResultData<T>();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(ResultData<T> instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // data goes through T's mapper, which reads it from the current token.
      instance.data = dataMapper.parse(jsonParser);
    } else if ("errorCode".equals(fieldName)) {
      // A missing errorCode reads as 0, the same as success.
      instance.errorCode = jsonParser.getValueAsInt();
    }
  }

  public void serialize(ResultData<T> object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Absent data is left out. errorCode is always written.
    if (object.data != null) {
      jsonGenerator.writeFieldName("data");
      dataMapper.serialize(object.data, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("errorCode", object.errorCode);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
