/*
 * Encodes text as Base64 of its UTF-8 bytes; the DEFAULT flag wraps long output into lines and
 * ends it with a newline.
 */
package com.Jalromex.jsonutility;

import android.util.Base64;

import java.nio.charset.Charset;

public class Security {

	// 密文: 文本 UTF-8 字节的 Base64
	public static String getEnCode(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
	}
}
