/*
 * Maps GifMediaList, a JSON object whose "results" array holds GifMedia objects, onto its
 * gifMediasList field. Each element is read and written by the shared GifMedia mapper, so this
 * class handles only the array bounds and null values. parse walks the outer object key by key and
 * ignores everything but results; serialize writes the array only when the list is set.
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

public final class GifMediaList$$JsonObjectMapper extends JsonMapper<GifMediaList> {
  /**
   * Resolved once when the class loads and reused for each element of each results array.
   */
  private static final JsonMapper<GifMedia> COM_QISI_MODEL_KEYBOARD_GIFMEDIA__JSONOBJECTMAPPER = LoganSquare.mapperFor(GifMedia.class);

  @Override
  public GifMediaList parse(JsonParser jsonParser) throws IOException {
    GifMediaList instance = new GifMediaList();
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
      // Keys other than "results" are skipped here together with any nested object or array they
      // hold.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(GifMediaList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("results".equals(fieldName)) {
      // A results value that is not an array leaves gifMediasList null rather than empty.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<GifMedia> collection1 = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each call reads one element through its closing brace; a null element is stored as a
          // null entry.
          collection1.add(COM_QISI_MODEL_KEYBOARD_GIFMEDIA__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.gifMediasList = collection1;
      } else {
        instance.gifMediasList = null;
      }
    }
  }

  @Override
  public void serialize(GifMediaList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<GifMedia> lsttmpgifMediasList = object.gifMediasList;
    // A null list leaves out the "results" key entirely; an empty list is written as an empty
    // array.
    if (lsttmpgifMediasList != null) {
      jsonGenerator.writeFieldName("results");
      jsonGenerator.writeStartArray();
      for (GifMedia lsttmpgifMediasListElement : lsttmpgifMediasList) {
        if (lsttmpgifMediasListElement != null) {
          // Null entries are not written, so the array that comes out can be shorter than the
          // list.
          COM_QISI_MODEL_KEYBOARD_GIFMEDIA__JSONOBJECTMAPPER.serialize(lsttmpgifMediasListElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
