package com.bralerix.model.app;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps SoundList through the key "sound_list". Each element is parsed with the Sound mapper.
 */
public final class SoundList$$JsonObjectMapper extends JsonMapper<SoundList> {
  private static final JsonMapper<Sound> COM_QISI_MODEL_APP_SOUND__JSONOBJECTMAPPER = LoganSquare.mapperFor(Sound.class);

  public SoundList parse(g jsonParser) throws IOException {
    SoundList instance = new SoundList();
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

  public void parseField(SoundList instance, String fieldName, g jsonParser) throws IOException {
    if ("sound_list".equals(fieldName)) {
      // A non-array value sets soundList to null. An empty array gives an empty list.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<Sound> collection1 = new ArrayList<Sound>();

        while (jsonParser.a() != j.END_ARRAY) {
          // Elements that are not objects are added as null.
          collection1.add(COM_QISI_MODEL_APP_SOUND__JSONOBJECTMAPPER.parse(jsonParser));
        }

        instance.soundList = collection1;
      }
      else {
        instance.soundList = null;
      }
    }
  }

  public void serialize(SoundList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }

    List<Sound> lslocallist = object.soundList;
    // A null list omits "sound_list" entirely, which is not the same as writing [].
    if (lslocallist != null) {
      jsonGenerator.a("sound_list");
      jsonGenerator.a();

      for (Sound lslocalListItem : lslocallist) {
        // Null Sounds are skipped, so nulls are lost on a write-read round trip.
        if (lslocalListItem != null) {
          COM_QISI_MODEL_APP_SOUND__JSONOBJECTMAPPER.serialize(lslocalListItem, jsonGenerator, true);
        }
      }

      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
