/*
 * Maps ConfigDomains.ViewDomains, an object with a "domains" array of Domain objects and an int
 * "position". The array elements are read and written through the shared Domain mapper, while this
 * class keeps the array bounds and the null handling. parse walks the object key by key through
 * parseField, and serialize writes the list, if present, followed by position.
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

public final class ConfigDomains$ViewDomains$$JsonObjectMapper extends JsonMapper<ConfigDomains.ViewDomains> {
  /**
   * Cached at class load and used for every element of the domains array.
   */
  private static final JsonMapper<ConfigDomains.Domain> COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_DOMAIN__JSONOBJECTMAPPER = LoganSquare.mapperFor(ConfigDomains.Domain.class);

  @Override
  public ConfigDomains.ViewDomains parse(JsonParser jsonParser) throws IOException {
    ConfigDomains.ViewDomains instance = new ConfigDomains.ViewDomains();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ConfigDomains.ViewDomains instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("domains".equals(fieldName)) {
      // Any other value, such as null or an object, makes domains null instead of an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ConfigDomains.Domain> collection1 = new ArrayList<ConfigDomains.Domain>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element parse returns null for a non-object element, and that null is stored in
          // the list.
          collection1.add(COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_DOMAIN__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.domains = collection1;
      } else {
        instance.domains = null;
      }
    } else if ("position".equals(fieldName)) {
      // A value that cannot be read as an int leaves position at 0.
      instance.position = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ConfigDomains.ViewDomains object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<ConfigDomains.Domain> lsttmpdomains = object.domains;
    // A null list leaves out the "domains" key, while an empty list is written as "domains": [].
    if (lsttmpdomains != null) {
      jsonGenerator.writeFieldName("domains");
      jsonGenerator.writeStartArray();
      for (ConfigDomains.Domain lsttmpdomainsElement : lsttmpdomains) {
        // Null entries are skipped, so a list parsed from [{...}, null] is written back with one
        // element.
        if (lsttmpdomainsElement != null) {
          COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_DOMAIN__JSONOBJECTMAPPER.serialize(lsttmpdomainsElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // position is always written, even when the input had no such key and it is still 0.
    jsonGenerator.writeNumberField("position", object.position);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
