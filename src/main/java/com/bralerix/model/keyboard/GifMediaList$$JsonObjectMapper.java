package com.bralerix.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps GifMediaList. The only key read is "results", an array of GifMedia.
 */
public final class GifMediaList$$JsonObjectMapper extends JsonMapper<GifMediaList> {
  private static final JsonMapper<GifMedia> COM_QISI_MODEL_KEYBOARD_GIFMEDIA__JSONOBJECTMAPPER = LoganSquare.mapperFor(GifMedia.class);

  @Override
  public GifMediaList parse(g jsonParser) throws IOException {
    GifMediaList instance = new GifMediaList();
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

  @Override
  public void parseField(GifMediaList instance, String fieldName, g jsonParser) throws IOException {
    if ("results".equals(fieldName)) {
      // Anything other than an array, such as JSON null, leaves gifMediasList null, not empty.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<GifMedia> collection1 = new ArrayList<>();
        while (jsonParser.a() != j.END_ARRAY) {
          // An element that is not an object is stored as null.
          collection1.add(COM_QISI_MODEL_KEYBOARD_GIFMEDIA__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.gifMediasList = collection1;
      } else {
        instance.gifMediasList = null;
      }
    }
  }

  @Override
  public void serialize(GifMediaList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    List<GifMedia> lsttmpgifMediasList = object.gifMediasList;
    if (lsttmpgifMediasList != null) {
      jsonGenerator.a("results");
      jsonGenerator.a();
      for (GifMedia lsttmpgifMediasListElement : lsttmpgifMediasList) {
        // Null entries are skipped when writing, so the array can come out shorter than the list.
        if (lsttmpgifMediasListElement != null) {
          COM_QISI_MODEL_KEYBOARD_GIFMEDIA__JSONOBJECTMAPPER.serialize(lsttmpgifMediasListElement, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
