/*
 * Converts GifMedia to and from JSON with the keys hasaudio, id, media, title and url. The JSON
 * key "media" is stored in the noteList field, and each element of that array is read and written
 * by the shared GifNoteList mapper. parse walks the object through parseField, skipping unknown
 * keys, and serialize writes keys in a fixed order, always including hasaudio.
 */
package com.bralerix.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GifMedia$$JsonObjectMapper extends JsonMapper<GifMedia> {
  /**
   * Looked up once and reused for every element of every media array.
   */
  private static final JsonMapper<GifNoteList> COM_QISI_MODEL_KEYBOARD_GIFNOTELIST__JSONOBJECTMAPPER = LoganSquare.mapperFor(GifNoteList.class);

  @Override
  public GifMedia parse(JsonParser jsonParser) throws IOException {
    GifMedia instance = new GifMedia();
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

  @Override
  public void parseField(GifMedia instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("hasaudio".equals(fieldName)) {
      // A value that cannot be read as a boolean leaves false, the same as a missing key.
      instance.hasaudio = jsonParser.getValueAsBoolean();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString((String) null);
    } else if ("media".equals(fieldName)) {
      // The key is "media" but the target is noteList; a non-array value sets noteList to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<GifNoteList> collection1 = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A non-object element is stored as a null entry, so the list keeps one slot for each
          // array element.
          collection1.add(COM_QISI_MODEL_KEYBOARD_GIFNOTELIST__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.noteList = collection1;
      } else {
        // A JSON null, or any non-array, sets the field to null instead of an empty list.
        instance.noteList = null;
      }
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString((String) null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(GifMedia object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The boolean is always written, so a parsed object with no hasaudio key comes back out with
    // "hasaudio": false.
    jsonGenerator.writeBooleanField("hasaudio", object.hasaudio);
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    List<GifNoteList> lsttmpnoteList = object.noteList;
    if (lsttmpnoteList != null) {
      // The field is written back under "media", the same key parseField reads, so a round trip
      // keeps the name.
      jsonGenerator.writeFieldName("media");
      jsonGenerator.writeStartArray();
      for (GifNoteList lsttmpnoteListElement : lsttmpnoteList) {
        // Null entries are left out, so a list holding nulls is written with fewer elements than
        // it has.
        if (lsttmpnoteListElement != null) {
          COM_QISI_MODEL_KEYBOARD_GIFNOTELIST__JSONOBJECTMAPPER.serialize(lsttmpnoteListElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
