/*
 * Converts SoundList to and from JSON through its single key "sound_list", an array of Sound
 * objects. parse walks the top-level object and passes the array to parseField, which gives each
 * element to the shared Sound mapper. serialize writes the array back when the list is not null
 * and leaves out null entries.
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

public final class SoundList$$JsonObjectMapper extends JsonMapper<SoundList> {
  /**
   * Shared Sound mapper, resolved once and used for every element.
   */
  private static final JsonMapper<Sound> COM_QISI_MODEL_APP_SOUND__JSONOBJECTMAPPER = LoganSquare.mapperFor(Sound.class);

  public SoundList parse(JsonParser jsonParser) throws IOException {
    SoundList instance = new SoundList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object gives null, and an array is skipped whole.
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

  public void parseField(SoundList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("sound_list".equals(fieldName)) {
      // Non-object elements are stored as nulls. A non-array value such as JSON null leaves
      // soundList null, not empty.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Sound> collection1 = new ArrayList<Sound>();

        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(COM_QISI_MODEL_APP_SOUND__JSONOBJECTMAPPER.parse(jsonParser));
        }

        instance.soundList = collection1;
      }
      else {
        instance.soundList = null;
      }
    }
  }

  public void serialize(SoundList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<Sound> lslocallist = object.soundList;
    if (lslocallist != null) {
      jsonGenerator.writeFieldName("sound_list");
      jsonGenerator.writeStartArray();

      // Null entries are skipped, so a list parsed from [{…}, null] is written back as a
      // one-element array.
      for (Sound lslocalListItem : lslocallist) {
        if (lslocalListItem != null) {
          COM_QISI_MODEL_APP_SOUND__JSONOBJECTMAPPER.serialize(lslocalListItem, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
