/*
 * Base for each configuration entry: it holds a name, a one-byte type and a payload, and builds
 * the command bytes sent to the device. Subclasses pass the payload to the constructor, set
 * mDataSend to a readable copy of what they send, and override onResponse to turn reply bytes into
 * resVal text. The payload constructor and setPayload keep length at payload length plus the two
 * header bytes, and getCMD sizes its array from that.
 */
package com.velmerex.water_io_sdk.ble.connection.command.config.types;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TypeConfig implements Serializable {
    @SerializedName("name")
    private String name;
    /**
     * Stays null until an onResponse override parses a non-empty reply.
     */
    protected String resVal = null;
    protected String mDataSend = null;

    public String getResVal() {
        return resVal;
    }

    public String getDataSend() {
        return mDataSend;
    }

    @SerializedName("length")
    private int length;
    private final int HEADER_SIZE = 2;

    @SerializedName("type")
    private byte type;
    @SerializedName("payload")
    private byte[] payload;

    /**
     * Leaves payload null, so setPayload must run before getCMD, which copies from it.
     */
    public TypeConfig(String name, byte type) {
        length = HEADER_SIZE;
        this.name = name;
        this.type = type;
    }

    public TypeConfig(String name, byte type, byte[] payload) {
        // length is set here and again by setPayload, and getCMD sizes the command
        // from it.
        length = payload.length + HEADER_SIZE;
        this.name = name;
        this.type = type;
        this.payload = payload;
    }

    public void setPayload(byte[] payload) {
        length = payload.length + HEADER_SIZE;
        this.payload = payload;
    }

    public byte getType() {
        return type;
    }

    // Command layout: [length - 1][type][payload...]
    public byte[] getCMD() {
        byte[] data = new byte[getLength()];
        // The first byte counts the bytes after itself: a 3-byte payload gives length 5 and data
        // [4, type, p0, p1, p2].
        data[0] = (byte) (getLength() - 1);
        data[1] = type;

        // The copy length works out to payload.length, filling data from index 2 to the end.
        System.arraycopy(payload, 0, data, HEADER_SIZE, payload.length + HEADER_SIZE - HEADER_SIZE);

        return data;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLength() {
        return length;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void onResponse(byte[] response, boolean isSuccess) { }

    protected String getFrom2ByteUnsignedValue(byte[] response) {
        if (response.length < 2) {
            // The string "-1" signals that fewer than two bytes were given.
            return "-1";
        }

        // Low byte first, both bytes masked: {0x10, 0x27} gives 10000.
        int lengthRead = response[0] & 0XFF | ((response[1] & 0XFF) << 8);

        return String.valueOf(lengthRead);
    }

    @Override
    public String toString() {
        return "TypeConfig{" +
                "name='" + name + '\'' +
                ", mDataSend='" + mDataSend + '\'' +
                '}';
    }

    /**
     * Keeps only the low 16 bits, low byte first: 300 becomes {0x2C, 0x01}, and 65536 becomes {0,
     * 0}.
     */
    protected static byte[] getData(int payload) {
        byte[] data = new byte[2];
        data[0] = (byte) (payload & 0xFF);
        data[1] = (byte) ((payload >> 8) & 0xFF);

        return data;
    }

    protected int getSignedFromUnsigned2Bytes(byte b1, byte b2) {
        // b2 is sign-extended before the shift, so the result is signed: {0x00, 0xFF} gives -256,
        // and {0xFF, 0x7F} gives 32767.
        return b1 & 0xFF | b2 << 8;
    }
}
