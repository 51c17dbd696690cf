/*
 * Converts Sound to and from a flat JSON object. parse walks the fields and passes each value to
 * parseField. parseField maps the snake_case keys "detail_icon" and "pkg_name" onto detailIcon and
 * pkgName, and all other keys onto fields of the same name. serialize writes the same keys. It
 * leaves out null strings but always writes the int fields id, priority and type.
 */
package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Sound$$JsonObjectMapper extends JsonMapper<Sound> {
  public Sound parse(JsonParser jsonParser) throws IOException {
    Sound instance = new Sound();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input gives null, and SoundList stores that null as a list entry.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Step over any object or array value that parseField did not use, so that the loop reads
      // the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(Sound instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString((String) null);
    } else if ("detail_icon".equals(fieldName)) {
      instance.detailIcon = jsonParser.getValueAsString((String) null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.getValueAsString((String) null);
    } else if ("id".equals(fieldName)) {
      // id, priority and type use getValueAsInt, which returns 0 when the value is missing, null
      // or not convertible.
      instance.id = jsonParser.getValueAsInt();
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.getValueAsString((String) null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString((String) null);
    } else if ("pkg_name".equals(fieldName)) {
      // This key has to match the JSON key set on Sound.pkgName, because Sound.equals depends on
      // this value.
      instance.pkgName = jsonParser.getValueAsString((String) null);
    } else if ("priority".equals(fieldName)) {
      instance.priority = jsonParser.getValueAsInt();
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsInt();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString((String) null);
    }
  }

  public void serialize(Sound object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }

    if (object.detailIcon != null) {
      jsonGenerator.writeStringField("detail_icon", object.detailIcon);
    }

    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }

    // The int fields are always written, so a Sound built without them is written with 0 for id,
    // priority and type.
    jsonGenerator.writeNumberField("id", object.id);

    if (object.key != null) {
      jsonGenerator.writeStringField("key", object.key);
    }

    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }

    if (object.pkgName != null) {
      jsonGenerator.writeStringField("pkg_name", object.pkgName);
    }

    jsonGenerator.writeNumberField("priority", object.priority);

    jsonGenerator.writeNumberField("type", object.type);

    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
