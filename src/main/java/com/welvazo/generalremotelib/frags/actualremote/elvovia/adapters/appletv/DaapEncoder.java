/*
 * Serializes a tree of tagged items into the binary layout: each item is a tag, a four-byte
 * big-endian length, and then either the item's value or its children's encodings in order.
 * encodeItem builds every piece back to front, and encode reverses the finished array once so that
 * everything reads forward.
 */
package com.welvazo.generalremotelib.frags.actualremote.elvovia.adapters.appletv;

import java.nio.ByteBuffer;
import java.util.List;

public class DaapEncoder {
    /**
     * Any failure, such as an item with neither children nor both tag and value, or an odd-length
     * hex value that runs past the string, makes this return null instead of throwing.
     */
    public static byte[] encode(DaapItem root) {
        try {
            return reverseBytes(encodeItem(root));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The result is the item's encoding reversed: for tag "cmcc" with value "0" it returns "0", 01
     * 00 00 00, "ccmc", which becomes "cmcc" 00 00 00 01 "0" once reversed.
     */
    private static byte[] encodeItem(DaapItem nodes) throws Exception {
        if (nodes.children != null) {
            ByteBuffer directoryPayload = ByteBuffer.allocate(0);
            // Children are walked from last to first, so that after the final reversal they appear
            // in list order.
            for (int i = nodes.children.size() - 1; i > -1; i--) {
                byte[] children = encodeItem(nodes.children.get(i));
                if (directoryPayload.remaining() < children.length) {
                    ByteBuffer directoryPayload1 = ByteBuffer.allocate(directoryPayload.capacity() + children.length);
                    directoryPayload1.put(directoryPayload.array());
                    directoryPayload = directoryPayload1;
                }
                directoryPayload.put(children);
            }
            // A container without a tag contributes only its children, with no header of its own.
            if (nodes.tag == null) return directoryPayload.array();
            byte[] bytes = nodes.tag.getBytes();
            byte[] lengthBytes = ByteBuffer.allocate(4).putInt(directoryPayload.capacity()).array();
            ByteBuffer bbData = ByteBuffer.allocate(
                    directoryPayload.capacity() + lengthBytes.length + bytes.length
            );
            bbData.put(directoryPayload.array());
            bbData.put(reverseBytes(lengthBytes));
            bbData.put(reverseBytes(bytes));
            return bbData.array();
        } else if (nodes.value != null && nodes.tag != null) {
            byte[] bytes;
            byte[] bytes1 = nodes.tag.getBytes();
            if (nodes.isHex) {
                bytes = hexToBytes(nodes.value);
            } else {
                bytes = nodes.value.getBytes();
            }
            // The length counts only the value bytes, not the tag or the length field itself.
            byte[] lengthBytes = ByteBuffer.allocate(4).putInt(bytes.length).array();
            ByteBuffer payload = ByteBuffer.allocate(bytes.length + lengthBytes.length + bytes1.length);
            payload.put(reverseBytes(bytes));
            payload.put(reverseBytes(lengthBytes));
            payload.put(reverseBytes(bytes1));
            return payload.array();
        } else {
            throw new Exception("Wrong Data Provided");
        }
    }

    /**
     * Each pair of hex digits becomes one byte, so "0a1f" gives 0x0A, 0x1F.
     */
    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * This works on a clone, so the caller's array is left unchanged.
     */
    private static byte[] reverseBytes(byte[] data) {
        byte[] reversedBytes = data.clone();
        for (int i = 0; i < reversedBytes.length / 2; i++) {
            byte byteToChange = reversedBytes[i];
            reversedBytes[i] = reversedBytes[reversedBytes.length - 1 - i];
            reversedBytes[reversedBytes.length - 1 - i] = byteToChange;
        }
        return reversedBytes;
    }

    public static class DaapItem {
        String tag;
        String value;
        boolean isHex;
        List<DaapItem> children;

        public DaapItem(String tag, String value, boolean isHex, List<DaapItem> children) {
            this.tag = tag;
            this.value = value;
            this.isHex = isHex;
            this.children = children;
        }
    }
}
