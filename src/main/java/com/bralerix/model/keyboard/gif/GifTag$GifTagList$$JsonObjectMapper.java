/*
 * Converts a GifTagList, a class nested in GifTag, to and from a JSON object that holds its tags
 * as an array under the key "tag". Each element goes through the GifTag mapper, fetched once from
 * LoganSquare. parse reads the object key by key through parseField and skips everything else.
 * serialize writes the array only when tagList is non-null, keeping list order and dropping null
 * entries.
 */
package com.bralerix.model.keyboard.gif;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.model.keyboard.gif.GifTag.GifTagList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GifTag$GifTagList$$JsonObjectMapper extends JsonMapper<GifTagList> {
    private static final JsonMapper<GifTag> GIF_TAG_MAPPER = LoganSquare.mapperFor(GifTag.class);
    
    public GifTagList parse(JsonParser jsonParser) throws IOException {
        GifTagList instance = new GifTagList();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Input that is not an object, JSON null included, returns null rather than an empty
        // holder.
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
    
    /**
     * The JSON key is "tag" while the field is tagList; both parse and serialize must keep that
     * key.
     */
    public void parseField(GifTagList instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("tag".equals(fieldName)) {
            // A "tag" value that is not an array sets tagList to null, while an empty array gives
            // an empty list, so {"tag": []} and {"tag": null} parse differently.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<GifTag> tags = new ArrayList<GifTag>();
                // Each element goes through the GifTag mapper, and elements that are not objects
                // add null entries. For example, [ {..}, 5 ] gives a two-entry list whose second
                // entry is null.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    GifTag tag = GIF_TAG_MAPPER.parse(jsonParser);
                    tags.add(tag);
                }
                instance.tagList = tags;
            } else {
                instance.tagList = null;
            }
        }
    }
    
    public void serialize(GifTagList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        List<GifTag> tags = object.tagList;
        // A null tagList writes no "tag" key at all, and that parses back as a null tagList,
        // matching the original.
        if (tags != null) {
            jsonGenerator.writeFieldName("tag");
            jsonGenerator.writeStartArray();
            for (GifTag tag : tags) {
                // Null entries are dropped, so a list parsed from [ {..}, 5 ] is serialized as a
                // one-element array.
                if (tag != null) {
                    GIF_TAG_MAPPER.serialize(tag, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
