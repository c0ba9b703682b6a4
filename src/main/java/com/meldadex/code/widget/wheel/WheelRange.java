package com.meldadex.code.widget.wheel;

/**
 * Range
 */

public class WheelRange {
    private int start;
    private int count;

    /**
     * Default constructor
     */
    public WheelRange() {
        this(0, 0);
    }

    /**
     * Constructor
     *
     * @param start the range start
     * @param count the range count
     */
    public WheelRange(int start, int count) {
        this.start = start;
        this.count = count;
    }

    /**
     * Gets start of the range
     *
     * @return the start of the range
     */
    public int getStart() {
        return start;
    }

    /**
     * Gets end of the range
     *
     * @return the end of the range
     */
    public int getEnd() {
        // The end is inclusive. Start 3 with count 4 gives end 6. Count 0 gives start - 1, so the
        // range contains nothing.
        return getStart() + getCount() - 1;
    }

    /**
     * Gets count of the range
     *
     * @return the count of the range
     */
    public int getCount() {
        return count;
    }

    /**
     * Checks if range contains the value
     *
     * @param value the value to check
     * @return true if the range contains the value
     */
    public boolean contains(int value) {
        // Both bounds are inclusive.
        return value >= getStart() && value <= getEnd();
    }
}
