/*
 * Converts a TinkerPatchInfo to and from JSON, reading and writing its patch under the
 * tinker_patch key by handing that value to the TinkerPatch mapper. Parsing walks the keys of one
 * object the same way as that mapper, and a null patch is left out when writing.
 */
package com.bralerix.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class TinkerPatchInfo$$JsonObjectMapper extends JsonMapper<TinkerPatchInfo>
{
    private static final JsonMapper<TinkerPatch> COM_QISI_MODEL_TINKERPATCH__JSONOBJECTMAPPER;

    static
    {
        // Looked up once when this class loads and shared by every parse and serialize call.
        COM_QISI_MODEL_TINKERPATCH__JSONOBJECTMAPPER = LoganSquare.mapperFor(TinkerPatch.class);
    }

    @Override
    public TinkerPatchInfo parse(final JsonParser parser)
            throws IOException
    {
        final TinkerPatchInfo object = new TinkerPatchInfo();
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
            // After a nested object is parsed, the parser sits on its closing brace, where this
            // call does nothing.
            parser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(final TinkerPatchInfo tinkerPatchInfo, final String s, final JsonParser parser)
            throws IOException
    {
        if ("tinker_patch".equals(s))
        {
            // The parser already sits on the value's first token, so the nested parse starts
            // there: it reads an object through its closing brace, and for any other value it
            // skips it and returns null, leaving patch null.
            tinkerPatchInfo.patch = TinkerPatchInfo$$JsonObjectMapper.COM_QISI_MODEL_TINKERPATCH__JSONOBJECTMAPPER.parse(parser);
        }
    }

    @Override
    public void serialize(final TinkerPatchInfo tinkerPatchInfo, final JsonGenerator generator, final boolean wrapInObject)
            throws IOException
    {
        if (wrapInObject)
        {
            generator.writeStartObject();
        }
        if (tinkerPatchInfo.patch != null)
        {
            generator.writeFieldName("tinker_patch");
            // Passes wrapInObject as true so the nested patch gets its own braces after the field
            // name.
            TinkerPatchInfo$$JsonObjectMapper.COM_QISI_MODEL_TINKERPATCH__JSONOBJECTMAPPER.serialize(tinkerPatchInfo.patch, generator, true);
        }
        if (wrapInObject)
        {
            generator.writeEndObject();
        }
    }
}
