package com.bralerix.model;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

/**
 * Maps the tinker_patch key to a nested TinkerPatch, reusing that type's mapper.
 */
public final class TinkerPatchInfo$$JsonObjectMapper extends JsonMapper<TinkerPatchInfo>
{
    private static final JsonMapper<TinkerPatch> COM_QISI_MODEL_TINKERPATCH__JSONOBJECTMAPPER;

    static
    {
        // Looked up once when the class loads and shared for every parse and serialize call.
        COM_QISI_MODEL_TINKERPATCH__JSONOBJECTMAPPER = LoganSquare.mapperFor(TinkerPatch.class);
    }

    @Override
    public TinkerPatchInfo parse(final g parser)
            throws IOException
    {
        final TinkerPatchInfo object = new TinkerPatchInfo();
        if (parser.c() == null)
        {
            parser.a();
        }
        if (parser.c() != j.START_OBJECT)
        {
            parser.b();
            return null;
        }
        while (parser.a() != j.END_OBJECT)
        {
            final String fieldName = parser.d();
            parser.a();
            this.parseField(object, fieldName, parser);
            parser.b();
        }
        return object;
    }

    @Override
    public void parseField(final TinkerPatchInfo tinkerPatchInfo, final String s, final g parser)
            throws IOException
    {
        if ("tinker_patch".equals(s))
        {
            // A nested value that is not an object gives a null patch, as the nested mapper
            // returns null.
            tinkerPatchInfo.patch = TinkerPatchInfo$$JsonObjectMapper.COM_QISI_MODEL_TINKERPATCH__JSONOBJECTMAPPER.parse(parser);
        }
    }

    @Override
    public void serialize(final TinkerPatchInfo tinkerPatchInfo, final d_2 generator, final boolean wrapInObject)
            throws IOException
    {
        if (wrapInObject)
        {
            generator.c();
        }
        if (tinkerPatchInfo.patch != null)
        {
            // Writes the field name, then the nested mapper opens its own object because
            // wrapInObject is true.
            generator.a("tinker_patch");
            TinkerPatchInfo$$JsonObjectMapper.COM_QISI_MODEL_TINKERPATCH__JSONOBJECTMAPPER.serialize(tinkerPatchInfo.patch, generator, true);
        }
        if (wrapInObject)
        {
            generator.d();
        }
    }
}
