/*
 * Converts a GiphyGif to and from a JSON object with the string keys "id" and "type" and a nested
 * "images" object, which goes through the GiphyGifImages mapper. parse reads the keys in whatever
 * order they appear and routes each value through parseField. serialize writes id, then images,
 * then type, leaving out any null member.
 */
package com.bralerix.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class GiphyGif$$JsonObjectMapper extends JsonMapper<GiphyGif> {
    private static final JsonMapper<GiphyGif.GiphyGifImages> GIPHY_GIF_IMAGES_MAPPER = LoganSquare.mapperFor(GiphyGif.GiphyGifImages.class);
    
    public GiphyGif parse(JsonParser jsonParser) throws IOException {
        GiphyGif instance = new GiphyGif();
        // Moving forward when no token is current lets parse accept a parser freshly made on raw
        // input, as well as one an enclosing mapper has already placed on the object's start.
        if(jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if(jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while(jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }
    
    public void parseField(GiphyGif instance, String fieldName, JsonParser jsonParser) throws IOException {
        if("id".equals(fieldName)) {
            // getValueAsString with a null default turns numbers and booleans into their text, and
            // gives null for JSON null, objects and arrays. An object or array value is then
            // skipped by skipChildren back in parse.
            instance.id = jsonParser.getValueAsString((String) null);
        }
        else if("images".equals(fieldName)) {
            // A value here that is not an object comes back null from the nested parse, so images
            // ends up null.
            instance.images = GIPHY_GIF_IMAGES_MAPPER.parse(jsonParser);
        }
        else if("type".equals(fieldName)) {
            instance.type = jsonParser.getValueAsString((String) null);
        }
    }
    
    public void serialize(GiphyGif object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if(writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if(object.id != null) {
            jsonGenerator.writeStringField("id", object.id);
        }
        if(object.images != null) {
            jsonGenerator.writeFieldName("images");
            GIPHY_GIF_IMAGES_MAPPER.serialize(object.images, jsonGenerator, true);
        }
        if(object.type != null) {
            jsonGenerator.writeStringField("type", object.type);
        }
        if(writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
