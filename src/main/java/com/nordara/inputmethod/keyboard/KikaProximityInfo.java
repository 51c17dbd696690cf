/*
 * Builds a grid over the keyboard area that maps each cell to the keys near it, then hands the
 * grid and the printable keys' geometry to native code and keeps the returned handle. The
 * constructor must run buildProximityCells before setupNative, because setupNative reads
 * proximityCells. getNearKeys serves the same grid to Java callers, and getKeyCenter looks keys up
 * by code. The native handle is freed through releaseNative from finalize. It stays 0 if native
 * setup threw, which makes Session.getSuggestions return null.
 */
package com.nordara.inputmethod.keyboard;

import java.util.Arrays;

import org.slf4j.LoggerFactory;

public class KikaProximityInfo implements ProximityInfo2 {
    private static final org.slf4j.Logger log = LoggerFactory.getLogger(ProximityInfo2.class);
    private static final ProximityKey[] EMPTY_KEYS = new ProximityKey[0];

    private final int width;
    private final int height;
    private final int columnCount;
    private final int rowCount;
    private final int cellCount;
    private final int cellWidth;
    private final int cellHeight;
    private final int searchRadius;
    private final int maxProximityChars;

    private final ProximityKey[] keys;
    private final ProximityKey[][] proximityCells;

    private long nativeInfo;

    public KikaProximityInfo(int width, int height, int columnCount, int rowCount, int searchRadius, int maxProximityChars, ProximityKey[] keys) {
        this.width = width;
        this.height = height;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.cellCount = this.columnCount * this.rowCount;
        // Ceiling division, so the columns always cover the full width: a width of 1080 over 32
        // columns gives 34-pixel cells (1088 in total).
        this.cellWidth = (this.width + this.columnCount - 1) / this.columnCount;
        this.cellHeight = (this.height + this.rowCount - 1) / this.rowCount;
        this.searchRadius = searchRadius;
        this.maxProximityChars = maxProximityChars;
        this.proximityCells = new ProximityKey[this.cellCount][];
        this.keys = keys;

        this.buildProximityCells();
        long createdInfo = this.setupNative();
        this.nativeInfo = (long)createdInfo;
    }

    /**
     * Returns the squared distance from (x, y) to the nearest point of the key's rectangle, which
     * is 0 inside it. startX and endY are reused as the clamped x and y. For a key at x 100, width
     * 50, y 0, height 40, the point (170, 60) clamps to (150, 40), giving 20 * 20 + 20 * 20 = 800.
     */
    private int squaredDistance(ProximityKey key, int x, int y) {
        int startX = key.getX();
        int endX = key.getWidth() + startX;
        int startY = key.getY();
        int endY = key.getHeight() + startY;

        if (x < startX) {
            startX = startX;
        } else if (x > endX) {
            startX = endX;
        } else {
            startX = x;
        }

        if (y < startY) {
            endY = startY;
        } else if (y > endY) {
            endY = endY;
        } else {
            endY = y;
        }

        int dx = x - startX;
        int dy = y - endY;
        int squaredDistance = dx * dx + dy * dy;
        return squaredDistance;
    }

    private static int countPrintableKeys(ProximityKey[] keys) {
        int count = 0;
        ProximityKey[] key = keys;
        int keyNo = key.length;
        int keyIndex = 0;
        while (keyIndex < keyNo) {
            if (KikaProximityInfo.isPrintableKey(key[keyIndex])) {
                count++;
            }
            keyIndex++;
        }
        return count;
    }

    private static boolean isPrintableKey(ProximityKey key) {
        // Codes below 32, including negative ones, are left out of the native data.
        return key.getCode() >= 32;
    }

    private void releaseNative() {
        long createdInfo = (long)nativeInfo;
        if (createdInfo != 0) {
            try {
                KikaProximityInfo.releaseProximityInfoKikaNative(createdInfo);
            } catch (Throwable th) {
                log.error("releaseProximityInfoNative threw an exception: {}", th);
            }
            // Cleared even after a failure, so the handle is never freed twice.
            nativeInfo = 0;
        }
    }

