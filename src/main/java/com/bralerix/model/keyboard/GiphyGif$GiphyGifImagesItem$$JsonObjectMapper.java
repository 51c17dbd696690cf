/*
 * Converts a GiphyGifImagesItem to and from a flat JSON object whose "height", "size", "url" and
 * "width" values are all kept as strings. No nested mapper is needed: parseField reads each known
 * key with getValueAsString. serialize writes each non-null member as a string field in the order
 * height, size, url, width.
 */
package com.bralerix.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class GiphyGif$GiphyGifImagesItem$$JsonObjectMapper extends JsonMapper<GiphyGif.GiphyGifImagesItem> {
    
    public GiphyGif.GiphyGifImagesItem parse(JsonParser jsonParser) throws IOException {
        GiphyGif.GiphyGifImagesItem instance = new GiphyGif.GiphyGifImagesItem();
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
            // If a known key holds an object or array, the field becomes null and the contents are
            // skipped here, so the next loop step lands on the following key.
            jsonParser.skipChildren();
        }
        return instance;
    }
    
    public void parseField(GiphyGif.GiphyGifImagesItem instance, String fieldName, JsonParser jsonParser) throws IOException {
        if("height".equals(fieldName)) {
            // A number such as "height": 200 is stored as the text "200", and serialize later
            // writes it back as the string "200", not as a number. JSON null, objects and arrays
            // give null.
            instance.height = jsonParser.getValueAsString((String) null);
        }
        else if("size".equals(fieldName)) {
            instance.size = jsonParser.getValueAsString((String) null);
        }
        else if("url".equals(fieldName)) {
            instance.url = jsonParser.getValueAsString((String) null);
        }
        else if("width".equals(fieldName)) {
            instance.width = jsonParser.getValueAsString((String) null);
        }
    }
    
    /**
     * With writeStartAndEnd false only the fields are written, so an item whose members are all
     * null writes nothing at all.
     */
    public void serialize(GiphyGif.GiphyGifImagesItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if(writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if(object.height != null) {
            jsonGenerator.writeStringField("height", object.height);
        }
        if(object.size != null) {
            jsonGenerator.writeStringField("size", object.size);
        }
        if(object.url != null) {
            jsonGenerator.writeStringField("url", object.url);
        }
        if(object.width != null) {
            jsonGenerator.writeStringField("width", object.width);
        }
        if(writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
