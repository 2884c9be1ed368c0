/*
 * Checks a Chinese resident ID number in a fixed order: length, digits, two-digit region prefix, a
 * strictly parsed birth date not after today, then the check character for 18-digit numbers. The
 * first failing check returns its message, and a pass returns an empty string. IDStr must not be
 * null.
 */
package com.example.beecardteacher;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码验证
 */
public class IDCard {
	/** 省级行政区代码 */
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以11的余数对应的校验码 */
	private static final String CHECKS = "10X98765432";

	/**
	 * @param IDStr 身份证号码
	 * @return 有效时返回空字符串，否则返回原因
	 */
	public String IDCardValidate(String IDStr) {
		if (IDStr.length() != 15 && IDStr.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		// 15位号码的出生年份只有两位，补上"19"
		String body = IDStr.length() == 18 ? IDStr.substring(0, 17)
				: IDStr.substring(0, 6) + "19" + IDStr.substring(6);
		if (!body.matches("\\d+")) {
			return "身份证号码除最后一位外都应为数字";
		}
		// The comma wrapping means the prefix only matches a whole entry of the list.
		if (!PROVINCES.contains("," + body.substring(0, 2) + ",")) {
			return "身份证地区编码错误";
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			// Non-lenient parsing rejects impossible dates such as month 13 or February 30 instead
			// of rolling them over.
			format.setLenient(false);
			if (format.parse(body.substring(6, 14)).after(new Date())) {
				return "身份证生日不在有效范围";
			}
		} catch (Exception e) {
			return "身份证生日无效";
		}
		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Example: a weighted sum of 250 gives 250 % 11 = 8, and CHECKS.charAt(8) is '4',
				// so the 18th character must be 4. Upper-casing lets a lowercase x match X.
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			if (Character.toUpperCase(IDStr.charAt(17)) != CHECKS.charAt(sum % 11)) {
				return "身份证校验码错误";
			}
		}
		return "";
	}
}
