/*
 * Converts the GiphyGifImages holder to and from a JSON object, reading and writing only its
 * "fixed_height_downsampled" entry through the GiphyGifImagesItem mapper. parse walks every key,
 * but parseField acts on that one key alone, so every other entry is skipped. serialize writes the
 * key only when the member is non-null, so a null member gives {} when writeStartAndEnd is true.
 */
package com.bralerix.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class GiphyGif$GiphyGifImages$$JsonObjectMapper extends JsonMapper<GiphyGif.GiphyGifImages> {
    private static final JsonMapper<GiphyGif.GiphyGifImagesItem> GIPHY_GIF_IMAGES_ITEM_MAPPER = LoganSquare.mapperFor(GiphyGif.GiphyGifImagesItem.class);
    
    public GiphyGif.GiphyGifImages parse(JsonParser jsonParser) throws IOException {
        GiphyGif.GiphyGifImages instance = new GiphyGif.GiphyGifImages();
        if(jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Returning null here means an input of "images": null leaves the enclosing GiphyGif's
        // images null.
        if(jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while(jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Values under keys that parseField ignores are stepped over whole here, which keeps
            // the loop lined up on the next key.
            jsonParser.skipChildren();
        }
        return instance;
    }
    
    public void parseField(GiphyGif.GiphyGifImages instance, String fieldName, JsonParser jsonParser) throws IOException {
        if("fixed_height_downsampled".equals(fieldName)) {
            // A repeated key overwrites the earlier value, and a value that is not an object
            // stores null.
            instance.fixedHeightDownsampled = GIPHY_GIF_IMAGES_ITEM_MAPPER.parse(jsonParser);
        }
    }
    
    public void serialize(GiphyGif.GiphyGifImages object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if(writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if(object.fixedHeightDownsampled != null) {
            jsonGenerator.writeFieldName("fixed_height_downsampled");
            GIPHY_GIF_IMAGES_ITEM_MAPPER.serialize(object.fixedHeightDownsampled, jsonGenerator, true);
        }
        if(writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
