package com.bralerix.model.keyboard.gif;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Gif$Image$$JsonObjectMapper extends JsonMapper<Gif.Image> {

    /**
     * Returns null when the input is not an object; unknown keys are skipped.
     */
    public Gif.Image parse(JsonParser jsonParser) throws IOException {
        Gif.Image instance = new Gif.Image();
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
            jsonParser.skipChildren();
        }
        return instance;
    }

    public void parseField(Gif.Image instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("fileSize".equals(fieldName)) {
            // A value that cannot be read as an int gives 0.
            instance.fileSize = jsonParser.getValueAsInt();
        } else if ("url".equals(fieldName)) {
            // Non-string values such as JSON null, objects or arrays give null.
            instance.url = jsonParser.getValueAsString(null);
        }
    }

    public void serialize(Gif.Image object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // fileSize is always written, 0 included, while a null url omits its key.
        jsonGenerator.writeNumberField("fileSize", object.fileSize);
        if (object.url != null) {
            jsonGenerator.writeStringField("url", object.url);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
