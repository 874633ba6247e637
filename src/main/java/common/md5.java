/*
 * Computes the MD5 digest of UTF-8 text and returns it as lowercase hex.
 */
package common;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class md5 {
/**
 * MD5-Summe eines Texts
 * @param text Eingabe
 * @return 32 Hex-Ziffern in Kleinbuchstaben
 */
	public static String to_md5(String text) {
		try {
			byte h[]=MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the BigInteger positive, and %032x pads leading zero bytes, so the
			// result always has 32 digits.
			return String.format("%032x",new BigInteger(1,h));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
