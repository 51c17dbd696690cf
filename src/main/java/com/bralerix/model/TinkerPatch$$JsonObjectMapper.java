package com.bralerix.model;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Maps the check_value and download_url JSON keys to a TinkerPatch.
 */
public final class TinkerPatch$$JsonObjectMapper extends JsonMapper<TinkerPatch>
{
    @Override
    public TinkerPatch parse(final g parser)
            throws IOException
    {
        final TinkerPatch object = new TinkerPatch();
        // With no current token yet, advances once so a fresh parser starts on the opening token.
        if (parser.c() == null)
        {
            parser.a();
        }
        // Anything other than an object is skipped as a whole and yields null.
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
            // Skips the rest of the value after each field, so unknown keys with nested values are
            // stepped over.
            parser.b();
        }
        return object;
    }

    @Override
    public void parseField(final TinkerPatch tinkerPatch, final String s, final g parser)
            throws IOException
    {
        if ("check_value".equals(s))
        {
            tinkerPatch.checkValue = parser.a((String)null);
        }
        else if ("download_url".equals(s))
        {
            tinkerPatch.downloadUrl = parser.a((String)null);
        }
    }

    @Override
    public void serialize(final TinkerPatch tinkerPatch, final d_2 generator, final boolean wrapInObject)
            throws IOException
    {
        if (wrapInObject)
        {
            generator.c();
        }
        // Null fields are left out of the output rather than written as JSON null.
        if (tinkerPatch.checkValue != null)
        {
            generator.a("check_value", tinkerPatch.checkValue);
        }
        if (tinkerPatch.downloadUrl != null)
        {
            generator.a("download_url", tinkerPatch.downloadUrl);
        }
        if (wrapInObject)
        {
            generator.d();
        }
    }
}
