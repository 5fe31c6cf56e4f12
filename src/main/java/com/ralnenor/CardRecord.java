package com.ralnenor;

import java.util.ArrayList;
import java.util.List;

public class CardRecord {
    private byte[] raw;
	private byte[] data;
    private byte[] cla;     //	CLA	(class byte)	
    private byte[] ins;     //	INS	(instruction byte)	
    private byte[] p1;      //	P1	(parameter byte)	
    private byte[] le;
    private byte[] sw1;
    private byte[] sw2;

    /**
	 * @param cla the cla to set
	 */
	public void setCla(byte[] cla) {
		this.cla = cla;
	}

	/**
	 * @param ins the ins to set
	 */
	public void setIns(byte[] ins) {
		this.ins = ins;
	}

	/**
	 * @param p1 the p1 to set
	 */
	public void setP1(byte[] p1) {
		this.p1 = p1;
	}

    public byte[] getRaw() {
		return data;
	}

	/**
	 * @param raw the raw to set
	 */
	public void setRaw(byte[] raw) {
		this.data = raw;
	}

	/**
	 * @return the data
	 */
	public byte[] getData() {
		return raw;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(byte[] data) {
		this.raw = data;
	}

	/**
	 * @return the sw1
	 */
	public byte[] getSw1() {
		return sw1;
	}

	/**
	 * @param sw1 the sw1 to set
	 */
	public void setSw1(byte[] sw1) {
		this.sw1 = sw1;
	}

	/**
	 * @return the sw2
	 */
	public byte[] getSw2() {
		return sw2;
	}

	/**
	 * @param sw2 the sw2 to set
	 */
	public void setSw2(byte[] sw2) {
		this.sw2 = sw2;
	}

	/**
	 * @return the le
	 */
	public byte[] getLe() {
		return le;
	}

	/**
	 * @param le the le to set
	 */
	public void setLe(byte[] le) {
		this.le = le;
	}

    /**
     * @return the ins
     */
    public byte[] getIns() {
        return ins;
    }

    public static CardRecord fromBytes(byte[] dataBytes) {
        CardRecord cardRecord = new CardRecord();
        cardRecord.parse(dataBytes);
        return cardRecord;
    }

    public void parse(byte[] dataBytes) {
        setRaw(dataBytes);
        setCla(new byte[] { (byte) (0xff & dataBytes[0]) });
        setIns(new byte[] { (byte) (0xff & dataBytes[1]) });
        setP1(new byte[] { (byte) (0xff & dataBytes[2]) });
        setLe(new byte[] { (byte) (0xff & dataBytes[dataBytes.length - 1]) });
        // Type A records carry no status word before the last byte
        if (getIns()[0] == (byte) 0x01 || getIns()[0] == (byte) 0x41) {
            byte[] primitive = new byte[dataBytes.length - 4];
            System.arraycopy(dataBytes,3, primitive, 0, dataBytes.length - 4);
            setData(primitive);
        } else {
            byte[] sw1 = new byte[1];
            byte[] sw2 = new byte[1];
            sw1[0] = (byte) (0xFF & dataBytes[dataBytes.length - 3]);
            setSw1(sw1);
            sw2[0] = (byte) (0xFF & dataBytes[dataBytes.length - 2]);
            setSw2(sw2);
            String hexsw = Integer.toHexString(
                    (((dataBytes[dataBytes.length - 3] & 0xFF) << 8) | (dataBytes[dataBytes.length - 2] & 0xFF)));
            setHexSw(hexsw);

            byte[] primitive = new byte[dataBytes.length - 6];
            System.arraycopy(dataBytes,3, primitive, 0, dataBytes.length - 6);
            setData(primitive);
        }
    }

    private static final int LENGTH_INDEX = 2;
    private static final int HEADER_LENGTH = 3;
    private static final int TRAILER_LENGTH = 1;

    /**
     * Splits concatenated records; each record's size comes from its length byte.
     */
    public static List<byte[]> splitRecords(byte[] data) {
        List<byte[]> records = new ArrayList<byte[]>();
        int ptr = 0;
        int recordLength = 0;
        while(data.length > ptr) {
            if (ptr + LENGTH_INDEX >= data.length)
                break;
            recordLength = data[ptr+LENGTH_INDEX] & 0xff;
            recordLength = recordLength + HEADER_LENGTH + TRAILER_LENGTH;
            if (recordLength > data.length - ptr)
                break;
            records.add(ByteArrays.copyRange(data, ptr, recordLength));
            ptr += recordLength;
        }
        return records;
    }

	/**
	 * @return the hexSw
	 */
	public String getHexSw() {
		return hexSw;
	}

	/**
	 * @param hexSw the hexSw to set
	 */
	public void setHexSw(String hexSw) {
		this.hexSw = hexSw;
	}

    public boolean isOk() {
        if (getSw1()[0] == (byte) 0x90 && getSw2()[0] == (byte) 0x00) {
            return true;
        }
        return false;
    }

    public boolean isInsZero() {
        if (getIns()[0] == (byte) 0x00) {
            return true;
        }
        return false;
    }

    public boolean isTypeA() {
        if (getIns()[0] == (byte) 0x01 || getIns()[0] == (byte) 0x41) {
            return true;
        }
        return false;
    }

    public boolean isTypeB() {
        if (getIns()[0] == (byte) 0x40) {
            return true;
        }
        return false;
    }

    private String hexSw;
}
