package com.bralerix.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class GiphyGif$$JsonObjectMapper extends JsonMapper<GiphyGif> {
    private static final JsonMapper<GiphyGif.GiphyGifImages> GIPHY_GIF_IMAGES_MAPPER = LoganSquare.mapperFor(GiphyGif.GiphyGifImages.class);
    
    /**
     * Returns null when the current token is not an object.
     */
    public GiphyGif parse(g jsonParser) throws IOException {
        GiphyGif instance = new GiphyGif();
        if(jsonParser.c() == null) {
            jsonParser.a();
        }
        if(jsonParser.c() != j.START_OBJECT) {
            jsonParser.b();
            return null;
        }
        while(jsonParser.a() != j.END_OBJECT) {
            String fieldName = jsonParser.d();
            jsonParser.a();
            parseField(instance, fieldName, jsonParser);
            jsonParser.b();
        }
        return instance;
    }
    
    /**
     * Unmatched keys are ignored and skipped by the loop in parse.
     */
    public void parseField(GiphyGif instance, String fieldName, g jsonParser) throws IOException {
        if("id".equals(fieldName)) {
            // Passing null as the default leaves id null when the value is not a string.
            instance.id = jsonParser.a((String) null);
        }
        else if("images".equals(fieldName)) {
            instance.images = GIPHY_GIF_IMAGES_MAPPER.parse(jsonParser);
        }
        else if("type".equals(fieldName)) {
            instance.type = jsonParser.a((String) null);
        }
    }
    
    /**
     * Null fields are omitted; keys are written in the order id, images, type, which differs from
     * the order of the class fields.
     */
    public void serialize(GiphyGif object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if(writeStartAndEnd) {
            jsonGenerator.c();
        }
        if(object.id != null) {
            jsonGenerator.a("id", object.id);
        }
        if(object.images != null) {
            jsonGenerator.a("images");
            GIPHY_GIF_IMAGES_MAPPER.serialize(object.images, jsonGenerator, true);
        }
        if(object.type != null) {
            jsonGenerator.a("type", object.type);
        }
        if(writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
