package com.bralerix.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps ThemeList through the key "theme_list", using the Theme mapper for each element.
 */
public final class ThemeList$$JsonObjectMapper extends JsonMapper<ThemeList> {
  private static final JsonMapper<Theme> COM_QISI_MODEL_APP_THEME__JSONOBJECTMAPPER = LoganSquare.mapperFor(Theme.class);

  public ThemeList parse(g jsonParser) throws IOException {
    ThemeList instance = new ThemeList();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  public void parseField(ThemeList instance, String fieldName, g jsonParser) throws IOException {
    if ("theme_list".equals(fieldName)) {
      // A non-array value sets themeList to null. An empty array gives an empty list.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<Theme> collection1 = new ArrayList<Theme>();

        while (jsonParser.a() != j.END_ARRAY) {
          // Elements that are not objects are added as null entries.
          collection1.add(COM_QISI_MODEL_APP_THEME__JSONOBJECTMAPPER.parse(jsonParser));
        }

        instance.themeList = collection1;
      }
      else {
        instance.themeList = null;
      }
    }
  }

  public void serialize(ThemeList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    List<Theme> lslocallist = object.themeList;
    // A null list writes no "theme_list" key.
    if (lslocallist != null) {
      jsonGenerator.a("theme_list");
      jsonGenerator.a();

      for (Theme lslocalListItem : lslocallist) {
        // Null Themes are dropped when writing.
        if (lslocalListItem != null) {
          COM_QISI_MODEL_APP_THEME__JSONOBJECTMAPPER.serialize(lslocalListItem, jsonGenerator, true);
        }
      }

      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
