package cn.iimob.net.keys.android;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the request-signing library, which no registry serves: adds a timestamp (unless one
 * is given) and "sign", the MD5 of the sorted name=value pairs joined by "&".
 */
public class SecretKey {
	public static Map<String, String> GetRequestParamKey(Map<String, String> map) {
		TreeMap<String, String> sorted = new TreeMap<String, String>(map);
		sorted.remove("sign");
		if (!sorted.containsKey("timestamp")) {
			sorted.put("timestamp", String.valueOf(System.currentTimeMillis()));
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append("=").append(entry.getValue());
		}
		Map<String, String> signed = new HashMap<String, String>(sorted);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			signed.put("sign", hex.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return signed;
	}
}
