package com.ralnenor;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * One BER-TLV element: a primitive one holds a value, a constructed one holds children.
 */
public class TlvNode {
    public List<TlvNode> children;

    private final int firstByte;
    private final TlvTag2 tag;
    private final int tagLength;
    private final int length;
    private final int lengthLength;
    private byte[] value;

    /**
     * A parsed header: first tag byte, tag, and the sizes of tag, value and length fields.
     */
    public TlvNode(int firstByte, TlvTag2 tag, int tagLength, int length, int lengthLength) {
        this.firstByte = firstByte;
        this.tag = tag;
        this.tagLength = tagLength;
        this.length = length;
        this.lengthLength = lengthLength;
    }

    public TlvNode(TlvTag tag, byte[] value) {
        this(firstByteOf(tag.getValue()), new TlvTag2(tag.getValue()), tagSize(tag.getValue()), value.length, lengthSize(value.length));
        this.value = value;
    }

    public TlvNode(TlvTag tag, List<TlvNode> children) {
        this(tag, encode(children));
        this.children = children;
    }

    public boolean isConstructed() {
        return (firstByte & 0x20) == 0x20;
    }

    public int getLength() {
        return length;
    }

    /**
     * Bytes of the value field, which a parser skips past after the header.
     */
    public int getConsumedLength() {
        return length;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * The value, or for a parsed constructed node its children encoded again.
     */
    public byte[] getValueBytes() {
        return value != null ? value : encode(children);
    }

    /**
     * ASCII for text tags, lower-case hex otherwise (so BCD dates read "250131"); null without a
     * value.
     */
    public String getValueString() {
        byte[] bytes = getValueBytes();
        if (bytes == null) {
            return null;
        }
        if (tag.type.text) {
            return new String(bytes, Charset.forName("US-ASCII"));
        }
        return ByteUtils.toHex(bytes).toLowerCase();
    }

    public TlvTag2 getTag() {
        return tag;
    }

    public List<TlvNode> getChildren() {
        return children == null ? new ArrayList<TlvNode>() : children;
    }

    public String describe() {
        StringBuilder b = new StringBuilder(tag.toString());
        if (isConstructed()) {
            b.append(" {");
            for (TlvNode child : getChildren()) {
                b.append(" ").append(child.describe());
            }
            b.append(" }");
        } else {
            b.append("=").append(ByteUtils.toHex(value));
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return describe();
    }

    private static byte[] encode(List<TlvNode> nodes) {
        byte[] bytes = new byte[0];
        if (nodes != null) {
            for (TlvNode node : nodes) {
                bytes = ByteArrays.appendBytes(bytes, TlvParser.getTlvBytes(node));
            }
        }
        return bytes;
    }

    private static int firstByteOf(int tagValue) {
        int first = tagValue;
        while (first > 0xff) {
            first >>>= 8;
        }
        return first;
    }

    private static int tagSize(int tagValue) {
        int size = 1;
        while ((tagValue >>>= 8) != 0) {
            size++;
        }
        return size;
    }

    private static int lengthSize(int length) {
        return length < 128 ? 1 : 1 + tagSize(length);
    }
}
