/*
 * Converts Theme to and from JSON. parse walks the fields of one object and passes each to
 * parseField. parseField gives "author" to the shared Designer mapper and maps "download_url",
 * "pkg_name" and "start_num" onto differently named fields. serialize writes the keys back. It
 * leaves out null references and always writes id, priority and start_num.
 */
package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class Theme$$JsonObjectMapper extends JsonMapper<Theme> {
  /**
   * Designer mapper resolved once and used for the nested "author" object in both directions.
   */
  private static final JsonMapper<Designer> COM_QISI_MODEL_APP_DESIGNER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Designer.class);

  public Theme parse(JsonParser jsonParser) throws IOException {
    Theme instance = new Theme();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object gives null. ThemeList adds that null to its list.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past an unknown nested value so that the loop resumes on the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(Theme instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("author".equals(fieldName)) {
      // A non-object author, such as JSON null, makes author null, and serialize then leaves the
      // key out.
      instance.author = COM_QISI_MODEL_APP_DESIGNER__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString((String) null);
    } else if ("download_url".equals(fieldName)) {
      instance.downloadUrl = jsonParser.getValueAsString((String) null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.getValueAsString((String) null);
    } else if ("id".equals(fieldName)) {
      // Values that cannot be converted, and JSON null, become 0 for id and priority.
      instance.id = jsonParser.getValueAsInt();
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.getValueAsString((String) null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString((String) null);
    } else if ("pkg_name".equals(fieldName)) {
      instance.pkgName = jsonParser.getValueAsString((String) null);
    } else if ("preview".equals(fieldName)) {
      instance.preview = jsonParser.getValueAsString((String) null);
    } else if ("priority".equals(fieldName)) {
      instance.priority = jsonParser.getValueAsInt();
    } else if ("size".equals(fieldName)) {
      // size is stored as text, so a number such as 12 is kept as "12".
      instance.size = jsonParser.getValueAsString((String) null);
    } else if ("start_num".equals(fieldName)) {
      // Read as a double and narrowed to float, so precision beyond float is lost. For example,
      // 4.5 stays exact, but 0.1 is stored as the nearest float. A non-numeric value gives 0.0.
      instance.startNumber = (float) jsonParser.getValueAsDouble();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString((String) null);
    }
  }

  public void serialize(Theme object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.author != null) {
      jsonGenerator.writeFieldName("author");
      COM_QISI_MODEL_APP_DESIGNER__JSONOBJECTMAPPER.serialize(object.author, jsonGenerator, true);
    }

    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }

    if (object.downloadUrl != null) {
      jsonGenerator.writeStringField("download_url", object.downloadUrl);
    }

    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }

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

    if (object.preview != null) {
      jsonGenerator.writeStringField("preview", object.preview);
    }

    jsonGenerator.writeNumberField("priority", object.priority);

    if (object.size != null) {
      jsonGenerator.writeStringField("size", object.size);
    }

    // Written from the float field, so a number read in with more digits than a float holds is
    // written back with fewer.
    jsonGenerator.writeNumberField("start_num", object.startNumber);

    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
