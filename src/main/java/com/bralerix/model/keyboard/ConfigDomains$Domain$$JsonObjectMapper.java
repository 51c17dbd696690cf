/*
 * Converts ConfigDomains.Domain to and from a JSON object of three string keys: domain_name,
 * domain_url and source_url. parse walks the object and lets parseField set whichever of the three
 * it finds, and serialize writes back only the ones that are not null. A Domain with every field
 * null therefore serializes to {}.
 */
package com.bralerix.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class ConfigDomains$Domain$$JsonObjectMapper extends JsonMapper<ConfigDomains.Domain> {
  @Override
  public ConfigDomains.Domain parse(JsonParser jsonParser) throws IOException {
    // The instance is created before the token check, but it is returned only if an object is
    // found.
    ConfigDomains.Domain instance = new ConfigDomains.Domain();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // When the ViewDomains mapper calls this for each array element, a null element ends here and
    // becomes a null list entry.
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
  public void parseField(ConfigDomains.Domain instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("domain_name".equals(fieldName)) {
      // A missing key and a JSON null both leave the field null, so the two cannot be told apart
      // after parsing.
      instance.domainName = jsonParser.getValueAsString((String) null);
    } else if ("domain_url".equals(fieldName)) {
      instance.domainUrl = jsonParser.getValueAsString((String) null);
    } else if ("source_url".equals(fieldName)) {
      instance.sourceUrl = jsonParser.getValueAsString((String) null);
    }
  }

  @Override
  public void serialize(ConfigDomains.Domain object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The null checks give a plain round trip: keys absent on input stay absent on output.
    if (object.domainName != null) {
      jsonGenerator.writeStringField("domain_name", object.domainName);
    }
    if (object.domainUrl != null) {
      jsonGenerator.writeStringField("domain_url", object.domainUrl);
    }
    if (object.sourceUrl != null) {
      jsonGenerator.writeStringField("source_url", object.sourceUrl);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
