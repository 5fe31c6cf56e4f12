/*
 * Decodes and re-encodes BER-style TLV byte sequences. parseTlvs walks a buffer into TlvNode
 * objects, descending into constructed nodes through parseTlvRange. It stops quietly at the first
 * malformed or truncated element and returns what it has parsed so far. getTlvBytes, concatValues
 * and buildTlv turn a node tree back into bytes, nesting each constructed node's children inside
 * its value.
 */
package com.ralnenor;

import java.util.ArrayList;
import java.util.List;

public class TlvParser {
    /**
     * A null or empty buffer gives an empty list.
     */
    public static List<TlvNode> parseTlvs(byte[] buffer) {
        List<TlvNode> tlvElements = new ArrayList<TlvNode>();
        if(buffer == null)
            return tlvElements;
        int pos = 0;
        while (pos < buffer.length) {
            int start = pos;
            int firstByte = ByteUtils.toUnsigned(buffer[pos++]);
            int tag = firstByte;
            // Low five bits all set mark a multi-byte tag: following bytes with the high bit set
            // are appended, then one final byte. For example, 9F 02 gives tag 0x9F02, with 02 as
            // the final byte.
            if ((tag & 0x1F) == 0x1F) {
                while ((pos<buffer.length) && ((buffer[pos] & 0x80) == 0x80)) {
                    tag = (tag << 8) + ByteUtils.toUnsigned(buffer[pos]);
                    pos++;
                }
                if (pos >= buffer.length)
                    break;
                tag = (tag << 8) + ByteUtils.toUnsigned(buffer[pos]);
                pos++;
            }
            int tagLength = pos - start;
            int len;
            // A tag of 0x0F ends the whole parse, not just this element.
            boolean isContinue = (tag == 0x0f) ? true : false;
            if (isContinue)
                break;
            TlvTag2 type = new TlvTag2(tag);
            int lengthStart = pos;
            if (pos >= buffer.length)
                break;
            byte b;
            b = buffer[pos];
            pos++;
            // In the long form the low seven bits count the length bytes that follow, at most
            // four; for example, 82 01 00 gives length 256.
            if ((b & 0x80) == 0x80) { // long form
                int numberByte = (b & 0x7F) & 0xff;
                if (numberByte > 4 || numberByte > buffer.length - pos)
                    break;
                len = 0;
                while (numberByte-- > 0) {
                    b = buffer[pos];
                    len = (len << 8) + ByteUtils.toUnsigned(b);
                    pos++;
                }
            } else { // short form
                len = (b & 0x7F) & 0xff;
            }
            // A four-byte length with its top bit set wraps negative and is rejected.
            if (len < 0)
                break;
            TlvNode current = new TlvNode(firstByte, type, tagLength, len, pos
                    - lengthStart);
            // A constructed node's children are parsed from a copy of its value, and pos then
            // advances by getConsumedLength.
            if (current.isConstructed()) {
                current.children = parseTlvRange(buffer, pos,
                        current.getLength());
                pos += current.getConsumedLength();
            } else {
                // A value that runs past the buffer end stops the parse, and the incomplete
                // element is not added.
                if (current.getLength() < 0 || current.getLength() > buffer.length - pos)
                    break;
                byte[] value = new byte[current.getLength()];
                System.arraycopy(buffer, pos, value, 0, current.getLength());
                current.setValue(value);
                pos += current.getLength();
            }
            tlvElements.add(current);
        }
        return tlvElements;
    }

    /**
     * Returns null for a null node; the tag bytes come from the TlvTag enum constant of the node's
     * tag.
     */
    public static byte[] getTlvBytes(TlvNode tlvNode) {
        if (tlvNode == null) {
            return null;
        }
        if (tlvNode.isConstructed()) {
            return buildTlv(tlvNode.getTag().type,
                    concatValues(tlvNode.getChildren()));
        } else {
            return buildTlv(tlvNode.getTag().type, tlvNode.getValue());
        }
    }

    /**
     * Children whose encoding is null, because their tag or value is null, add no bytes.
     */
    private static byte[] concatValues(List<TlvNode> tlvNodes) {
        List<Byte> list = new ArrayList<Byte>();
        for (TlvNode tlvNode : tlvNodes) {
            byte[] temp = null;
            if (tlvNode.isConstructed()) {
                temp = buildTlv(tlvNode.getTag().type,
                        concatValues(tlvNode.getChildren()));
            } else {
                temp = buildTlv(tlvNode.getTag().type, tlvNode.getValue());
            }
            if (temp != null) {
                for (byte t : temp) {
                    list.add(t);
                }
            }
        }
        byte[] data = new byte[list.size()];
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = list.get(i);
        }
        return data;
    }

    /**
     * Tag bytes are the value in big-endian order with leading zero bytes dropped; for example,
     * 0x9F02 gives 9F 02. Lengths under 128 take one byte. Longer ones take 0x80 plus the byte
     * count, then the length big-endian: 300 needs 9 bits, and (9+7)/8 = 2, giving 82 01 2C.
     */
    public static byte[] buildTlv(TlvTag tag, byte[] value) {
        byte[] result = null;
        if (tag == null || value == null) {
            return result;
        }
        List<Byte> list = new ArrayList<Byte>();
        byte b1 = (byte) ((tag.getValue() >> 24) & 0xFF);
        if (b1 != 0 || list.size() != 0)
            list.add(b1);
        byte b2 = (byte) ((tag.getValue() >> 16) & 0xFF);
        if (b2 != 0 || list.size() != 0)
            list.add(b2);
        byte b3 = (byte) ((tag.getValue() >> 8) & 0xFF);
        if (b3 != 0 || list.size() != 0)
            list.add(b3);
        byte b4 = (byte) ((tag.getValue() >> 0) & 0xFF);
        if (b4 != 0 || list.size() != 0)
            list.add(b4);
        // handle length
        int lenLen = value.length;
        int lenFlag = lenLen < 128 ? 0 : (32 - Integer.numberOfLeadingZeros(lenLen) + 7) / 8;
        if (lenFlag > 0) {
            list.add((byte) ((0x80 + lenFlag) & 0xFF));
            while (lenFlag > 0) {
                list.add((byte) ((lenLen >> ((lenFlag - 1) * 8)) & 0xFF));
                lenFlag--;
            }
        } else {
            list.add((byte) (lenLen & 0xFF));
        }
        int headSize = list.size();
        result = new byte[value.length + headSize];
        for (int i = 0; i < headSize; i++) {
            result[i] = list.get(i);
        }
        System.arraycopy(value, 0, result, headSize, value.length);
        return result;
    }

    /**
     * Clips the range to the bytes left in buffer; for example, length 10 with 5 bytes left copies
     * 5, so an overshooting length yields children parsed from the bytes that are there.
     */
    private static List<TlvNode> parseTlvRange(byte[] buffer, int offset,
                                               int length) {
        int valueLen = buffer.length - offset < length ? buffer.length - offset
                : length;
        byte[] value = new byte[valueLen];
        System.arraycopy(buffer, offset, value, 0, value.length);
        return parseTlvs(value);
    }
}
