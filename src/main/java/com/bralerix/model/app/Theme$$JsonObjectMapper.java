package com.bralerix.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

/**
 * Maps Theme. Its author is parsed by the Designer mapper, and several keys use underscore names.
 */
public final class Theme$$JsonObjectMapper extends JsonMapper<Theme> {
  private static final JsonMapper<Designer> COM_QISI_MODEL_APP_DESIGNER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Designer.class);

  public Theme parse(g jsonParser) throws IOException {
    Theme instance = new Theme();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Returns null when the value is not an object.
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

  public void parseField(Theme instance, String fieldName, g jsonParser) throws IOException {
    if ("author".equals(fieldName)) {
      // A non-object author becomes null.
      instance.author = COM_QISI_MODEL_APP_DESIGNER__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.a((String) null);
    } else if ("download_url".equals(fieldName)) {
      instance.downloadUrl = jsonParser.a((String) null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.a((String) null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.m();
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.a((String) null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.a((String) null);
    } else if ("pkg_name".equals(fieldName)) {
      instance.pkgName = jsonParser.a((String) null);
    } else if ("preview".equals(fieldName)) {
      instance.preview = jsonParser.a((String) null);
    } else if ("priority".equals(fieldName)) {
      instance.priority = jsonParser.m();
    } else if ("size".equals(fieldName)) {
      // size is read as a string, not a number.
      instance.size = jsonParser.a((String) null);
    } else if ("start_num".equals(fieldName)) {
      // start_num is read as a double and narrowed to float, so precision can be lost. For
      // example, 4.123456789 becomes about 4.123457.
      instance.startNumber = (float) jsonParser.o();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.a((String) null);
    }
  }

  /**
   * Null strings and a null author are left out. id, priority and start_num are always written.
   */
  public void serialize(Theme object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    if (object.author != null) {
      jsonGenerator.a("author");
      COM_QISI_MODEL_APP_DESIGNER__JSONOBJECTMAPPER.serialize(object.author, jsonGenerator, true);
    }

    if (object.description != null) {
      jsonGenerator.a("description", object.description);
    }

    if (object.downloadUrl != null) {
      jsonGenerator.a("download_url", object.downloadUrl);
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

    if (object.preview != null) {
      jsonGenerator.a("preview", object.preview);
    }

    jsonGenerator.a("priority", object.priority);

    if (object.size != null) {
      jsonGenerator.a("size", object.size);
    }

    // startNumber is written from the float, so a value read as 4.1 may come back with float
    // rounding.
    jsonGenerator.a("start_num", object.startNumber);

    if (object.url != null) {
      jsonGenerator.a("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
