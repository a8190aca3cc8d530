/*
 * Verifies a signature over the UTF-8 bytes of content using an X.509-encoded public key. The key
 * and the signature are both Base64-decoded first.
 */
package cn.telleto.android.pay2;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class RsaVerifier {
	public static boolean verify(String content, String sign, String publicKeyString) {  
		try { 
			String ALGORITHM = "RSA";
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			
			byte[] encodedKey = Base64.decode(publicKeyString);
	
			PublicKey pubKey = keyf.generatePublic(new X509EncodedKeySpec(encodedKey));
	
			java.security.Signature signature = java.security.Signature.getInstance("");
			
			signature.initVerify(pubKey);
			
			signature.update( content.getBytes("utf-8") );
			
			boolean bverify = signature.verify( Base64.decode(sign) );
			return bverify;

		} catch (Exception e) { 
			e.printStackTrace();
		}  
	
		// Any failure in decoding, parsing the key or verifying returns false instead of throwing.
		return false;
	}
}
