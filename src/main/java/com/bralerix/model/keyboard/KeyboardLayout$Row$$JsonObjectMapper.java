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
 * Mapper for one row. Nested keys are delegated to the Key mapper, which is looked up once and
 * shared.
 */
public final class KeyboardLayout$Row$$JsonObjectMapper extends JsonMapper<KeyboardLayout.Row> {
  private static final JsonMapper<KeyboardLayout.Key> KEY__JSONOBJECTMAPPER = LoganSquare.mapperFor(KeyboardLayout.Key.class);

  @Override
  public KeyboardLayout.Row parse(g jsonParser) throws IOException {
    KeyboardLayout.Row instance = new KeyboardLayout.Row();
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
  public void parseField(KeyboardLayout.Row instance, String fieldName, g jsonParser) throws IOException {
    if ("backgroundType".equals(fieldName)) {
      instance.backgroundType = jsonParser.a((String) null);
    } else if ("keyLabelFlags".equals(fieldName)) {
      instance.keyLabelFlags = jsonParser.a((String) null);
    } else if ("keyLayout".equals(fieldName)) {
      instance.keyLayout = jsonParser.a((String) null);
    } else if ("keyWidth".equals(fieldName)) {
      instance.keyWidth = jsonParser.a((String) null);
    } else if ("keyXPos".equals(fieldName)) {
      instance.keyXPos = jsonParser.a((String) null);
    } else if ("keys".equals(fieldName)) {
      // Any value other than an array, including JSON null or a single object, sets keys to null.
      if (jsonParser.c() == j.START_ARRAY) {
        List<KeyboardLayout.Key> collection1 = new ArrayList<KeyboardLayout.Key>();
        while (jsonParser.a() != j.END_ARRAY) {
          // This may add a null entry for any array element that is not an object.
          collection1.add(KEY__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.keys = collection1;
      } else {
        instance.keys = null;
      }
    }
  }

  @Override
  public void serialize(KeyboardLayout.Row object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    if (object.backgroundType != null) {
      jsonGenerator.a("backgroundType", object.backgroundType);
    }
    if (object.keyLabelFlags != null) {
      jsonGenerator.a("keyLabelFlags", object.keyLabelFlags);
    }
    if (object.keyLayout != null) {
      jsonGenerator.a("keyLayout", object.keyLayout);
    }
    if (object.keyWidth != null) {
      jsonGenerator.a("keyWidth", object.keyWidth);
    }
    if (object.keyXPos != null) {
      jsonGenerator.a("keyXPos", object.keyXPos);
    }
    List<KeyboardLayout.Key> lslist = object.keys;
    // A null list writes no "keys" entry, while an empty list writes an empty array. Both cases
    // survive a round trip unchanged.
    if (lslist != null) {
      jsonGenerator.a("keys");
      jsonGenerator.a();
      for (KeyboardLayout.Key lsElement : lslist) {
        // Null keys are skipped, so a list parsed with null entries loses them on the next write.
        if (lsElement != null) {
          KEY__JSONOBJECTMAPPER.serialize(lsElement, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
