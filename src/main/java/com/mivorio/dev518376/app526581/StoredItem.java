package com.mivorio.dev518376.app526581;

/**
 * A value kept in an IntKeyedStore.
 */
public interface StoredItem {
}
