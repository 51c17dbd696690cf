package com.bralerix.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class GifNoteList$$JsonObjectMapper extends JsonMapper<GifNoteList> {
    private static final JsonMapper<GifNote> GIF_NOTE_MAPPER = LoganSquare.mapperFor(GifNote.class);
    
    /**
     * Returns null when the current token is not an object, so callers must handle a null list.
     */
    public GifNoteList parse(g jsonParser) throws IOException {
        GifNoteList instance = new GifNoteList();
        // With no current token yet, advance once so a fresh parser is positioned on the first
        // token.
        if (jsonParser.c() == null) {
            jsonParser.a();
        }
        if (jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        // Each pass reads a field name, moves onto its value, parses it, then skips whatever part
        // of the value remains; unknown names are skipped whole.
        while (jsonParser.a() != j.END_OBJECT) {
            String fieldName = jsonParser.d();
            jsonParser.a();
            parseField(instance, fieldName, jsonParser);
            jsonParser.b();
        }
        return instance;
    }
    
    public void parseField(GifNoteList instance, String fieldName, g jsonParser) throws IOException {
        if ("tinygif".equals(fieldName)) {
            instance.tinygif = GIF_NOTE_MAPPER.parse(jsonParser);
        } else if ("tinymp4".equals(fieldName)) {
            instance.tinymp4 = GIF_NOTE_MAPPER.parse(jsonParser);
        }
    }
    
    /**
     * Null notes are left out entirely rather than written as JSON null.
     */
    public void serialize(GifNoteList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
        if (object.tinygif != null) {
            jsonGenerator.a("tinygif");
            GIF_NOTE_MAPPER.serialize(object.tinygif, jsonGenerator, true);
        }
        if (object.tinymp4 != null) {
            jsonGenerator.a("tinymp4");
            GIF_NOTE_MAPPER.serialize(object.tinymp4, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