    private static native void releaseProximityInfoKikaNative(long j);

    private long setupNative() {
        ProximityKey[][] gridNeighbors = this.proximityCells;
        // Up to 16 code points per grid cell; -1 marks an unused slot.
        int[] proximityCharsArray = new int[(this.cellCount * 16)];
        Arrays.fill(proximityCharsArray, -1);

        for (int i = 0; i < this.cellCount; i++) {
            int proximityKeysLength = gridNeighbors[i].length;
            int index = i * 16;
            int n = 0;
            // Non-printable keys are skipped without using a slot, and any printable keys beyond
            // the first 16 in a cell are dropped.
            while (n < proximityKeysLength && index < (i + 1) * 16) {
                ProximityKey proximityKey = gridNeighbors[i][n];
                if (KikaProximityInfo.isPrintableKey(proximityKey)) {
                    proximityCharsArray[index] = proximityKey.getCode();
                    index++;
                }
                n++;
            }
        }
        ProximityKey[] sortedKeys = this.keys;
        // This count sizes the geometry arrays, so it must use the same filter as the loop below.
        int printableKeyCount = KikaProximityInfo.countPrintableKeys(sortedKeys);
        int[] xCoordinates = new int[printableKeyCount];
        int[] yCoordinates = new int[printableKeyCount];
        int[] widths = new int[printableKeyCount];
        int[] heights = new int[printableKeyCount];
        int[] codes = new int[printableKeyCount];

        int n = 0;
        for (int i = 0; i < sortedKeys.length; i++) {
            ProximityKey key = sortedKeys[i];
            if (KikaProximityInfo.isPrintableKey(key)) {
                xCoordinates[n] = key.getX();
                yCoordinates[n] = key.getY();
                widths[n] = key.getWidth();
                heights[n] = key.getHeight();
                codes[n] = key.getCode();
                n++;
            }
        }

        long createdInfo = 0;
        try {
            // The sweet-spot arrays are passed as null. If the call throws, the error is logged
            // and 0 is returned.
            createdInfo = KikaProximityInfo.setProximityInfoKikaNative(this.width, this.height, this.columnCount, this.rowCount, this.searchRadius, this.maxProximityChars, proximityCharsArray, printableKeyCount, xCoordinates, yCoordinates, widths, heights, codes, null, null, null);
        } catch (Throwable th) {
            log.error("setProximityInfoKikaNative threw an exception: {}", th);
        }
        return createdInfo;
    }

    private static native long setProximityInfoKikaNative(int gridWidth, int gridHeight, int columnCount, int rowCount, int searchRadius, int maxProximityChars, int[] proximityChars, int keyCount, int[] xCoords, int[] yCoords, int[] widths, int[] heights, int[] codes, float[] sweetSpotCenterXs, float[] sweetSpotCenterYs, float[] sweetSpotRadii);

