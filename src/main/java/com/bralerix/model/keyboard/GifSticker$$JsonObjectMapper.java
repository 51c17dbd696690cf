/*
 * Converts a GifSticker to and from a JSON object with two array keys: "gifList", holding Gif
 * objects, and "stickerList", holding OnlineStickerObject entries. Each element is handled by a
 * mapper fetched once from LoganSquare. parse walks the object's keys and passes each value to
 * parseField, which builds a new ArrayList for each array. serialize writes each list only when it
 * is non-null, keeping element order, and input keys it does not know are skipped.
 */
package com.bralerix.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.model.keyboard.gif.Gif;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GifSticker$$JsonObjectMapper extends JsonMapper<GifSticker> {
    private static final JsonMapper<OnlineStickerObject> ONLINE_STICKER_OBJECT_MAPPER = LoganSquare.mapperFor(OnlineStickerObject.class);
    private static final JsonMapper<Gif> GIF_MAPPER = LoganSquare.mapperFor(Gif.class);
    
    public GifSticker parse(JsonParser jsonParser) throws IOException {
        GifSticker instance = new GifSticker();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A top-level value that is not an object, JSON null included, returns null.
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
    
    public void parseField(GifSticker instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("gifList".equals(fieldName)) {
            // A value that is not an array, such as null or a string, sets the list to null
            // instead of keeping an earlier list. If the key repeats, the last occurrence wins.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Gif> gifs = new ArrayList<Gif>();
                // Each nextToken steps onto the next element's start, and GIF_MAPPER.parse leaves
                // the parser on that element's end, so the loop stops at the array's closing
                // token. Elements that are not objects come back from parse as null and are still
                // added. For example, [ {..}, null ] gives a list of size 2 whose second entry is
                // null.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Gif gif = GIF_MAPPER.parse(jsonParser);
                    gifs.add(gif);
                }
                instance.gifList = gifs;
            } else {
                instance.gifList = null;
            }
        } else if ("stickerList".equals(fieldName)) {
            // Handled the same way as gifList: a non-array value clears stickerList, and elements
            // that are not objects become null entries.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<OnlineStickerObject> stickers = new ArrayList<OnlineStickerObject>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    OnlineStickerObject sticker = ONLINE_STICKER_OBJECT_MAPPER.parse(jsonParser);
                    stickers.add(sticker);
                }
                instance.stickerList = stickers;
            } else {
                instance.stickerList = null;
            }
        }
    }
    
    public void serialize(GifSticker object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        List<Gif> gifs = object.gifList;
        // A null list writes no key at all, while an empty list writes "gifList": [].
        if (gifs != null) {
            jsonGenerator.writeFieldName("gifList");
            jsonGenerator.writeStartArray();
            for (Gif gif : gifs) {
                // Null entries are skipped, so a list parsed from [ {..}, null ] is written back
                // as a one-element array.
                if (gif != null) {
                    GIF_MAPPER.serialize(gif, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        List<OnlineStickerObject> stickers = object.stickerList;
        // stickerList follows the same rules and is written after gifList, so the output key order
        // is fixed whatever order the input had.
        if (stickers != null) {
            jsonGenerator.writeFieldName("stickerList");
            jsonGenerator.writeStartArray();
            for (OnlineStickerObject sticker : stickers) {
                if (sticker != null) {
                    ONLINE_STICKER_OBJECT_MAPPER.serialize(sticker, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
