package com.mivorio.dev518376.app526581;

import java.util.Arrays;

/**
 * Cache of elements addressed by index. When the backing array is smaller
 * than the requested size, elements are stored at their index modulo the
 * array length and the displaced elements are recycled.
 * <p>
 * To use, implement newArray, createElement and recycleElement.
 */
public abstract class PositionCache<E> {
    /**
     * Growth rounds the new length up to a multiple of capacity, and capacity is the first length
     * used.
     */
    private int capacity;
    private int maxIndex;
    private E elements[];
    /**
     * This is null in list mode. Otherwise each slot holds the index stored there, or -1 when the
     * slot is empty.
     */
    private int positions[];
    /**
     * The number of addressable indices, as set by the last ensureCapacity call.
     */
    private int size;

    /**
     * Makes sure the backing storage can hold the requested number of elements.
     *
     * @param minCapacity The minimum capacity of the backing array
     * @param maxCapacity The number of indices that should be addressable
     */
    public final void ensureCapacity(int minCapacity, int maxCapacity) {
        // only need to move stored items & use old indices if old was large
        if ((elements != null) && (minCapacity > elements.length)) {
            // The new length is always above minCapacity. With capacity 8, a request of 10 gives
            // 16 and a request of 16 gives 24.
            minCapacity = minCapacity / capacity + 1;
            minCapacity *= capacity;
            if (positions != null) {
                // index mode rather than list-matched
                if (elements == null || elements.length < positions.length) {
                    throw new IllegalStateException("positions.length > elements.length");
                }
                E newElements[] = newArray(minCapacity);
                int newPositions[] = new int[minCapacity];
                Arrays.fill(newPositions, -1);
                for (int i = 0; i < positions.length; ++i) {
                    if (positions[i] != -1) {
                        // Each element is placed at its index modulo the new length, and elements
                        // in slots marked -1 are recycled.
                        int newpos = positions[i] % minCapacity;
                        newElements[newpos] = elements[i];
                        newPositions[newpos] = positions[i];
                    } else {
                        E oldItem = elements[i];
                        if (oldItem != null) {
                            recycleElement(oldItem);
                        }
                    }
                }
                elements = newElements;
                positions = newPositions;
            } else if (elements != null) {
                E newElements[] = newArray(minCapacity);
                System.arraycopy(elements, 0, newElements, 0, elements.length);
                elements = newElements;
            }
        }
        if (elements == null) {
            // List mode is used when every addressable index fits; otherwise index mode keeps
            // positions.
            if (maxCapacity <= Math.max(minCapacity, maxIndex)) {
                // list-numbered mode
                elements = newArray(Math.max(maxCapacity, minCapacity));
                this.positions = null;
            } else {
                int max = Math.max(minCapacity, this.capacity);
                elements = newArray(max);
                positions = new int[max];
                Arrays.fill(this.positions, -1);
            }
            this.capacity = elements.length;
        }
        this.size = maxCapacity;
    }

    protected abstract E[] newArray(int size);

    protected abstract E createElement();

    protected abstract void recycleElement(E element);

    public final E getElement(int index) {
        // Storage is re-checked at its current length so that size is applied before the lookup.
        ensureCapacity((elements != null) ? elements.length : capacity, size);
        if (elements != null) {
            if (elements.length >= size) {
                // list-indexed mode-- use simple index
                if (null == elements[index]) {
                    elements[index] = createElement();
                }
            } else {
                // capacity is not enough to store all elements to store-- use modulo
                int idx = index % elements.length;
                if (null == elements[idx]) {
                    elements[idx] = createElement();
                } else {
                    if ((positions != null) && (positions[idx] == index)) {
                        // the stored element already belongs to this index; keep it
                    } else {
                        // the stored element belongs to another index; recycle it
                        recycleElement(elements[idx]);
                    }
                }
                if (positions != null) positions[idx] = index;
            }
        }
        return elements[index % elements.length];
    }
}
