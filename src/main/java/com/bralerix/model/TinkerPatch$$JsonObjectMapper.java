/*
 * Converts a TinkerPatch to and from JSON with the LoganSquare streaming API, mapping the
 * check_value and download_url keys to its two string fields. parse walks the keys of one object
 * and hands each value to parseField, which ignores unknown keys, and serialize writes only the
 * fields that are not null.
 */
package com.bralerix.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class TinkerPatch$$JsonObjectMapper extends JsonMapper<TinkerPatch>
{
    @Override
    public TinkerPatch parse(final JsonParser parser)
            throws IOException
    {
        final TinkerPatch object = new TinkerPatch();
        // A fresh parser has no current token yet, while a parser already on the object, as when
        // an enclosing mapper calls this, is left where it is.
        if (parser.getCurrentToken() == null)
        {
            parser.nextToken();
        }
        // Any value other than an object is skipped and yields null.
        if (parser.getCurrentToken() != JsonToken.START_OBJECT)
        {
            parser.skipChildren();
            return null;
        }
        while (parser.nextToken() != JsonToken.END_OBJECT)
        {
            final String fieldName = parser.getCurrentName();
            parser.nextToken();
            this.parseField(object, fieldName, parser);
            // Skips the rest of an object or array value that parseField left unread, so the loop
            // resumes at the next key; on a scalar it does nothing.
            parser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(final TinkerPatch tinkerPatch, final String s, final JsonParser parser)
            throws IOException
    {
        if ("check_value".equals(s))
        {
            // Gives null for a JSON null or a non-scalar value.
            tinkerPatch.checkValue = parser.getValueAsString((String) null);
        }
        else if ("download_url".equals(s))
        {
            tinkerPatch.downloadUrl = parser.getValueAsString((String) null);
        }
    }

    @Override
    public void serialize(final TinkerPatch tinkerPatch, final JsonGenerator generator, final boolean wrapInObject)
            throws IOException
    {
        // With wrapInObject false, the fields go into an object the caller has already opened.
        if (wrapInObject)
        {
            generator.writeStartObject();
        }
        if (tinkerPatch.checkValue != null)
        {
            generator.writeStringField("check_value", tinkerPatch.checkValue);
        }
        if (tinkerPatch.downloadUrl != null)
        {
            generator.writeStringField("download_url", tinkerPatch.downloadUrl);
        }
        if (wrapInObject)
        {
            generator.writeEndObject();
        }
    }
}
