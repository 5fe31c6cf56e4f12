/*
 * Byte-array and TLV-tree helpers. findTlv walks a parsed TlvNode tree. appendBytes and copyRange
 * build new arrays with System.arraycopy.
 */
package com.ralnenor;

import java.util.List;

public class ByteArrays {
    public static TlvNode findTlv(List<TlvNode> nodes, TlvTag tag) {
        return findTlv(nodes, tag, 1);
    }

    /**
     * The nth (1-based) node with tag, searching depth first through constructed nodes; null when
     * there are fewer.
     */
    public static TlvNode findTlv(List<TlvNode> nodes, TlvTag tag, int nth) {
        // A one-element array acts as a counter shared by every recursive call, so matches found
        // deep in one subtree still count toward nth. With an nth of 0 or less the counter never
        // reaches exactly 0, so the result is null.
        int[] remaining = {nth};
        return find(nodes, tag, remaining);
    }

    private static TlvNode find(List<TlvNode> nodes, TlvTag tag, int[] remaining) {
        if (nodes == null) {
            return null;
        }
        for (TlvNode node : nodes) {
            // A node is checked before its children (pre-order). The counter drops only on a
            // match: with nth = 2, the first match takes it to 1 and the second takes it to 0 and
            // is returned.
            if (node.getTag().type == tag && --remaining[0] == 0) {
                return node;
            }
            // Children are searched for every node. Primitive nodes usually have null children,
            // which the null check above turns into null.
            TlvNode found = find(node.children, tag, remaining);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static byte[] appendBytes(byte[] first, byte[] second) {
        // When one side is null, the other array itself is returned, not a copy. When both are
        // null, the result is null.
        if (first == null) return second;
        if (second == null) return first;
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    /**
     * Throws if offset + length runs past data (IndexOutOfBoundsException) or if length is
     * negative (NegativeArraySizeException).
     */
    public static byte[] copyRange(byte[] data, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        return copy;
    }
}
