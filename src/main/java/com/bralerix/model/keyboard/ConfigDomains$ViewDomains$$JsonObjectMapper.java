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
 * Maps ConfigDomains.ViewDomains: a "domains" array of Domain objects plus a numeric "position".
 */
public final class ConfigDomains$ViewDomains$$JsonObjectMapper extends JsonMapper<ConfigDomains.ViewDomains> {
  private static final JsonMapper<ConfigDomains.Domain> COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_DOMAIN__JSONOBJECTMAPPER = LoganSquare.mapperFor(ConfigDomains.Domain.class);

  @Override
  public ConfigDomains.ViewDomains parse(g jsonParser) throws IOException {
    ConfigDomains.ViewDomains instance = new ConfigDomains.ViewDomains();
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
  public void parseField(ConfigDomains.ViewDomains instance, String fieldName, g jsonParser) throws IOException {
    if ("domains".equals(fieldName)) {
      // A non-array value, JSON null included, makes domains null rather than empty.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<ConfigDomains.Domain> collection1 = new ArrayList<ConfigDomains.Domain>();
        while (jsonParser.a() != j.END_ARRAY) {
          // An array entry that is not an object is stored as null.
          collection1.add(COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_DOMAIN__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.domains = collection1;
      } else {
        instance.domains = null;
      }
    } else if ("position".equals(fieldName)) {
      instance.position = jsonParser.m();
    }
  }

  @Override
  public void serialize(ConfigDomains.ViewDomains object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    List<ConfigDomains.Domain> lsttmpdomains = object.domains;
    if (lsttmpdomains != null) {
      jsonGenerator.a("domains");
      jsonGenerator.a();
      for (ConfigDomains.Domain lsttmpdomainsElement : lsttmpdomains) {
        // Null entries are skipped on output, so the written array can be shorter than the list.
        if (lsttmpdomainsElement != null) {
          COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_DOMAIN__JSONOBJECTMAPPER.serialize(lsttmpdomainsElement, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    // position is a primitive and is always written, even when zero.
    jsonGenerator.a("position", object.position);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
