/*
 * Turns a Base64-encoded X.509 RSA public key string into a PublicKey and encrypts bytes with such
 * a key using RSA with PKCS#1 v1.5 padding. A caller parses the key once with parsePublicKey, then
 * passes it as an RSAPublicKey to encrypt. Four of the five caught cryptographic exceptions are
 * rethrown as a plain Exception carrying a message.
 */
package com.lenovo.smsparser.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaUtils {
	/**
	 * 解析publickey
	 */
	public static PublicKey parsePublicKey(String publicKey)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		// 转换公钥材料
		byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
		// 实例化密钥规格
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
		// 得到密钥工厂
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		
		return keyFactory.generatePublic(x509KeySpec);
	}

    public static byte[] encrypt(RSAPublicKey publicKey, byte[] rawData)
            throws Exception {
    	if (publicKey == null) {
    		throw new Exception("Error, public-Key is null, please check!");
    	}
    	byte[] encrypedData = null;
    	try {
	        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
	        // doFinal encrypts one RSA block, so rawData must fit within the key size minus 11
	        // bytes of padding (at most 117 bytes for a 1024-bit key); longer input raises
	        // IllegalBlockSizeException, which is rethrown below.
	        encrypedData = cipher.doFinal(rawData);
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("Error, No encryption algorithm!");
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			throw new Exception("Error, Illegal encryption public key, please check!");
		} catch (IllegalBlockSizeException e) {
			throw new Exception("Error, Illegal express length!");
		} catch (BadPaddingException e) {
			throw new Exception("Error, Corrupt express data!");
		}
		return encrypedData;
    }
}
