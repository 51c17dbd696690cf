package com.torberio.download;

import com.torberio.fontsdk.config.PathConfig;
import com.torberio.fontsdk.util.IoUtils;
import com.torberio.fontsdk.util.LogUtils;
import com.torberio.fontsdk.util.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chunks of the unfinished downloads, by URL, kept in memory and in one file per URL under
 * the SDK's cache folder, so that a download resumes where it stopped, also after a restart.
 */
class ChunkStore {
    /**
     * The one store, made on first use under the class lock.
     */
    private static ChunkStore instance;
    /**
     * The memory copy of each file. A URL read once stays here until removeChunks, so its file is
     * read only once.
     */
    private final Map<String, List<DownloadChunk>> records = new HashMap<String, List<DownloadChunk>>();

    static synchronized ChunkStore getInstance() {
        if (instance == null) {
            instance = new ChunkStore();
        }
        return instance;
    }

    synchronized boolean hasRecord(String url) {
        // Also true for a download saved before a restart and not yet loaded into memory.
        return records.containsKey(url) || file(url).isFile();
    }

    synchronized List<DownloadChunk> loadChunks(String url) {
        List<DownloadChunk> chunks = records.get(url);
        if (chunks == null) {
            // A missing or unreadable file gives an empty list, which is kept too, so saveChunk
            // then takes chunks for this URL.
            chunks = read(url);
            records.put(url, chunks);
        }
        // A copy: callers may change it without touching the stored list.
        return new ArrayList<DownloadChunk>(chunks);
    }

    synchronized void saveChunks(List<DownloadChunk> chunks) {
        // An empty list carries no URL, so nothing is saved and an existing record stays.
        if (chunks.isEmpty()) {
            return;
        }
        // Every chunk must belong to the first one's URL; the list replaces that URL's record
        // whole.
        String url = chunks.get(0).getUrl();
        records.put(url, new ArrayList<DownloadChunk>(chunks));
        write(url);
    }

    /** Saves a chunk of a download that has a record; one whose record was removed stays removed. */
    synchronized void saveChunk(DownloadChunk chunk) {
        List<DownloadChunk> chunks = records.get(chunk.getUrl());
        if (chunks == null) {
            return;
        }
        // indexOf goes by DownloadChunk.equals; a chunk equal to none is appended.
        int index = chunks.indexOf(chunk);
        if (index < 0) {
            chunks.add(chunk);
        } else {
            chunks.set(index, chunk);
        }
        // The whole list is rewritten on each chunk save.
        write(chunk.getUrl());
    }

    synchronized void removeChunks(String url) {
        records.remove(url);
        // The file goes too, so hasRecord turns false, also after a restart.
        file(url).delete();
    }

    private File file(String url) {
        // cachePath is joined as text, so it must end with a separator; the file is named by the
        // URL's MD5.
        return new File(PathConfig.cachePath + "chunks", Md5Utils.md5(url));
    }

    private void write(String url) {
        File file = file(url);
        file.getParentFile().mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            // DownloadChunk must be Serializable, or ObjectOutputStream throws and nothing usable
            // is written.
            out.writeObject(new ArrayList<DownloadChunk>(records.get(url)));
        } catch (Exception e) {
            // A failed write is only logged; the memory record still holds the chunks.
            LogUtils.error(e.getMessage());
        } finally {
            IoUtils.close(out);
        }
    }

    @SuppressWarnings("unchecked")
    private List<DownloadChunk> read(String url) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file(url)));
            return (List<DownloadChunk>) in.readObject();
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
            return new ArrayList<DownloadChunk>();
        } finally {
            IoUtils.close(in);
        }
    }
}
