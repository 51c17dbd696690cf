package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Maps the wrapper that holds the albums under the key bgAlbumList. Other keys are skipped.
 */
public final class BgAlbum$BgAlbumList$$JsonObjectMapper extends JsonMapper<BgAlbum.BgAlbumList> {
  public BgAlbum.BgAlbumList parse(JsonParser jsonParser) throws IOException {
    BgAlbum.BgAlbumList instance = new BgAlbum.BgAlbumList();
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

  public void parseField(BgAlbum.BgAlbumList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("bgAlbumList".equals(fieldName)) {
      // A non-array value sets the list to null instead of failing.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<BgAlbum> collection = new ArrayList<BgAlbum>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element goes through the BgAlbum mapper. A non-object element becomes a null
          // entry in the list.
          collection.add(LoganSquare.mapperFor(BgAlbum.class).parse(jsonParser));
        }
        instance.bgAlbumList = collection;
      } else {
        instance.bgAlbumList = null;
      }
    }
  }

  public void serialize(BgAlbum.BgAlbumList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.bgAlbumList != null) {
      jsonGenerator.writeFieldName("bgAlbumList");
      jsonGenerator.writeStartArray();
      for (BgAlbum element : object.bgAlbumList) {
        // Null albums are left out, so the written array may be shorter than the list.
        if (element != null) {
          LoganSquare.mapperFor(BgAlbum.class).serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
