/*
 * Converts MemeImage to and from JSON, where its only mapped key is "images", an array of objects.
 * parse walks the top-level object and passes the array to parseField. parseField passes each
 * element to the shared Image mapper and gathers the results into a list. serialize writes the
 * array back only when the list is not null, and leaves out null elements.
 */
package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MemeImage$$JsonObjectMapper extends JsonMapper<MemeImage> {
  /**
   * Fetched once and reused for every element in both directions.
   */
  private static final JsonMapper<MemeImage.Image> COM_QISI_MODEL_APP_MEMEIMAGE_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(MemeImage.Image.class);

  public MemeImage parse(JsonParser jsonParser) throws IOException {
    MemeImage instance = new MemeImage();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Returns null for anything other than an object, and steps over an array value so that the
    // stream stays positioned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past an unrecognised object or array so that the next iteration starts on a field
      // name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(MemeImage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("images".equals(fieldName)) {
      // A non-object element is added as null. A non-array value, including JSON null, sets images
      // to null rather than to an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<MemeImage.Image> collection1 = new ArrayList<MemeImage.Image>();

        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(COM_QISI_MODEL_APP_MEMEIMAGE_IMAGE__JSONOBJECTMAPPER.parse(jsonParser));
        }

        instance.images = collection1;
      }
      else {
        instance.images = null;
      }
    }
  }

  public void serialize(MemeImage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<MemeImage.Image> lslocallist = object.images;
    if (lslocallist != null) {
      jsonGenerator.writeFieldName("images");
      jsonGenerator.writeStartArray();

      // Skipping nulls means a parsed list that contains nulls is written back shorter.
      for (MemeImage.Image lslocalListItem : lslocallist) {
        if (lslocalListItem != null) {
          COM_QISI_MODEL_APP_MEMEIMAGE_IMAGE__JSONOBJECTMAPPER.serialize(lslocalListItem, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
