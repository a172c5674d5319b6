package crypto;

public class StringXorCipher {
    private static final int MODULUS = 56;
    private static final String key = "\u00017954ndsfjkhaklfdjkl4e798\t4 .\"~154f\njhfkhg87498htQQ42293";

    // XORs each byte with the key characters, starting at key offset MODULUS / 3.
    public static byte[] xorBytes(byte[] d) {

        byte[] c = new byte[d.length];

        byte decryptedBytes;
        byte decryptedKeyBytes;


        int j = MODULUS / 3;
        int length = d.length;
        int keyCounter = j;

        for (int i = 0; i < length; i++) {

            decryptedBytes = d[i];
            decryptedKeyBytes = (byte) key.charAt(keyCounter % MODULUS);
            byte encryptedBytes = (byte) (decryptedBytes ^ decryptedKeyBytes);
            c[i] = encryptedBytes;
            keyCounter++;
        }

        return c;
    }

}
