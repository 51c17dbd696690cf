package com.bralerix.model.app;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Emoji$$JsonObjectMapper extends JsonMapper<Emoji> {

    /**
     * Parses one pack object. It gives null when the value is not an object, so callers must
     * handle null.
     */
    public Emoji parse(JsonParser jsonParser) throws IOException {
        Emoji instance = new Emoji();
        // A parser that has not been read yet has no current token, so it is advanced once.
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
            // Skips any object or array a key carried that parseField did not read, keeping the
            // loop on the next key.
            jsonParser.skipChildren();
        }
        return instance;
    }

    public void parseField(Emoji instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("description".equals(fieldName)) {
            // For text fields, a JSON null, an object or an array leaves null, and a number
            // becomes its text.
            instance.description = jsonParser.getValueAsString(null);
        } else if ("detailIcon".equals(fieldName)) {
            instance.detailIcon = jsonParser.getValueAsString(null);
        } else if ("downloadUrl".equals(fieldName)) {
            instance.downloadUrl = jsonParser.getValueAsString(null);
        } else if ("icon".equals(fieldName)) {
            instance.icon = jsonParser.getValueAsString(null);
        } else if ("id".equals(fieldName)) {
            // id, priority and type read 0 when missing or not numeric.
            instance.id = jsonParser.getValueAsInt();
        } else if ("key".equals(fieldName)) {
            instance.key = jsonParser.getValueAsString(null);
        } else if ("name".equals(fieldName)) {
            instance.name = jsonParser.getValueAsString(null);
        } else if ("pkgName".equals(fieldName)) {
            instance.pkgName = jsonParser.getValueAsString(null);
        } else if ("preview".equals(fieldName)) {
            instance.preview = jsonParser.getValueAsString(null);
        } else if ("priority".equals(fieldName)) {
            instance.priority = jsonParser.getValueAsInt();
        } else if ("type".equals(fieldName)) {
            instance.type = jsonParser.getValueAsInt();
        } else if ("url".equals(fieldName)) {
            instance.url = jsonParser.getValueAsString(null);
        }
    }

    /**
     * With writeStartAndEnd false, only the fields are written, for a caller that opened the
     * object itself.
     */
    public void serialize(Emoji object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null text fields are left out and read back as null, so a round trip keeps them null.
        if (object.description != null) {
            jsonGenerator.writeStringField("description", object.description);
        }
        if (object.detailIcon != null) {
            jsonGenerator.writeStringField("detailIcon", object.detailIcon);
        }
        if (object.downloadUrl != null) {
            jsonGenerator.writeStringField("downloadUrl", object.downloadUrl);
        }
        if (object.icon != null) {
            jsonGenerator.writeStringField("icon", object.icon);
        }
        // Always written, as 0 when unset.
        jsonGenerator.writeNumberField("id", object.id);
        if (object.key != null) {
            jsonGenerator.writeStringField("key", object.key);
        }
        if (object.name != null) {
            jsonGenerator.writeStringField("name", object.name);
        }
        if (object.pkgName != null) {
            jsonGenerator.writeStringField("pkgName", object.pkgName);
        }
        if (object.preview != null) {
            jsonGenerator.writeStringField("preview", object.preview);
        }
        jsonGenerator.writeNumberField("priority", object.priority);
        jsonGenerator.writeNumberField("type", object.type);
        if (object.url != null) {
            jsonGenerator.writeStringField("url", object.url);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
