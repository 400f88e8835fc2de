package com.mivorio.dev518376.app526581;

/**
 * Generalizes APIs for a store that maps to types of data through an integer key.
 */
public interface IntKeyedStore {
    /**
     * The id given to putItem is the key getItem reads back.
     */
    StoredItem getItem(int id);

    void putItem(int id, StoredItem item);
}
