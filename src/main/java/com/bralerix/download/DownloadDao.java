package com.bralerix.download;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The blocks of each unfinished download, by URL, so a paused download resumes where its blocks
 * stopped. Kept for the life of the process.
 */
class DownloadDao {
    private static final DownloadDao instance = new DownloadDao();

    private final Map<String, List<DownloadBlock>> blocks = new ConcurrentHashMap<>();

    static DownloadDao getInstance() {
        return instance;
    }

    boolean hasRecord(String url) {
        return blocks.containsKey(url);
    }

    /**
     * Each block is stored under its own URL, one lock at a time; the list is not applied as a
     * whole.
     */
    void saveBlocks(List<DownloadBlock> list) {
        for (DownloadBlock block : list) {
            updateBlock(block);
        }
    }

    /**
     * A block equal to a stored one replaces it in place, so equals decides which block it is;
     * others are appended. The lock guards the plain lists.
     */
    synchronized void updateBlock(DownloadBlock block) {
        List<DownloadBlock> list = blocks.get(block.getUrl());
        if (list == null) {
            list = new ArrayList<>();
            blocks.put(block.getUrl(), list);
        }
        int index = list.indexOf(block);
        if (index >= 0) {
            list.set(index, block);
        } else {
            list.add(block);
        }
    }

    synchronized List<DownloadBlock> getBlocks(String url) {
        List<DownloadBlock> list = blocks.get(url);
        // A copy, empty when the URL has no blocks.
        return list == null ? new ArrayList<DownloadBlock>() : new ArrayList<>(list);
    }

    void deleteBlocks(String url) {
        blocks.remove(url);
    }
}
