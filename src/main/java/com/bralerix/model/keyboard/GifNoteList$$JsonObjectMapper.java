/*
 * Converts a GifNoteList to and from a JSON object with the optional keys "tinygif" and "tinymp4".
 * Each nested value goes through the GifNote mapper, which is fetched once from LoganSquare. parse
 * puts the parser on the object start, then for each key moves to its value and hands it to
 * parseField. serialize writes only non-null members, so a null member is left out rather than
 * written as null.
 */
package com.bralerix.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class GifNoteList$$JsonObjectMapper extends JsonMapper<GifNoteList> {
    /**
     * Looked up once when the class loads and shared by every call; both keys use this one mapper.
     */
    private static final JsonMapper<GifNote> GIF_NOTE_MAPPER = LoganSquare.mapperFor(GifNote.class);
    
    public GifNoteList parse(JsonParser jsonParser) throws IOException {
        GifNoteList instance = new GifNoteList();
        // A freshly created parser has no current token yet, so it is moved forward once. A parser
        // that an enclosing mapper has already placed on the object start is left where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object, such as JSON null or an array, is skipped whole and gives
        // null rather than an empty GifNoteList.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // After parseField the parser sits on the value's last token. skipChildren jumps over
            // the whole subtree of an unknown key's object or array value, and does nothing for
            // scalars or for values already read to their end token.
            jsonParser.skipChildren();
        }
        return instance;
    }
    
    public void parseField(GifNoteList instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("tinygif".equals(fieldName)) {
            instance.tinygif = GIF_NOTE_MAPPER.parse(jsonParser);
        } else if ("tinymp4".equals(fieldName)) {
            instance.tinymp4 = GIF_NOTE_MAPPER.parse(jsonParser);
        }
    }
    
    /**
     * With writeStartAndEnd false, a caller can write these fields into an object it has already
     * opened. Nested values are passed true so that each one becomes its own object.
     */
    public void serialize(GifNoteList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.tinygif != null) {
            jsonGenerator.writeFieldName("tinygif");
            GIF_NOTE_MAPPER.serialize(object.tinygif, jsonGenerator, true);
        }
        if (object.tinymp4 != null) {
            jsonGenerator.writeFieldName("tinymp4");
            GIF_NOTE_MAPPER.serialize(object.tinymp4, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
