/*
 * Yields start, start + 1, up to end - 1, so Range(2, 5) gives 2, 3 and 4, and Range(5, 5) or
 * Range(6, 5) gives nothing. Each call to iterator starts a new cursor at start, so one Range can
 * be looped over any number of times.
 */
package com.dalvevel.tejarat.cal.calendardemo.common;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The integers from start up to end, end excluded, for for-each loops.
 */
public class Range implements Iterable<Integer> {

    private final int start, end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new Iterator<Integer>() {
            private int next = start;

            @Override
            public boolean hasNext() {
                return next < end;
            }

            @Override
            public Integer next() {
                if (next >= end)
                    throw new NoSuchElementException();
                return next++;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
