package com.ralvatix.one.decrypter;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the content keys the portal sends (a content row's encryption_salt): hex text,
 * AES/CBC/NoPadding under the key and IV the app shares with the portal.
 */
public class ApiCrypter {

	private static final String IV = "fedcba9876543210";
	private static final String SECRET_KEY = "0123456789abcdef";

	private final IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes());
	private final SecretKeySpec keyspec = new SecretKeySpec(SECRET_KEY.getBytes(), "AES");

	/** The plain bytes of a hex-encoded text; the zero bytes that pad the last block are dropped. */
	public byte[] decrypt(String text) throws Exception {
		if (text == null || text.length() == 0)
			throw new Exception("Empty string");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
		byte[] decrypted = cipher.doFinal(hexToBytes(text));
		int length = decrypted.length;
		while (length > 0 && decrypted[length - 1] == 0)
			length--;
		byte[] trimmed = new byte[length];
		System.arraycopy(decrypted, 0, trimmed, 0, length);
		return trimmed;
	}

	private static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}
}
