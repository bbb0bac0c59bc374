package app.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Field encryption and request signing shared by the app and its server.
 * <ul>
 * <li>encrypt/decrypt: AES/CBC/PKCS5Padding with the 128-bit key KEY (UTF-8 bytes), a random
 * 16-byte IV put in front of the cipher text, the whole encoded as standard Base64.</li>
 * <li>hash: lowercase hex SHA-256 of the UTF-8 bytes of salt + content.</li>
 * <li>generateSalt: 16 random bytes as lowercase hex.</li>
 * </ul>
 */
public class CipherUtil {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final byte[] KEY = "mommychi.api.k01".getBytes(StandardCharsets.UTF_8);
	private static final int IV_LENGTH = 16;
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String encrypt(String plain) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		RANDOM.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
		System.arraycopy(body, 0, out, IV_LENGTH, body.length);
		return Base64.getEncoder().encodeToString(out);
	}

	public static String decrypt(String encoded) throws Exception {
		byte[] in = Base64.getDecoder().decode(encoded.trim());
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
				new IvParameterSpec(in, 0, IV_LENGTH));
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
	}

	public static String generateSalt() {
		byte[] salt = new byte[16];
		RANDOM.nextBytes(salt);
		return toHex(salt);
	}

	public static String hash(String salt, String content) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			return toHex(digest.digest((salt + content).getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Splits "a=b&c=d" (the form RequestParams.toString gives, whose values are not URL-encoded)
	 * into a map; each pair splits at its first '='.
	 */
	public static HashMap<String, String> parseQueryParameter(String query) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			if (eq < 0) map.put(pair, "");
			else map.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return map;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
