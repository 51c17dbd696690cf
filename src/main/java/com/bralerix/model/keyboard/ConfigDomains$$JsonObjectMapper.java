package com.bralerix.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

/**
 * Maps ConfigDomains. Both keys hold objects of the same shape, so they share one ViewDomains
 * mapper.
 */
public final class ConfigDomains$$JsonObjectMapper extends JsonMapper<ConfigDomains> {
  private static final JsonMapper<ConfigDomains.ViewDomains> COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER = LoganSquare.mapperFor(ConfigDomains.ViewDomains.class);

  @Override
  public ConfigDomains parse(g jsonParser) throws IOException {
    ConfigDomains instance = new ConfigDomains();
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
  public void parseField(ConfigDomains instance, String fieldName, g jsonParser) throws IOException {
    if ("default_view_domains".equals(fieldName)) {
      // If the value is not an object, defaultViewDomains ends up null, and the same holds for
      // matchViewDomains.
      instance.defaultViewDomains = COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("match_view_domains".equals(fieldName)) {
      instance.matchViewDomains = COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(ConfigDomains object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    if (object.defaultViewDomains != null) {
      // The key has to be written before the nested call. That call writes its own braces, because
      // the object is a value here.
      jsonGenerator.a("default_view_domains");
      COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER.serialize(object.defaultViewDomains, jsonGenerator, true);
    }
    // An unset side is left out entirely, which reads back as null.
    if (object.matchViewDomains != null) {
      jsonGenerator.a("match_view_domains");
      COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER.serialize(object.matchViewDomains, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
