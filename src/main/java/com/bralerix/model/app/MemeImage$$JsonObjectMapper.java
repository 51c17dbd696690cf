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
 * Maps MemeImage, whose only bound key is "images".
 */
public final class MemeImage$$JsonObjectMapper extends JsonMapper<MemeImage> {
  private static final JsonMapper<MemeImage.Image> COM_QISI_MODEL_APP_MEMEIMAGE_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(MemeImage.Image.class);

  public MemeImage parse(g jsonParser) throws IOException {
    MemeImage instance = new MemeImage();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Returns null when the value is not a JSON object.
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

  public void parseField(MemeImage instance, String fieldName, g jsonParser) throws IOException {
    if ("images".equals(fieldName)) {
      // A non-array value sets images to null. An empty array keeps an empty list.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<MemeImage.Image> collection1 = new ArrayList<MemeImage.Image>();

        while (jsonParser.a() != j.END_ARRAY) {
          // Elements that are not objects become null entries in the list.
          collection1.add(COM_QISI_MODEL_APP_MEMEIMAGE_IMAGE__JSONOBJECTMAPPER.parse(jsonParser));
        }

        instance.images = collection1;
      }
      else {
        instance.images = null;
      }
    }
  }

  public void serialize(MemeImage object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    List<MemeImage.Image> lslocallist = object.images;
    // A null list writes no "images" key at all. An empty list writes [].
    if (lslocallist != null) {
      jsonGenerator.a("images");
      jsonGenerator.a();

      for (MemeImage.Image lslocalListItem : lslocallist) {
        // Null entries are dropped on output.
        if (lslocalListItem != null) {
          COM_QISI_MODEL_APP_MEMEIMAGE_IMAGE__JSONOBJECTMAPPER.serialize(lslocalListItem, jsonGenerator, true);
        }
      }

      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
