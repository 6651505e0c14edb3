/*
 * A FIFO queue over an unbounded LinkedBlockingQueue: put does not wait for room, and get blocks
 * until an item arrives or the thread is interrupted.
 */
package com.lanlarex.janoslib.collections;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A named queue whose get waits for an item.
 */
public class BlockingQueue<T> {

    private final LinkedBlockingQueue<T> _queue = new LinkedBlockingQueue<T>();
    private String _name;

    public void setName(String name) {
        _name = name;
    }

    public void put(T item) throws InterruptedException {
        _queue.put(item);
    }

    public T get() throws InterruptedException {
        return _queue.take();
    }
}
