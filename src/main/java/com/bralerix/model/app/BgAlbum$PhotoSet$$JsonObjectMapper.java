package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Maps a PhotoSet: an id and two Covers, under the keys keyboardBg and wallpaper.
 */
public final class BgAlbum$PhotoSet$$JsonObjectMapper extends JsonMapper<BgAlbum.PhotoSet> {
  public BgAlbum.PhotoSet parse(JsonParser jsonParser) throws IOException {
    BgAlbum.PhotoSet instance = new BgAlbum.PhotoSet();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object element gives null, which the album mapper adds to its list as is.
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

  public void parseField(BgAlbum.PhotoSet instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString((String) null);
    } else if ("keyboardBg".equals(fieldName)) {
      // Both images go through the Cover mapper. A missing or non-object value leaves the image
      // null.
      instance.keyboardBg = LoganSquare.mapperFor(BgAlbum.Cover.class).parse(jsonParser);
    } else if ("wallpaper".equals(fieldName)) {
      instance.wallpaper = LoganSquare.mapperFor(BgAlbum.Cover.class).parse(jsonParser);
    }
  }

  public void serialize(BgAlbum.PhotoSet object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    // A null image is left out rather than written as null, so it reads back as null.
    if (object.keyboardBg != null) {
      jsonGenerator.writeFieldName("keyboardBg");
      LoganSquare.mapperFor(BgAlbum.Cover.class).serialize(object.keyboardBg, jsonGenerator, true);
    }
    if (object.wallpaper != null) {
      jsonGenerator.writeFieldName("wallpaper");
      LoganSquare.mapperFor(BgAlbum.Cover.class).serialize(object.wallpaper, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
