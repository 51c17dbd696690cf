package com.bralerix.model.keyboard.gif;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps a GIF list to and from a JSON object whose only known key is "resources"; other keys are
 * skipped.
 */
public final class Gif$GifList$$JsonObjectMapper extends JsonMapper<Gif.GifList> {
    private static final JsonMapper<Gif> GIF_MAPPER = LoganSquare.mapperFor(Gif.class);

    /**
     * Returns null, not an empty list, when the input is not an object.
     */
    public Gif.GifList parse(JsonParser jsonParser) throws IOException {
        Gif.GifList instance = new Gif.GifList();
        // At the start of a stream no token has been read yet, so move to the first one.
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
            // Skips the rest of a value parseField did not read, such as an unknown nested object,
            // so the loop stays on field names.
            jsonParser.skipChildren();
        }
        return instance;
    }

    public void parseField(Gif.GifList instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("resources".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Gif> gifs = new ArrayList<Gif>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Each element is read by the Gif mapper, starting on the element's first
                    // token.
                    gifs.add(GIF_MAPPER.parse(jsonParser));
                }
                instance.resources = gifs;
            } else {
                // A non-array value such as JSON null clears the list rather than keeping an old
                // one.
                instance.resources = null;
            }
        }
    }

    /**
     * A null list omits the key, and null elements are left out, so the written array can be
     * shorter than the list.
     */
    public void serialize(Gif.GifList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        List<Gif> gifs = object.resources;
        if (gifs != null) {
            jsonGenerator.writeFieldName("resources");
            jsonGenerator.writeStartArray();
            for (Gif gif : gifs) {
                if (gif != null) {
                    GIF_MAPPER.serialize(gif, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
