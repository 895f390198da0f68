package com.landalio;

import java.util.LinkedList;

/**
 * A queue that drops its oldest element once it holds more than its size.
 */
public class BoundedQueue<E> extends LinkedList<E> {
    private final int maxSize;

    public BoundedQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E element) {
        super.add(element);
        while (size() > maxSize) {
            removeFirst();
        }
        return true;
    }

    @Override
    public boolean offer(E element) {
        return add(element);
    }
}
