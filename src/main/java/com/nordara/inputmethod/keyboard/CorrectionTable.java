/*
 * Parses a flat list of numbers into three parallel float columns that are read back by row index.
 * The table is enabled only after a successful load with at least one row.
 */
package com.nordara.inputmethod.keyboard;

@Deprecated
public final class CorrectionTable {
    private boolean enabled;
    private float[] first;
    private float[] second;
    private float[] third;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getValue(int index) {
        return 0.0f;
    }

    public void load(String[] values) {
        int count = values.length;
        // A count that is not divisible by 3 leaves the previous state untouched.
        if (count % 3 != 0) {
            return;
        }

        count /= 3;
        this.first = new float[count];
        this.second = new float[count];
        this.third = new float[count];

        try {
            // Values are read row by row: with 6 values, index 4 is column 1 of row 1 and lands in
            // second[1].
            for (int i = 0; i < (count) * 3; i++) {
                int column = i % 3;
                int row = i / 3;
                float f = Float.parseFloat(values[i]);
                if (column == 0) {
                    this.first[row] = f;
                } else if (column == 1) {
                    this.second[row] = f;
                } else {
                    this.third[row] = f;
                }
            }

            this.enabled = count > 0;
        } catch (NumberFormatException e) {
            // Any unparsable value disables the table and drops all columns, including those from
            // an earlier load.
            this.enabled = false;
            this.first = null;
            this.second = null;
            this.third = null;
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public float getSecond(int index) {
        return this.second[index];
    }

    /**
     * Takes the row count from the third column, which needs a prior successful load.
     */
    public int getSize() {
        return this.third.length;
    }

    public float getThird(int index) {
        return this.third[index];
    }
}
