/*
 * Wraps a tag number as a TlvTag constant and keeps the raw number only when that constant is
 * UNKNOWN, so getValue and toString report the original number either way.
 */
package com.ralnenor;

public class TlvTag2 {
    public final TlvTag type;
    private int rawTag;

    public TlvTag2(int value) {
        this.type = TlvTag.fromValue(value);
        if(type == TlvTag.UNKNOWN)
            this.rawTag = value;
        else
            this.rawTag = 0;
    }

    /**
     * Object identity: two instances with the same tag are not equal.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public int getValue() {
        if(type == TlvTag.UNKNOWN)
            return rawTag;
        else
            return type.getValue();
    }

    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(type.toString());
        b.append("(");
        if(type == TlvTag.UNKNOWN) {
            b.append(ByteUtils.toHex(rawTag));
        } else {
            b.append(ByteUtils.toHex(type.getValue()));
        }
        b.append(")");
        return b.toString();
    }

}
