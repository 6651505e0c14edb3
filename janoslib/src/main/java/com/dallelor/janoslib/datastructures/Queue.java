package com.dallelor.janoslib.datastructures;

import java.util.Vector;

/**
 * A first-in first-out list.
 */
public class Queue<T> extends Vector<T> {

    public void enqueue(T item) {
        add(item);
    }

    /**
     * Removes and returns the oldest item, or null when the queue is empty.
     */
    public synchronized T dequeue() {
        return isEmpty() ? null : remove(0);
    }
}
