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
 * Maps GifMedia. The JSON key "media" is bound to the noteList field.
 */
public final class GifMedia$$JsonObjectMapper extends JsonMapper<GifMedia> {
  private static final JsonMapper<GifNoteList> COM_QISI_MODEL_KEYBOARD_GIFNOTELIST__JSONOBJECTMAPPER = LoganSquare.mapperFor(GifNoteList.class);

  @Override
  public GifMedia parse(g jsonParser) throws IOException {
    GifMedia instance = new GifMedia();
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
  public void parseField(GifMedia instance, String fieldName, g jsonParser) throws IOException {
    if ("hasaudio".equals(fieldName)) {
      // hasaudio is read as a boolean and stays false when the key is absent.
      instance.hasaudio = jsonParser.p();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.a((String) null);
    } else if ("media".equals(fieldName)) {
      // A non-array "media" value sets noteList to null, and a non-object element is added as
      // null.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<GifNoteList> collection1 = new ArrayList<>();
        while (jsonParser.a() != j.END_ARRAY) {
          collection1.add(COM_QISI_MODEL_KEYBOARD_GIFNOTELIST__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.noteList = collection1;
      } else {
        instance.noteList = null;
      }
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.a((String) null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(GifMedia object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // hasaudio is primitive and always written.
    jsonGenerator.a("hasaudio", object.hasaudio);
    if (object.id != null) {
      jsonGenerator.a("id", object.id);
    }
    List<GifNoteList> lsttmpnoteList = object.noteList;
    if (lsttmpnoteList != null) {
      jsonGenerator.a("media");
      jsonGenerator.a();
      for (GifNoteList lsttmpnoteListElement : lsttmpnoteList) {
        // Null notes are dropped, so the written array may be shorter than the list.
        if (lsttmpnoteListElement != null) {
          COM_QISI_MODEL_KEYBOARD_GIFNOTELIST__JSONOBJECTMAPPER.serialize(lsttmpnoteListElement, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    if (object.title != null) {
      jsonGenerator.a("title", object.title);
    }
    if (object.url != null) {
      jsonGenerator.a("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