    private void buildProximityCells() {
        int keyRadius = this.searchRadius;
        ProximityKey[] keys = this.keys;
        int keyLength = keys.length;
        int cellLength = this.proximityCells.length;
        // The reach is 1.2 times searchRadius, truncated: 100 gives 120 and a squared limit of
        // 14400.
        int sRadius = (int) (keyRadius * 1.2f);
        int maxDistance = sRadius * sRadius;
        int mostXPos = (this.columnCount * this.cellWidth) - 1;
        int mostYPos = (this.rowCount * this.cellHeight) - 1;
        // Offset of a cell center from its cell's corner.
        int aliveX = this.cellWidth / 2;
        int aliveY = this.cellHeight / 2;

        // The keys of cell i are collected from index i * keyLength on.
        ProximityKey[] cellKeys = new ProximityKey[cellLength * keyLength];
        int[] cellKeyCounts = new int[cellLength];
        for (ProximityKey key : keys) {
            // Dummy keys are kept out of every cell, but they still count toward keyLength. They
            // also reach setupNative's geometry arrays if they are printable.
            if (!key.isDummy()) {
                int keyX = key.getX();
                int keyY = key.getY();
                int top = keyY - sRadius;
                int topOffset = top % this.cellHeight;
                // Picks the first cell center at or below top. With cellHeight 40, a top of 130
                // has offset 10 and starts at center 140, while a top of 145 has offset 25 and
                // skips to 180. For a negative top the offset is negative, and Math.max clamps to
                // the first center.
                int yStep = topOffset <= aliveY ? 0 : this.cellHeight;
                int startY = Math.max(aliveY, top - topOffset + aliveY + yStep);
                // The scan ends at the key's far edge plus the reach, capped at the grid's last
                // pixel.
                int endY = Math.min(mostYPos, keyY + key.getHeight() + sRadius);
                int left = keyX - sRadius;
                int leftOffset = left % this.cellWidth;
                int xStep = leftOffset <= aliveX ? 0 : this.cellWidth;
                int startX = Math.max(aliveX, left - leftOffset + aliveX + xStep);
                int endX = Math.min(mostXPos, keyX + key.getWidth() + sRadius);
                // Cell index of the first scanned center: its row times columnCount, plus its
                // column.
                int rowStartCell = startY / this.cellHeight * this.columnCount + startX / this.cellWidth;
                // Walk the cell centers around the key and keep the cells close enough to it.
                for (int centerY = startY; centerY <= endY; centerY += this.cellHeight) {
                    int cell = rowStartCell;
                    for (int centerX = startX; centerX <= endX; centerX += this.cellWidth) {
                        // The comparison is strict, so a center exactly at the reach is excluded;
                        // keys are kept in the order of the keys array.
                        if (squaredDistance(key, centerX, centerY) < maxDistance) {
                            // Each cell has room for every key, so this write cannot overrun.
                            cellKeys[cell * keyLength + cellKeyCounts[cell]] = key;
                            cellKeyCounts[cell]++;
                        }
                        cell++;
                    }
                    rowStartCell += this.columnCount;
                }
            }
        }
        for (int i = 0; i < cellLength; i++) {
            int start = i * keyLength;
            // Trims each cell to its count; a cell with no keys gets an empty array rather than
            // null.
            this.proximityCells[i] = Arrays.copyOfRange(cellKeys, start, cellKeyCounts[i] + start);
        }
    }

    @Override
    public final long getNativeInfo() {
        return nativeInfo;
    }

    @Override
    public KeyPoint getKeyCenter(char c) {
        for (ProximityKey key: keys) {
            // The char is compared with the int code. The first matching key wins, and its center
            // uses integer halves.
            if (key.getCode() == c) {
                return new KeyPoint(key.getX() + key.getWidth() / 2, key.getY() + key.getHeight() / 2);
            }
        }
        // No match gives (0, 0), the same point as a key centred at the origin.
        return new KeyPoint();
    }

    @Override
    public ProximityKey[] getNearKeys(int x, int y) {
        if (proximityCells == null) return EMPTY_KEYS;
        // Points outside the keyboard area get a shared empty array.
        if (x >= 0 && x < width && y >= 0 && y < height) {
            // For example, with 34 by 40 cells and 32 columns, the point (100, 50) is row 1,
            // column 2, which is cell 34.
            int index = ((y / cellHeight) * columnCount) + (x / cellWidth);
            if (index < cellCount) {
                // Returns the grid's own array, so changes made by a caller alter later lookups.
                return proximityCells[index];
            }
            else {
                return EMPTY_KEYS;
            }
        }
        return EMPTY_KEYS;
    }

    @Override
    protected void finalize() throws Throwable {
        releaseNative();
        super.finalize();
    }
}
