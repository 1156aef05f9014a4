package app.collections;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Linked map that keeps a hash index beside the node chain, so key lookup is a hash probe instead
 * of the base class's linear scan from head.
 */
public final class IndexedLinkedMap<K, V> extends LinkedEntryMap<K, V> {
    /**
     * Maps each key to its node for direct lookup
     */
    public HashMap<K, LinkedEntryMap.Node<K, V>> indexMap = new HashMap<>();

    /**
     * Associates the specified value with the specified key in this map
     * (optional operation).  If the map previously contained a mapping for
     * the key, the old value will remain
     *
     * @param key   key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     * @return null if there was no mapping for key or the old value if there
     * was
     */
    @Override
    public final V put(K key, V value) {
        // An existing key keeps its stored value and that value is returned; the new value is
        // dropped.
        LinkedEntryMap.Node<K, V> oldNode = this.getNode(key);
        if (oldNode != null) {
            return oldNode.value;
        } else {
            HashMap<K, LinkedEntryMap.Node<K, V>> indexMap = this.indexMap;
            LinkedEntryMap.Node<K, V> node = new LinkedEntryMap.Node(key, value);
            this.size++;
            LinkedEntryMap.Node tail = this.tail;
            if (tail == null) {
                this.head = node;
                this.tail = node;
            } else {
                tail.next = node;
                node.prev = tail;
                this.tail = node;
            }

            // Only new keys reach this line, so indexMap and the chain always hold the same key
            // set after a put.
            indexMap.put(key, node);
            return null;
        }
    }

    /**
     * Removes the mapping for a key from this map if it is present
     * (optional operation)
     *
     * @param key key whose mapping is to be removed from the map
     * @return the previous value associated with {@code key}, or
     * {@code null} if there was no mapping for {@code key}.
     */
    @Nullable
    @Override
    public final V remove(K key) {
        // The base removal finds the node through the overridden getNode, so the index entry must
        // still be present here; removing it from indexMap first would turn the removal into a
        // no-op.
        V value = super.remove(key);
        indexMap.remove(key);
        return value;
    }


    @Override
    public final LinkedEntryMap.Node<K, V> getNode(K key) {
        return (LinkedEntryMap.Node) indexMap.get(key);
    }

}
