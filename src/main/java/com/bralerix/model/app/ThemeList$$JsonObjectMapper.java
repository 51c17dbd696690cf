/*
 * Converts ThemeList to and from JSON through its single key "theme_list", an array of Theme
 * objects. parse checks for an object, walks its fields and passes the array to parseField, which
 * parses each element with the shared Theme mapper into a list. serialize writes the array back
 * only when the list is not null and leaves out null elements.
 */
package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ThemeList$$JsonObjectMapper extends JsonMapper<ThemeList> {
  /**
   * Theme mapper resolved once and used for every array element.
   */
  private static final JsonMapper<Theme> COM_QISI_MODEL_APP_THEME__JSONOBJECTMAPPER = LoganSquare.mapperFor(Theme.class);

  public ThemeList parse(JsonParser jsonParser) throws IOException {
    ThemeList instance = new ThemeList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object top level gives null. An array is skipped so that the stream stays aligned.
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

  public void parseField(ThemeList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("theme_list".equals(fieldName)) {
      // Each element becomes a Theme, or null when it is not an object. Null entries are kept in
      // the list. A non-array value leaves themeList null, not empty.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Theme> collection1 = new ArrayList<Theme>();

        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(COM_QISI_MODEL_APP_THEME__JSONOBJECTMAPPER.parse(jsonParser));
        }

        instance.themeList = collection1;
      }
      else {
        instance.themeList = null;
      }
    }
  }

  public void serialize(ThemeList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<Theme> lslocallist = object.themeList;
    if (lslocallist != null) {
      jsonGenerator.writeFieldName("theme_list");
      jsonGenerator.writeStartArray();

      // Null themes are skipped, so the written array can be shorter than the list.
      for (Theme lslocalListItem : lslocallist) {
        if (lslocalListItem != null) {
          COM_QISI_MODEL_APP_THEME__JSONOBJECTMAPPER.serialize(lslocalListItem, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
