/*
 * Encrypts and decrypts with a DES key, giving Base64 text for strings and raw bytes for byte
 * arrays and files. Each call rebuilds the key and cipher: getString turns keySource into the key
 * bytes and a literal into the algorithm name passed to SecretKeyFactory and Cipher. No state
 * changes between calls, so they may run in any order.
 */
package com.veltedor.lib.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptUtils {
	private static final char lowerStart = 'a';
	private static final char lowerEnd = 'z';
	private static final char upperStart = 'A';
	private static final char upperEnd = 'Z';

	/**
	 * Always passed through getString before use, and DESKeySpec needs at least eight resulting
	 * bytes.
	 */
	private static String keySource = "smpqyinj";

	public static String encrypt(String source) throws Exception {
		// getBytes uses the platform default charset, and decrypt(String) decodes with the same
		// default, so a round trip holds only where both sides share it.
		byte[] souctrByte = source.getBytes();
		SecureRandom sr = new SecureRandom();

		byte[] rawKeyData = getString(keySource, -3, -1).getBytes();
		DESKeySpec dks = new DESKeySpec(rawKeyData);
		SecretKey securekey = SecretKeyFactory.getInstance(getString("IJS", -3, -1)).generateSecret(dks);

		Cipher cipher = Cipher.getInstance(getString("IJS", -3, -1));
		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

		byte[] encryData = cipher.doFinal(souctrByte);

		String base64Data = new BASE64Encoder().encode(encryData);

		return base64Data;

	}

	public static String decrypt(String code) throws IOException, Exception {
		String result = null;
		// Null yields null instead of an exception; other input must be Base64 of cipher output or
		// decoding throws.
		if (code == null) {
			return null;
		} else {
			result = new String(decrypt(new BASE64Decoder().decodeBuffer(code)));
		}
		return result;
	}

	private static byte[] encryptBytes(byte[] souctrByte) throws Exception {
		SecureRandom sr = new SecureRandom();

		byte[] rawKeyData = getString(keySource, -3, -1).getBytes();
		DESKeySpec dks = new DESKeySpec(rawKeyData);
		SecretKey securekey = SecretKeyFactory.getInstance(getString("IJS", -3, -1)).generateSecret(dks);

		Cipher cipher = Cipher.getInstance(getString("IJS", -3, -1));
		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

		byte[] encryData = cipher.doFinal(souctrByte);

		return encryData;
	}

	public static byte[] decrypt(byte[] code) throws Exception {
		SecureRandom sr = new SecureRandom();
		byte[] rawKeyData = getString(keySource, -3, -1).getBytes();
		DESKeySpec dks = new DESKeySpec(rawKeyData);
		SecretKey securekey = SecretKeyFactory.getInstance(getString("IJS", -3, -1)).generateSecret(dks);

		Cipher cipher = Cipher.getInstance(getString("IJS", -3, -1));
		cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
		byte[] decryData = cipher.doFinal(code);
		return decryData;
	}

	public static byte[] decryptFile(File inputFile) throws Exception {
		InputStream fis = new FileInputStream(inputFile);
		// The file must hold raw cipher bytes, not the Base64 text that encrypt returns.
		byte[] inputSource = new byte[(int) inputFile.length()];
		fis.read(inputSource);
		fis.close();
		byte[] encryData = decrypt(inputSource);
		return encryData;
	}

	// Shifts letters from the end of the string, changing the shift per position; other characters stay.
	public static String getString(String inStr, int key, int i) {
		// A key that is a multiple of 26 returns inStr unchanged, whatever i is.
		key = key % 26;
		if (key != 0) {
			char[] c = inStr.toCharArray();
			for (int j = c.length - 1; j >= 0; j--) {
				// Walking from the last index down, positions 1 to 7 add their multiple of i to
				// key before that character shifts, so each change also applies to every earlier
				// character.
				switch (j) {
				case 1:
					key += i * 5;
					break;
				case 7:
					key += i * 3;
					break;
				case 3:
					key += i * 4;
					break;
				case 4:
					key += i * 1;
					break;
				case 5:
					key += i * 1;
					break;
				case 6:
					key += i * 7;
					break;
				case 2:
					key -= i * 3;
					break;
				default:
					break;
				}
				if (c[j] >= lowerStart && c[j] <= lowerEnd) {
					// With key 1 and i 0, 'z' becomes '{', past 'z', so '{' - 'z' + 'a' - 1 gives
					// 'a'; with key -1, 'a' becomes '`' and the next branch gives 'z'.
					c[j] = (char) (c[j] + key);
					if (c[j] > lowerEnd) {
						c[j] = (char) (c[j] - lowerEnd + lowerStart - 1);
					} else if (c[j] < lowerStart) {
						c[j] = (char) (lowerEnd - (lowerStart - c[j]) + 1);
					}
				} else if (c[j] >= upperStart && c[j] <= upperEnd) {
					c[j] = (char) (c[j] + key);
					if (c[j] > upperEnd) {
						c[j] = (char) (c[j] - upperEnd + upperStart - 1);
					} else if (c[j] < upperStart) {
						c[j] = (char) (upperEnd - (upperStart - c[j]) + 1);
					}
				}
			}
			return new String(c);
		}
		return inStr;
	}
}
