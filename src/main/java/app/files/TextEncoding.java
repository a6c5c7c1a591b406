/*
 * Text conversions used by the file helpers: percent-encoding, display of internationalized host
 * names, MD5 hex digests, HTML escaping and Base64. Most of them catch their own failures and
 * return the input, or an empty string, instead of throwing.
 */
package app.files;

import android.util.Base64;

import app.log.Log2;
import app.script.AppConstants;

import java.net.IDN;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class TextEncoding
{
	public static String urlEncode(String text)
	{
		if(text == null || text.isEmpty())
		{
			return ""; // 为空的话直接返回空字符串
		}
		try
		{
			// URLEncoder uses form encoding, where a space becomes '+' and a literal '+' becomes
			// "%2B", so this replacement only rewrites spaces.
			return URLEncoder.encode(text, AppConstants.UTF8_NAME).replace("+", "%20"); // 代替空格为%20
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return text;
		}
	}

	public static String urlDecode(String text)
	{
		if(text == null || text.isEmpty())
		{
			return ""; // 为空的话直接返回空字符串
		}
		try
		{
			// Form decoding also turns a literal '+' into a space.
			return URLDecoder.decode(text, AppConstants.UTF8_NAME); // 解码，自动识别 %20
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return text;
		}
	}

	public static String toUnicodeHost(String text)
	{
		if(text == null || text.isEmpty())
		{
			return text;
		}
		else
		{
			try
			{
				// Converts ASCII-compatible "xn--" labels to Unicode for display; on failure the
				// host is returned as given.
				return IDN.toUnicode(text);
			}
			catch(Exception e)
			{
				Log2.logInfo(e);
				return text;
			}
		}
	}

	public static String md5(String data)
	{
		MessageDigest md = null;
		byte[] digest = null;
		boolean success = true;
		try
		{
			md = MessageDigest.getInstance("MD5");
			digest = md.digest(data.getBytes("UTF-8"));
		}
		catch(Exception e)
		{
			success = false;
			e.printStackTrace();
		}
		if(success && digest != null)
		{
			StringBuilder builder = new StringBuilder(digest.length * 2);
			for(byte b : digest)
			{
				// Masking to 0..255 keeps negative bytes positive, and the zero padding keeps two
				// digits per byte: 0x0A gives "0a" and -1 gives "ff", for 32 characters in all.
				int value = b & 0xFF;
				if(value < 0x10)
				{
					builder.append("0");
				}
				builder.append(Integer.toHexString(value));
			}
			data = builder.toString();
		}
		// If hashing fails, including when data is null, the input is returned unchanged.
		return data;
	}

	public static String escapeHtml(String source)
	{
		StringBuilder builder = new StringBuilder(Math.max(16, source.length()));
		for(int i = 0, e = source.length(); i < e; i++)
		{
			char ch = source.charAt(i);
			// Non-ASCII characters and the five HTML-special characters become decimal references,
			// e.g. '<' gives "&#60;". ch is set to ';' so the append below closes the reference.
			if(ch > 127 || ch == '"' || ch == '\'' || ch == '<' || ch == '>' || ch == '&')
			{
				builder.append("&#");
				builder.append((int)ch);
				ch = ';';
			}
			builder.append(ch);
		}
		return builder.toString();
	}

	public static String base64Decode(String text)
	{
		try
		{
			if(text == null)
			{
				text = "";
			}
			// Null is treated as empty, the decoded text is trimmed, and any decoding error yields
			// an empty string.
			return new String(Base64.decode(text.getBytes(AppConstants.UTF8_CHARSET),  Base64.DEFAULT), AppConstants.UTF8_CHARSET).trim();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	public static String base64Encode(String text)
	{
		if(text == null)
		{
			text = "";
		}
		// Base64.DEFAULT wraps long output into lines and ends it with a newline.
		return Base64.encodeToString(text.getBytes(AppConstants.UTF8_CHARSET), Base64.DEFAULT);
	}
}
