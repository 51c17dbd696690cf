package com.bralerix.model.keyboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class OnlineStickerObject$$JsonObjectMapper extends JsonMapper<OnlineStickerObject> {

    public OnlineStickerObject parse(JsonParser jsonParser) throws IOException {
        OnlineStickerObject instance = new OnlineStickerObject();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            // A value that is not an object gives null rather than an empty sticker.
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips any nested value a key carried, since only id is read.
            jsonParser.skipChildren();
        }
        return instance;
    }

    public void parseField(OnlineStickerObject instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("id".equals(fieldName)) {
            // A numeric id becomes its text, so 42 gives "42". A JSON null leaves null.
            instance.id = jsonParser.getValueAsString(null);
        }
    }

    public void serialize(OnlineStickerObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // A null id is left out, so the sticker is written as {}.
        if (object.id != null) {
            jsonGenerator.writeStringField("id", object.id);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
