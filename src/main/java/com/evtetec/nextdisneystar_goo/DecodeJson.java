/*
 * Turns a Base64 string into JSON text in one static call. decode_iphone first decodes the Base64
 * characters into bytes through a lookup table built from encodingTable. It then decrypts those
 * bytes with AES in ECB mode without padding, and finally cuts the plaintext after its last
 * closing brace. Null or empty input throws NullPointerException, while the caught decryption
 * errors leave the result as an empty string.
 */
package com.evtetec.nextdisneystar_goo;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DecodeJson {

    static char encodingTable[] = 
        {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
        'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z',
        '0','1','2','3','4','5','6','7','8','9','+','/',
        };
    
    static char CHAR_MAX = (char)0xFFFF;
   
	   public static String decode_iphone(String str) {
	   
		   	if (str == null) {
		   		throw new NullPointerException();
		   	}
		   	if (str.length()==0) {
		   		throw new NullPointerException();
		   	}
		   	
	        byte[] decodingTable = null;
		        
		        byte[] app;
		        
		        if (decodingTable == null) {
	                // Each of the 256 slots first gets (byte)CHAR_MAX, then the 64 alphabet
	                // characters overwrite their own slots with their index, so 'A' maps to 0 and
	                // '/' to 63.
	                decodingTable = new byte[256];
		            for (int i = 0; i < 256; i++)
		                decodingTable[i] = (byte) CHAR_MAX;
		            for (int i = 0; i < 64; i++)
		                decodingTable[(short)encodingTable[i]] = (byte) i;
		        }
		        
		    	byte[] dataobj = null;
				try {
					dataobj = str.getBytes("US-ASCII");
				} catch (Exception e) {}
		    
		    	if (dataobj == null)
		    		throw new NullPointerException();
		    	
		        byte[] idx = dataobj;
		        int idxIter = 0;

		        // An upper bound for the decoded length: three bytes per four characters, rounded
		        // up, so 8 characters give 6 bytes; skipped whitespace and '=' only make the real
		        // output shorter.
		        int outputSize = ((str.length() + 3) / 4) * 3;
		        byte[] outputData = new byte[outputSize];
		        int outputIter = 0;
		        
		        try {
			        // Decoding ends at the end of the bytes or at the first zero byte.
			        while (idxIter != idx.length && idx[idxIter]!=0) {
			            short i;
			            byte[] inBuf = new byte[4];
		
						for (i = 0; i < 4 && idxIter != idx.length && idx[idxIter]!=0; idxIter++) {
						    if (idx[idxIter] == ' ' || idx[idxIter] == '\t' || idx[idxIter] == '\n' || idx[idxIter] == '\f' || idx[idxIter] == '\r')
						        continue;
					
							// padding characters are skipped
							if ((( (byte) idx[idxIter]) == '=')) {
							    continue;
							}
					
							inBuf[i] = decodingTable[(short) idx[idxIter]];
							if (inBuf[i++] == CHAR_MAX) {
							    throw new NullPointerException();
							}
						}
				
						// A group that held only whitespace or padding ends decoding.
						if (i == 0)
						    break;
				
						if (i == 1) {
							// base64 data must come in groups of at least 2 characters
							throw new NullPointerException();
						}
				
						// Four 6-bit values pack into three bytes; for "TWFu" the values 19, 22,
						// 5, 46 give 77, 97 and 110, which is "Man". Two characters yield one byte
						// and three yield two.
						outputData[outputIter++] = (byte) ((inBuf[0] << 2) | (inBuf[1] >> 4));
				
						if (i > 2) outputData[outputIter++] = (byte) ((inBuf[1] << 4) | (inBuf[2] >> 2));
						if (i > 3) outputData[outputIter++] = (byte) ((inBuf[2] << 6) | inBuf[3]);
			        }
		        } catch (Exception e) {
		        	e.toString();
		        }
				    
					// The whole buffer is used, so any slots past outputIter stay zero and are
					// decrypted along with the rest.
					app = outputData;
					
					byte kCCKeySizeAES128 = 16;				// actually 16, 24 or 32
					byte kCCBlockSizeAES128 = 16;
					
					byte[] eShock256 = new byte[20];	// placeholder key material
			        
			        byte basekeyBuf[] = new byte[kCCKeySizeAES128];
			        
					int i;
					int j;
					
					// build the key, skipping the junk bytes at 1, 4, 11 and 19
					for (i = 0, j = 0; i < (int) eShock256.length; i++) {
						// Twenty bytes less the four skipped leave exactly sixteen, which fills
						// basekeyBuf.
						if ((i != 1) && (i != 4) && (i != 11) && (i != 19))
							basekeyBuf[j++] = eShock256[i];
					}
					
					int encryptSize = app.length;
				
					// NoPadding needs a whole number of 16-byte blocks, so the length is rounded
					// up, e.g. 20 bytes become 32, and the copy below leaves the tail zero.
					if ((encryptSize % kCCBlockSizeAES128) > 0)
						encryptSize = ((encryptSize + kCCBlockSizeAES128) / kCCBlockSizeAES128) * kCCBlockSizeAES128;
		
					byte ePlainText[] = new byte[encryptSize];
				
					System.arraycopy( app, 0, ePlainText, 0, app.length);
				
					byte[] eBuffer;
					
					Cipher c = null;
					String result = "";
					
					try {
						c = Cipher.getInstance("AES/ECB/NoPadding");
						c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(basekeyBuf,"AES"));
						eBuffer = c.doFinal(ePlainText);
						result = new String(eBuffer, "UTF-8");
					
						// Anything after the last '}' is dropped; if there is no '}', lastIndexOf
						// gives -1 and the result becomes empty.
						int trimEnd = result.lastIndexOf('}');

						result = result.substring(0, trimEnd+1);	// add the end bracket
						
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (NoSuchPaddingException e) {
						e.printStackTrace();
					} catch (InvalidKeyException e) {
						e.printStackTrace();
					} catch (IllegalBlockSizeException e) {
						e.printStackTrace();
					} catch (BadPaddingException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.toString();
					}
			    
			return result;
	    
   }
 
}
