/*
 * Two Base64 paths in one class. encodeBase64 and decodeBase64 wrap Android's Base64 for strings.
 * ALPHABET, toBase64Char and encodeInto form a hand-written encoder over a byte range that writes
 * standard padded Base64 into a char array, and encodeToString uses that encoder.
 */
package com.drabevan.module.smart_connect.utils;

import android.util.Base64;

public class Base64Utils {
	 public final static char[] ALPHABET = buildAlphabet();

	    /**
	     * Builds the standard alphabet: indexes 0 to 25 are A to Z, 26 to 51 are a to z, 52 to 61
	     * are 0 to 9, then + at 62 and / at 63.
	     */
	    public static char[] buildAlphabet() {
	        final char[] ALPHABET = new char[64];
	        int dIdx = 0;
	        for ( int idx = 0; idx < 26; ++idx )
	        {
	            ALPHABET[dIdx++] = (char) ('A' + idx);
	        }
	        for ( int idx = 0; idx < 26; ++idx )
	        {
	            ALPHABET[dIdx++] = (char) ('a' + idx);
	        }
	        for ( int idx = 0; idx < 10; ++idx )
	        {
	            ALPHABET[dIdx++] = (char) ('0' + idx);
	        }
	        ALPHABET[dIdx++] = '+';
	        ALPHABET[dIdx  ] = '/';
	        return ALPHABET;
	    }

	    /**
	     * Convert a base64 value into a printable character.
	     *
	     * @param val The value to convert
	     * @return The character value of the given val
	     */
	    public static byte toBase64Byte(final int val)
	    {
	        // Only the low six bits are used, so any int maps to a valid character; toBase64Char
	        // relies on the same mask.
	        return (byte) ALPHABET[val & 0x3F];
	    }
	    
	    public static String encodeBase64(String str)
		{
			 try {
		 		// Base64.DEFAULT inserts line breaks, including a trailing newline, and both
		 		// string methods use the platform default charset; any failure returns null.
		 		return new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
	            } catch (Exception e) {
	            	e.printStackTrace();
	                return null;
	            } 
		}
	    
	    
	    public static String decodeBase64(String str)
	    {
	    	try {
	    		// Malformed input makes Base64.decode throw IllegalArgumentException, which is
	    		// returned to the caller as null.
	    		return new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
		 	} catch (Exception e) {
		 		e.printStackTrace();
		        return null;
		    } 
	    }
	    
	    /**
	     * Convert a base64 value into a printable character.
	     *
	     * @param val The value to convert
	     * @return The character value of the given val
	     */
	    public static char toBase64Char(final int val) {
	        return ALPHABET[val & 0x3F];
	    }
	    
	    public static String encodeToString(final byte[] array, final int offset, final int length) {
	        // The length rounds the byte count up to whole 3-byte groups of 4 characters each: 4
	        // bytes give (4 + 2) / 3 * 4 = 8 characters.
	        final char[] enc = new char[(length + 2) / 3 * 4];
	        encodeInto(array, offset, offset + length, enc, 0);
	        return new String(enc);
	    }

	    /**
	     * Encode the given byte array by Base64 encoding into the given output char array. The
	     * output must be large enough to receive the result.
	     *
	     * @param src
	     *        The byte array which should be encoded
	     * @param idx
	     *        The start position in the given byte array
	     * @param end
	     *        The end position in the given byte array (exclusive)
	     * @param dest
	     *        The destination array
	     * @param dIdx
	     *        The position in the destination array where to put the result
	     *
	     * @return The position in the given destination array after the encoding
	     */
	    public static int encodeInto(final byte[] src, int idx, final int end,final char[] dest, int dIdx)
	    {
	        while ( idx < end )
	        {
	            final int remain = end - idx;
	            // A final group of one or two bytes is padded with = and its missing bits are
	            // zero; after that branch idx moves past end and the loop stops.
	            switch ( remain )
	            {
	            case 1:
	                // >> on a negative byte keeps the sign bits, but toBase64Char masks to six
	                // bits, so those bits drop out.
	                dest[dIdx++] = toBase64Char( src[idx] >> 2 );
	                dest[dIdx++] = toBase64Char( (src[idx] & 0x03) << 4 );
	                dest[dIdx++] = '=';
	                dest[dIdx++] = '=';
	                break;
	            case 2:
	                dest[dIdx++] = toBase64Char( src[idx] >> 2 );
	                dest[dIdx++] = toBase64Char( ((src[idx] & 0x03) << 4) | ((src[idx+1] >> 4) & 0x0F) );
	                dest[dIdx++] = toBase64Char( (src[idx+1] & 0x0F) << 2 );
	                dest[dIdx++] = '=';
	                break;
	            default : // case >= 3:
	                // For example, M, a and n (0x4D, 0x61, 0x6E) give 19, 22, 5 and 46, which
	                // encode as TWFu.
	                dest[dIdx++] = toBase64Char( src[idx] >> 2 );
	                dest[dIdx++] = toBase64Char( ((src[idx] & 0x03) << 4) | ((src[idx+1] >> 4) & 0x0F) );
	                dest[dIdx++] = toBase64Char( ((src[idx+1] & 0x0F) << 2) | ((src[idx+2] >> 6) & 0x03) );
	                dest[dIdx++] = toBase64Char( src[idx+2] );
	            }

	            idx += 3;
	        }

	        return dIdx;
	    }


	
}
