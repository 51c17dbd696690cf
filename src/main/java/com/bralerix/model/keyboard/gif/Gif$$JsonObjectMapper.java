package com.bralerix.model.keyboard.gif;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class Gif$$JsonObjectMapper extends JsonMapper<Gif> {
    /**
     * Looked up once when the class loads and shared by gif, mp4 and tinyGif.
     */
    private static final JsonMapper<Gif.Image> IMAGE_MAPPER = LoganSquare.mapperFor(Gif.Image.class);

    public Gif parse(JsonParser jsonParser) throws IOException {
        Gif instance = new Gif();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            // Non-object values, JSON null included, give null.
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the nested values of keys not read, so the loop resumes at the next key.
            jsonParser.skipChildren();
        }
        return instance;
    }

    public void parseField(Gif instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("gif".equals(fieldName)) {
            // gif, mp4 and tinyGif all use the Image mapper. A JSON null leaves the field null.
            instance.gif = IMAGE_MAPPER.parse(jsonParser);
        } else if ("id".equals(fieldName)) {
            instance.id = jsonParser.getValueAsString(null);
        } else if ("index".equals(fieldName)) {
            // index reads 0 when missing or not numeric, and it is always written back.
            instance.index = jsonParser.getValueAsInt();
        } else if ("mp4".equals(fieldName)) {
            instance.mp4 = IMAGE_MAPPER.parse(jsonParser);
        } else if ("preview".equals(fieldName)) {
            instance.preview = jsonParser.getValueAsString(null);
        } else if ("source".equals(fieldName)) {
            instance.source = jsonParser.getValueAsString(null);
        } else if ("sourceId".equals(fieldName)) {
            instance.sourceId = jsonParser.getValueAsString(null);
        } else if ("tinyGif".equals(fieldName)) {
            instance.tinyGif = IMAGE_MAPPER.parse(jsonParser);
        }
    }

    public void serialize(Gif object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Image fields are written with their own braces (true) and left out when null.
        if (object.gif != null) {
            jsonGenerator.writeFieldName("gif");
            IMAGE_MAPPER.serialize(object.gif, jsonGenerator, true);
        }
        if (object.id != null) {
            jsonGenerator.writeStringField("id", object.id);
        }
        jsonGenerator.writeNumberField("index", object.index);
        if (object.mp4 != null) {
            jsonGenerator.writeFieldName("mp4");
            IMAGE_MAPPER.serialize(object.mp4, jsonGenerator, true);
        }
        if (object.preview != null) {
            jsonGenerator.writeStringField("preview", object.preview);
        }
        if (object.source != null) {
            jsonGenerator.writeStringField("source", object.source);
        }
        if (object.sourceId != null) {
            jsonGenerator.writeStringField("sourceId", object.sourceId);
        }
        if (object.tinyGif != null) {
            jsonGenerator.writeFieldName("tinyGif");
            IMAGE_MAPPER.serialize(object.tinyGif, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
