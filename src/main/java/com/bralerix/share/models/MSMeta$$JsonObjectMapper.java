package com.bralerix.share.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MSMeta$$JsonObjectMapper extends JsonMapper<MSMeta> {
    @Override
    public MSMeta parse(JsonParser jsonParser) throws IOException {
        MSMeta instance = new MSMeta();
        // A parser not yet advanced has no current token; one step puts it on the first token of
        // the input.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything but an object (JSON null, an array, a scalar) is skipped whole and gives null
        // rather than an empty MSMeta.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Each round stands on a field name; this step moves to its value.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Passes over any nested object or array that parseField left unread, so an unknown
            // field with a structured value doesn't break the loop.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(MSMeta instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("image".equals(fieldName)) {
            instance.image = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(MSMeta object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // A null image is left out rather than written as JSON null.
        if (object.image != null) {
            jsonGenerator.writeStringField("image", object.image);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
