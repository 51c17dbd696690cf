/*
 * Reads the name table of a TrueType font file into a map from name ID to string. load clears
 * earlier results, opens the file read-only and calls parseNameTable. parseNameTable walks the
 * table directory to find the "name" record, then reads each name record and decodes its string.
 * getFontName and toString only read the map, so they reflect the last load. A file whose version
 * is not 1.0, or that has no name table, leaves the map empty.
 */
package com.torberio.fontsdk.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class TtfNameReader {

    /**
     * One 16-byte table directory entry: a four-byte tag, then checksum, offset and length. A
     * single instance is reused for every entry.
     */
    private static class TableRecord {
        String tag;    int checksum;    int offset;    int length;
    }

    private static class NameTableHeader {
        int format;        int recordcount;        int stringOffset;
    }

    /**
     * One 12-byte name record made of six 16-bit fields. A single instance is reused for every
     * record.
     */
    private static class NameRecord {
        int platformId;        int encodingId;        int languageId;        int nameId;        int length;        int offset;
    }

    /**
     * Keyed by name ID. When several records share an ID, for other platforms or languages, the
     * last one read wins.
     */
    private Map<Integer, String> nameMap = new HashMap<Integer, String>();

    /**
     * Name IDs that the TrueType/OpenType name table defines for these strings.
     */
    public static int copyrightId = 0;
    public static int subfamilyId = 2;
    public static int uniqueIdId = 3;
    public static int versionId = 5;
    public static int postScriptNameId = 6;
    public static int trademarkId = 7;
    public static int manufacturerId = 8;
    public static int designerId = 9;
    public static int descriptionId = 10;
    public static int vendorUrlId = 11;
    public static int designerUrlId = 12;
    public static int licenseId = 13;
    public static int licenseUrlId = 14;

    private void parseNameTable(RandomAccessFile raf) throws IOException {
        int i, j;
        boolean foundName = false;
        short majorVersion = raf.readShort();
        short minorVersion = raf.readShort();
        TableRecord record;
        NameTableHeader header;
        NameRecord nameRecord;
        int numTables = raf.readShort();
        // The version is read as two 16-bit halves, so only the TrueType value 0x00010000 passes.
        if (majorVersion != 1 || minorVersion != 0) {
            return;
        }
        // Skips searchRange, entrySelector and rangeShift, which end the 12-byte offset table, to
        // reach the first table record.
        raf.seek(12);
        record = new TableRecord();
        byte[] tag = new byte[4];
        for (i = 0; i < numTables; i++) {
            raf.read(tag);
            record.tag = new String(tag);
            record.checksum = raf.readInt();
            record.offset = raf.readInt();
            record.length = raf.readInt();
            String n = record.tag;
            // The tag match ignores case, and an empty tag ends the search.
            if ("name".equalsIgnoreCase(n)) {
                foundName = true;
                break;
            } else if (record.tag == null || record.tag.length() == 0) {
                break;
            }
        }
        if (!foundName) {
            return;
        }
        // The name table starts with format, record count and stringOffset, each 16 bits.
        raf.seek(record.offset);
        header = new NameTableHeader();
        header.format = raf.readShort();
        header.recordcount = raf.readShort();
        header.stringOffset = raf.readShort();
        nameRecord = new NameRecord();
        for (j = 0; j < header.recordcount; j++) {
            nameRecord.platformId = raf.readShort();
            nameRecord.encodingId = raf.readShort();
            nameRecord.languageId = raf.readShort();
            nameRecord.nameId = raf.readShort();
            nameRecord.length = raf.readShort();
            nameRecord.offset = raf.readShort();
            // The position is saved because the string lives elsewhere; restoring it afterwards
            // lets the next 12-byte record be read.
            long pos = raf.getFilePointer();
            byte[] data = new byte[nameRecord.length];
            // The string starts at table offset plus stringOffset plus record offset, for example
            // 1000 + 78 + 20 = 1098.
            raf.seek(record.offset + nameRecord.offset + header.stringOffset);
            raf.read(data);
            // Java's UTF-16 decoder reads big-endian unless a byte-order mark says otherwise.
            String text = new String(data, Charset.forName("UTF-16"));
            nameMap.put(nameRecord.nameId, text);
            raf.seek(pos);
        }
    }

    // full font name (id 4) first, then font family name (id 1)
    public String getFontName(){
        // Returns null when neither ID was found, which is also the case before any load.
        if(nameMap.containsKey(4)){
            return nameMap.get(4);
        }else if(nameMap.containsKey(1)){
            return nameMap.get(1);
        }else{
            return null;
        }
    }

    public void load(String fileName) throws IOException {
        // Clearing first keeps names from a previously loaded file out of this result.
        nameMap.clear();
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(fileName, "r");
            parseNameTable(raf);
        } finally {
            try {
                // If the file could not be opened, raf is still null. The catch absorbs that
                // failure, so the IOException from opening is the one that propagates.
                raf.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String toString() {
        // The map's own string form, for example {1=Family, 4=Family Regular}.
        return nameMap.toString();
    }
}
