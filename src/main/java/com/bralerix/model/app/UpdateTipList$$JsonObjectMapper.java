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
 * Maps UpdateTipList, whose only JSON key is "updateList", holding an array of UpdateTip objects.
 */
public final class UpdateTipList$$JsonObjectMapper extends JsonMapper<UpdateTipList> {
  /**
   * The element mapper is looked up once and shared by every parse and serialize call.
   */
  private static final JsonMapper<UpdateTip> COM_QISI_MODEL_APP_UPDATETIP__JSONOBJECTMAPPER = LoganSquare.mapperFor(UpdateTip.class);

  @Override
  public UpdateTipList parse(g jsonParser) throws IOException {
    UpdateTipList instance = new UpdateTipList();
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
  public void parseField(UpdateTipList instance, String fieldName, g jsonParser) throws IOException {
    if ("updateList".equals(fieldName)) {
      // A value that is not an array, such as JSON null, sets updateList to null rather than to an
      // empty list.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<UpdateTip> collection1 = new ArrayList<UpdateTip>();
        while (jsonParser.a() != j.END_ARRAY) {
          // An element that is not an object goes into the list as null, because the UpdateTip
          // mapper returns null for it.
          collection1.add(COM_QISI_MODEL_APP_UPDATETIP__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.updateList = collection1;
      } else {
        instance.updateList = null;
      }
    }
  }

  @Override
  public void serialize(UpdateTipList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    List<UpdateTip> lsttmpupdateList = object.updateList;
    if (lsttmpupdateList != null) {
      jsonGenerator.a("updateList");
      jsonGenerator.a();
      for (UpdateTip lsttmpupdateListElement : lsttmpupdateList) {
        // Null elements are dropped on output, so a list holding nulls comes back shorter after a
        // round trip.
        if (lsttmpupdateListElement != null) {
          COM_QISI_MODEL_APP_UPDATETIP__JSONOBJECTMAPPER.serialize(lsttmpupdateListElement, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
