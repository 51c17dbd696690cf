/*
 * Serializes ConfigDomains, which holds two ViewDomains objects under default_view_domains and
 * match_view_domains. Both keys go through one shared ViewDomains mapper, so this class only
 * routes each key to the right field and decides whether to write it. Parsing follows the usual
 * object walk, with the nested mapper reading each value in place.
 */
package com.bralerix.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class ConfigDomains$$JsonObjectMapper extends JsonMapper<ConfigDomains> {
  /**
   * One ViewDomains mapper serves both fields, for reading and for writing.
   */
  private static final JsonMapper<ConfigDomains.ViewDomains> COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER = LoganSquare.mapperFor(ConfigDomains.ViewDomains.class);

  @Override
  public ConfigDomains parse(JsonParser jsonParser) throws IOException {
    ConfigDomains instance = new ConfigDomains();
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
      // After a nested parse the parser is already on that object's closing brace, so this step
      // does nothing for the two known keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ConfigDomains instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("default_view_domains".equals(fieldName)) {
      // The nested parse returns null when the value is not an object, so "default_view_domains":
      // null leaves the field null.
      instance.defaultViewDomains = COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("match_view_domains".equals(fieldName)) {
      instance.matchViewDomains = COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(ConfigDomains object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null field leaves out its key entirely rather than writing a JSON null.
    if (object.defaultViewDomains != null) {
      jsonGenerator.writeFieldName("default_view_domains");
      // true is needed because the nested fields must sit inside their own braces under the key
      // just written.
      COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER.serialize(object.defaultViewDomains, jsonGenerator, true);
    }
    if (object.matchViewDomains != null) {
      jsonGenerator.writeFieldName("match_view_domains");
      COM_QISI_MODEL_KEYBOARD_CONFIGDOMAINS_VIEWDOMAINS__JSONOBJECTMAPPER.serialize(object.matchViewDomains, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
