package com.bralerix.model.app;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Maps BgAlbum with its field names as keys. Unknown keys are skipped.
 */
public final class BgAlbum$$JsonObjectMapper extends JsonMapper<BgAlbum> {
  public BgAlbum parse(JsonParser jsonParser) throws IOException {
    BgAlbum instance = new BgAlbum();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as null, gives null rather than an empty album.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips whatever value is still open, so an unknown key or an unread object or array is
      // passed over whole.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(BgAlbum instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("cover".equals(fieldName)) {
      instance.cover = LoganSquare.mapperFor(BgAlbum.Cover.class).parse(jsonParser);
    } else if ("currentPhotoSetId".equals(fieldName)) {
      instance.currentPhotoSetId = jsonParser.getValueAsString((String) null);
    } else if ("currentWallpaperId".equals(fieldName)) {
      instance.currentWallpaperId = jsonParser.getValueAsString((String) null);
    } else if ("downloaded".equals(fieldName)) {
      // Stays false when the key is missing or the value is null.
      instance.downloaded = jsonParser.getValueAsBoolean();
    } else if ("inner".equals(fieldName)) {
      instance.inner = jsonParser.getValueAsBoolean();
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString((String) null);
    } else if ("photoSet".equals(fieldName)) {
      // Any value but an array, null included, sets the list to null instead of failing.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<BgAlbum.PhotoSet> collection = new ArrayList<BgAlbum.PhotoSet>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A null or non-object element is added as a null entry.
          collection.add(LoganSquare.mapperFor(BgAlbum.PhotoSet.class).parse(jsonParser));
        }
        instance.photoSet = collection;
      } else {
        instance.photoSet = null;
      }
    }
  }

  public void serialize(BgAlbum object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.cover != null) {
      jsonGenerator.writeFieldName("cover");
      LoganSquare.mapperFor(BgAlbum.Cover.class).serialize(object.cover, jsonGenerator, true);
    }
    if (object.currentPhotoSetId != null) {
      jsonGenerator.writeStringField("currentPhotoSetId", object.currentPhotoSetId);
    }
    if (object.currentWallpaperId != null) {
      jsonGenerator.writeStringField("currentWallpaperId", object.currentWallpaperId);
    }
    // The two flags are always written. The other fields are written only when not null.
    jsonGenerator.writeBooleanField("downloaded", object.downloaded);
    jsonGenerator.writeBooleanField("inner", object.inner);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.photoSet != null) {
      jsonGenerator.writeFieldName("photoSet");
      jsonGenerator.writeStartArray();
      for (BgAlbum.PhotoSet element : object.photoSet) {
        // Null elements are dropped, so the written array can be shorter than the list.
        if (element != null) {
          LoganSquare.mapperFor(BgAlbum.PhotoSet.class).serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
