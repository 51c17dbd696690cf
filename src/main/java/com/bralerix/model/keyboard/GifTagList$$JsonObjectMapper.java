package com.bralerix.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GifTagList$$JsonObjectMapper extends JsonMapper<GifTagList> {
    private static final JsonMapper<GifTag> GIF_TAG_MAPPER = LoganSquare.mapperFor(GifTag.class);
    
    /**
     * Returns null when the input is not an object.
     */
    public GifTagList parse(g jsonParser) throws IOException {
        GifTagList instance = new GifTagList();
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
    
    /**
     * The JSON key is "tag" while the field is gifTagList; both parse and serialize must keep that
     * key.
     */
    public void parseField(GifTagList instance, String fieldName, g jsonParser) throws IOException {
        if ("tag".equals(fieldName)) {
            if (jsonParser.c() == j.START_ARRAY) {
                List<GifTag> tags = new ArrayList<GifTag>();
                // Elements that are not objects parse to null and are kept in the list.
                while (jsonParser.a() != j.END_ARRAY) {
                    GifTag tag = GIF_TAG_MAPPER.parse(jsonParser);
                    tags.add(tag);
                }
                instance.gifTagList = tags;
            } else {
                instance.gifTagList = null;
            }
        }
    }
    
    /**
     * Null tags are skipped, so the written array can be shorter than the list; a null list omits
     * the key.
     */
    public void serialize(GifTagList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        List<GifTag> tags = object.gifTagList;
        if (tags != null) {
            jsonGenerator.a("tag");
            jsonGenerator.a();
            for (GifTag tag : tags) {
                if (tag != null) {
                    GIF_TAG_MAPPER.serialize(tag, jsonGenerator, true);
                }
            }
            jsonGenerator.b();
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
