package com.bralerix.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps Sound. Its keys must match the field names, or the annotated names "pkg_name" and
 * "detail_icon".
 */
public final class Sound$$JsonObjectMapper extends JsonMapper<Sound> {
  public Sound parse(g jsonParser) throws IOException {
    Sound instance = new Sound();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Returns null when the value is not an object, so a list may receive null entries.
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

  public void parseField(Sound instance, String fieldName, g jsonParser) throws IOException {
    if ("description".equals(fieldName)) {
      instance.description = jsonParser.a((String) null);
    } else if ("detail_icon".equals(fieldName)) {
      instance.detailIcon = jsonParser.a((String) null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.a((String) null);
    } else if ("id".equals(fieldName)) {
      // id, priority and type are ints, so a missing key leaves each of them at 0.
      instance.id = jsonParser.m();
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.a((String) null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.a((String) null);
    } else if ("pkg_name".equals(fieldName)) {
      instance.pkgName = jsonParser.a((String) null);
    } else if ("priority".equals(fieldName)) {
      instance.priority = jsonParser.m();
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.m();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.a((String) null);
    }
  }

  /**
   * Null strings are left out. id, priority and type are always written, even when they are 0.
   */
  public void serialize(Sound object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    if (object.description != null) {
      jsonGenerator.a("description", object.description);
    }

    if (object.detailIcon != null) {
      jsonGenerator.a("detail_icon", object.detailIcon);
    }

    if (object.icon != null) {
      jsonGenerator.a("icon", object.icon);
    }

    jsonGenerator.a("id", object.id);

    if (object.key != null) {
      jsonGenerator.a("key", object.key);
    }

    if (object.name != null) {
      jsonGenerator.a("name", object.name);
    }

    if (object.pkgName != null) {
      jsonGenerator.a("pkg_name", object.pkgName);
    }

    jsonGenerator.a("priority", object.priority);

    jsonGenerator.a("type", object.type);

    if (object.url != null) {
      jsonGenerator.a("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
