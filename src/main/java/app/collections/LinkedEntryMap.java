/*
 * Keeps a map in insertion order on a doubly linked list of fixed key/value nodes, and finds a key
 * by scanning from the head. put never replaces a value: for a key already present it returns the
 * old value and leaves the map as it was. Every iterator handed out is held in a weak set, and
 * remove notifies each one before unlinking a node, so iteration survives removal of the node it
 * is on or of its last node. equals, hashCode and toString all walk the map this way, so each call
 * also registers an iterator.
 */
package app.collections;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * Iterators that are notified when a node is removed
     */
    public WeakHashMap<NodeRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();

    /**
     * First node in insertion order, or null when the map is empty. head and tail are null
     * together.
     */
    public Node<K, V> head;

    /**
     * Last node. put links new nodes after it, and iterators take it as the end of their range.
     */
    public LinkedEntryMap.Node<K, V> tail;

    /**
     * Number of linked nodes. Only put of a new key raises it, and only remove of a present key
     * lowers it.
     */
    public int size = 0;


    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        // The iterator's range is fixed to head and tail at this moment. Entries put later are not
        // reached, because next stops at the captured end node.
        Iterator<Map.Entry<K, V>> it = new LinkedEntryMap.AscendingIterator<K, V>(this.head, this.tail);
        // Weak keys let a discarded iterator be garbage-collected without being unregistered. Only
        // the keys matter here.
        iterators.put((NodeRemovalListener<K, V>) it, Boolean.FALSE);
        return it;
    }


    /**
     * Scans from head and compares each node key's equals with the search key, so lookup is linear
     * and returns null when no key matches or the map is empty. A node whose key is null throws
     * NullPointerException during the scan, while a null search key simply never matches.
     */
    public LinkedEntryMap.Node<K, V> getNode(@Nullable K key) {
        LinkedEntryMap.Node node;
        for (node = this.head; node != null && !((K) node.key).equals(key); node = node.next) {
        }

        return node;
    }

    /**
     * Appends a new key at the tail and returns null. For a key already present it returns the
     * stored value and changes nothing: put("a",1) then put("a",2) returns 1, and the node still
     * holds 1.
     */
    @Nullable
    public V put(K key, V value) {
        LinkedEntryMap.Node<K, V> oldNode = this.getNode(key);
        if (oldNode != null) {
            return oldNode.value;
        } else {
            LinkedEntryMap.Node<K, V> node = new LinkedEntryMap.Node(key, value);
            this.size++;
            LinkedEntryMap.Node tail = this.tail;
            // In an empty map the new node becomes both head and tail.
            if (tail == null) {
                this.head = node;
                this.tail = node;
            } else {
                tail.next = node;
                node.prev = tail;
                this.tail = node;
            }

            return null;
        }
    }

    /**
     * Unlinks the node for key and returns its value, or null when the key is absent. Listeners
     * are told first, while the node's prev and next links are still intact, because iterators
     * step along those links to move off it.
     */
    public V remove(K key) {
        LinkedEntryMap.Node node = this.getNode(key);
        if (node == null) {
            return null;
        } else {
            this.size--;
            if (!this.iterators.isEmpty()) {
                Iterator listeners = this.iterators.keySet().iterator();

                while (listeners.hasNext()) {
                    NodeRemovalListener<K, V> it = (NodeRemovalListener) listeners.next();
                    it.onRemove(node);
                }
            }

            // A node with no prev was the head and a node with no next was the tail. Removing the
            // only node leaves head and tail both null.
            LinkedEntryMap.Node prev = node.prev;
            if (prev != null) {
                prev.next = node.next;
            } else {
                this.head = node.next;
            }

            LinkedEntryMap.Node next = node.next;
            if (next != null) {
                next.prev = node.prev;
            } else {
                this.tail = node.prev;
            }

            // The detached node no longer points into the list.
            node.next = null;
            node.prev = null;
            return (V) node.value;
        }
    }

    /**
     * Equal only to another LinkedEntryMap of the same size whose entries match pairwise, in
     * order, under Node.equals. The same entries in a different order are unequal.
     */
    @Override
    public final boolean equals(@Nullable Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LinkedEntryMap)) {
            return false;
        } else if (this.size != ((LinkedEntryMap) other).size) {
            return false;
        } else {
            Iterator thisIterator = this.iterator();
            Iterator otherIterator = ((LinkedEntryMap) other).iterator();

            while (true) {
                LinkedEntryMap.BaseIterator thisIter = (LinkedEntryMap.BaseIterator) thisIterator;
                if (!thisIter.hasNext()) {
                    LinkedEntryMap.BaseIterator otherIter = (LinkedEntryMap.BaseIterator) otherIterator;
                    // This side has run out, so the maps are equal only if the other has run out
                    // too.
                    return !thisIter.hasNext() && !otherIter.hasNext();
                }

                LinkedEntryMap.BaseIterator otherIter = (LinkedEntryMap.BaseIterator) otherIterator;
                if (!otherIter.hasNext()) {
                    break;
                }

                Map.Entry thisEntry = (Map.Entry) thisIterator.next();
                Object otherEntry = otherIterator.next();
                // Iterated nodes are never null here, so this continues exactly when the two
                // entries are equal.
                if ((thisEntry != null || otherEntry == null) && (thisEntry == null || thisEntry.equals(otherEntry))) {
                    continue;
                }

                return false;
            }

            // Reached when the other map ran out first.
            return false;
        }
    }

    /**
     * Adds up every entry's hash (key hash XOR value hash), so the result ignores order while
     * equals does not. Two maps holding the same entries in a different order share a hash yet are
     * unequal, which the hashCode contract allows.
     */
    @Override
    public final int hashCode() {
        int result = 0;


        for (Iterator iterator = this.iterator(); prevHasNext(iterator); result += ((Map.Entry) iterator.next()).hashCode()) {
        }
        return result;
    }

    /**
     * iterator() always returns a BaseIterator, so the cast holds.
     */
    private boolean prevHasNext(Iterator iterator) {
        LinkedEntryMap.BaseIterator baseIterator = (LinkedEntryMap.BaseIterator) iterator;
        return baseIterator.hasNext();
    }


    /**
     * Writes the entries in order as key=value, separated by ", " and wrapped in brackets. After
     * put("a",1) and put("b",2) it gives [a=1, b=2], and an empty map gives [].
     */
    @NonNull
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator iterator = this.iterator();

        while (true) {
            LinkedEntryMap.BaseIterator baseIterator = (LinkedEntryMap.BaseIterator) iterator;
            if (!baseIterator.hasNext()) {
                builder.append("]");
                return builder.toString();
            }

            builder.append(((Map.Entry) iterator.next()).toString());
            baseIterator = (LinkedEntryMap.BaseIterator) iterator;
            if (baseIterator.hasNext()) {
                builder.append(", ");
            }
        }

    }

    /**
     * Walks from head to tail along next links. stepBackward goes the other way and is used only
     * when the end node is removed.
     */
    public static final class AscendingIterator<K, V> extends BaseIterator<K, V> {
        public AscendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }


        @Nullable
        @Override
        public final Node<K, V> stepForward(@NonNull Node<K, V> current) {
            return current.next;
        }


        @Nullable
        @Override
        public final Node<K, V> stepBackward(@NonNull Node<K, V> current) {
            return current.prev;
        }
    }

    /**
     * Mirrors the ascending iterator: forward follows prev links, so it runs from tail to head.
     * iterator() in this class hands out only the ascending kind.
     */
    public static final class DescendingIterator<K, V> extends BaseIterator<K, V> {
        public DescendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }


        @Nullable
        @Override
        public final Node<K, V> stepForward(@NonNull Node<K, V> current) {
            return current.prev;
        }


        @Nullable
        @Override
        public final Node<K, V> stepBackward(@NonNull Node<K, V> current) {
            return current.next;
        }
    }

    /**
     * Visits an inclusive range from current to end, stepping in the subclass's direction. It also
     * listens for removals, so its range is patched when the map unlinks a node.
     */
    public abstract static class BaseIterator<K, V> implements Iterator<Map.Entry<K, V>>, NodeRemovalListener<K, V> {
        public Node<K, V> end;
        public Node<K, V> current;

        /**
         * Runs before the node is unlinked. If the node is both current and end, iteration ends.
         * If it is the end, end moves one step back. If it is current, current steps forward
         * unless it was the end. With a, b, c and current at b: removing b moves current to c,
         * while removing c instead moves end back to b.
         */
        @Override
        public final void onRemove(@NonNull Node<K, V> node) {
            if (this.end == node && node == this.current) {
                this.current = null;
                this.end = null;
            }

            if (this.end == node) {
                this.end = this.stepBackward(this.end);
            }

            if (this.current == node) {
                this.current = this.current != this.end && this.end != null ? this.stepForward(this.current) : null;
            }

        }

        /**
         * A null current means the range is used up or was emptied by a removal.
         */
        @Override
        public final boolean hasNext() {
            return this.current != null;
        }

        /**
         * Returns the current node as the entry and then advances. Once the returned node is the
         * end, current becomes null, so nothing past the captured end is visited. Past the end it
         * returns null rather than throwing NoSuchElementException.
         */
        @Override
        public final Map.Entry<K, V> next() {
            Node res = this.current;
            this.current = this.current != this.end && this.end != null ? this.stepForward(this.current) : null;
            return res;
        }

        @Nullable
        public abstract Node<K, V> stepBackward(@NonNull Node<K, V> n);

        @Nullable
        public abstract Node<K, V> stepForward(@NonNull Node<K, V> n);

        /**
         * An empty map passes two nulls, so hasNext is false from the start.
         */
        public BaseIterator(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            this.current = start;
        }
    }

    /**
     * An {@link Iterator} over the map's {@link Map.Entry} objects that stays valid
     * while nodes are removed during iteration
     *
     * @param <K> Key
     * @param <V> Value
     */
    public final class EntryIterator implements Iterator, NodeRemovalListener<K, V> {
        /**
         * The node most recently returned, or that node's predecessor after the node itself was
         * removed.
         */
        public Node<K, V> current;
        /**
         * True until the first call to next, and true again after the head it was on is removed,
         * so the next call starts over from head.
         */
        public boolean first = true;

        /**
         * Steps back to the removed node's predecessor rather than forward. Once the node is
         * unlinked, that predecessor's next is the node after the removed one, which the following
         * next returns. With a, b, c at b: removing b sets current to a, and next then yields c.
         */
        @Override
        public final void onRemove(@NonNull Node<K, V> node) {
            if (node == this.current) {
                this.current = this.current.prev;
                this.first = this.current == null;
            }

        }

        /**
         * Unlike BaseIterator, this reads live links, so nodes put after it was created are still
         * reached.
         */
        @Override
        public final boolean hasNext() {
            if (this.first) {
                return LinkedEntryMap.this.head != null;
            } else {
                return this.current != null && this.current.next != null;
            }
        }

        /**
         * Past the last node this returns null rather than throwing.
         */
        @Override
        public final Object next() {
            if (this.first) {
                this.first = false;
                this.current = LinkedEntryMap.this.head;
            } else {
                this.current = this.current != null ? this.current.next : null;
            }

            return this.current;
        }


    }

    /**
     * Called by remove with the node about to be unlinked, before its links change.
     */
    public interface NodeRemovalListener<K, V> {
        void onRemove(@NonNull LinkedEntryMap.Node<K, V> node);
    }


    /**
     * Serves as both map entry and list link. The key and value are fixed, and only the links
     * change.
     */
    public final static class Node<K, V> implements Map.Entry<K, V> {
        public final K key;

        public final V value;

        @Nullable
        public LinkedEntryMap.Node<K, V> next;
        @Nullable
        public LinkedEntryMap.Node<K, V> prev;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public final K getKey() {
            return this.key;
        }

        @Override
        public final V getValue() {
            return this.value;
        }

        /**
         * Always throws, so a value can only be changed by remove followed by put.
         */
        @Override
        public final V setValue(V newValue) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        /**
         * Equal when both the keys and the values are equal by equals. A null key or value in this
         * node throws NullPointerException.
         */
        @Override
        public final boolean equals(@Nullable Object other) {
            if (other == this) {
                return true;
            } else if (!(other instanceof LinkedEntryMap.Node)) {
                return false;
            } else {
                return this.key.equals(((LinkedEntryMap.Node) other).key) && this.value.equals(((LinkedEntryMap.Node) other).value);
            }
        }

        /**
         * Key hash XOR value hash, which matches the Map.Entry formula when neither key nor value
         * is null.
         */
        @Override
        public final int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }


        /**
         * Prints key=value, for example a=1. A null part prints as null.
         */
        @NonNull
        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.key);
            sb.append('=');
            sb.append(this.value);
            String strBuilded = sb.toString();
            return strBuilded;
        }
    }
}
