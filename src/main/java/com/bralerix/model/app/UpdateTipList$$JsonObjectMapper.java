/*
 * Maps UpdateTipList, an object whose "updateList" key holds an array of UpdateTip objects. Each
 * array element is handed to the shared UpdateTip mapper, both when parsing and when writing, so
 * the element format lives only in that class. parse and parseField follow the usual object walk;
 * serialize writes the array only when the list is set.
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

public final class UpdateTipList$$JsonObjectMapper extends JsonMapper<UpdateTipList> {
  /**
   * Looked up once when the class loads and reused for every element of every list.
   */
  private static final JsonMapper<UpdateTip> COM_QISI_MODEL_APP_UPDATETIP__JSONOBJECTMAPPER = LoganSquare.mapperFor(UpdateTip.class);

  @Override
  public UpdateTipList parse(JsonParser jsonParser) throws IOException {
    UpdateTipList instance = new UpdateTipList();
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
  public void parseField(UpdateTipList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("updateList".equals(fieldName)) {
      // Only a real array builds a list; a JSON null or an object under updateList sets the field
      // to null rather than an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<UpdateTip> collection1 = new ArrayList<UpdateTip>();
        // Each nextToken moves onto the next element; the element mapper reads through that
        // element's closing brace, so the next call lands on the following element or on
        // END_ARRAY.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A non-object element such as null is added as a null entry: [{...}, null] gives a list
          // of size 2.
          collection1.add(COM_QISI_MODEL_APP_UPDATETIP__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.updateList = collection1;
      } else {
        instance.updateList = null;
      }
    }
  }

  @Override
  public void serialize(UpdateTipList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<UpdateTip> lsttmpupdateList = object.updateList;
    // A null list leaves out the "updateList" key altogether, while an empty list is written as
    // [].
    if (lsttmpupdateList != null) {
      jsonGenerator.writeFieldName("updateList");
      jsonGenerator.writeStartArray();
      for (UpdateTip lsttmpupdateListElement : lsttmpupdateList) {
        // Null entries are dropped, so the size-2 list above is written as a one-element array.
        if (lsttmpupdateListElement != null) {
          COM_QISI_MODEL_APP_UPDATETIP__JSONOBJECTMAPPER.serialize(lsttmpupdateListElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
