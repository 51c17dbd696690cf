package com.bralerix.model.keyboard;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class GiphyGif$GiphyGifImages$$JsonObjectMapper extends JsonMapper<GiphyGif.GiphyGifImages> {
    private static final JsonMapper<GiphyGif.GiphyGifImagesItem> GIPHY_GIF_IMAGES_ITEM_MAPPER = LoganSquare.mapperFor(GiphyGif.GiphyGifImagesItem.class);
    
    /**
     * Returns null when the input is not an object; a missing images value leaves GiphyGif.images
     * null.
     */
    public GiphyGif.GiphyGifImages parse(g jsonParser) throws IOException {
        GiphyGif.GiphyGifImages instance = new GiphyGif.GiphyGifImages();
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
    
    public void parseField(GiphyGif.GiphyGifImages instance, String fieldName, g jsonParser) throws IOException {
        // Only this one key is mapped, and it is the name used by both parse and serialize.
        if("fixed_height_downsampled".equals(fieldName)) {
            instance.fixedHeightDownsampled = GIPHY_GIF_IMAGES_ITEM_MAPPER.parse(jsonParser);
        }
    }
    
    /**
     * With a null rendition, only the braces are written when writeStartAndEnd is set, giving {}.
     */
    public void serialize(GiphyGif.GiphyGifImages object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if(writeStartAndEnd) {
            jsonGenerator.c();
        }
        if(object.fixedHeightDownsampled != null) {
            jsonGenerator.a("fixed_height_downsampled");
            GIPHY_GIF_IMAGES_ITEM_MAPPER.serialize(object.fixedHeightDownsampled, jsonGenerator, true);
        }
        if(writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
