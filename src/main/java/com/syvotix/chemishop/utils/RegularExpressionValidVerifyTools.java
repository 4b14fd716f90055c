/*
 * Validates ID card numbers. An 18-character number needs a real, non-future birth date and a
 * matching weighted check character. A 15-digit number needs only a real, non-future yyMMdd birth
 * date. getInstance hands out one lazily created shared instance.
 */
package com.syvotix.chemishop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 格式校验工具
 */
public class RegularExpressionValidVerifyTools {

	/**
	 * Weights for the first 17 digits, in order; their weighted sum picks the expected final
	 * character.
	 */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK_CODES = "10X98765432";

	private static RegularExpressionValidVerifyTools sInstance;

	public static synchronized RegularExpressionValidVerifyTools getInstance() {
		if (sInstance == null) {
			sInstance = new RegularExpressionValidVerifyTools();
		}
		return sInstance;
	}

	/**
	 * 身份证号码：18位（6位地区码、8位出生日期、3位顺序码、1位校验码，末位可为X），
	 * 或旧的15位（6位出生日期yyMMdd，无校验码）
	 */
	public boolean verifyIdCardNumber(String number) {
		if (number == null) {
			return false;
		}
		// Upper-casing lets a lowercase x check character pass the pattern and the comparison.
		String id = number.toUpperCase(Locale.US);
		if (id.matches("\\d{15}")) {
			// Old numbers carry a two-digit year, which is read as 19xx.
			return isPastDate("19" + id.substring(6, 12));
		}
		if (!id.matches("\\d{17}[\\dX]") || !isPastDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// The sum modulo 11 indexes ID_CHECK_CODES, so a remainder of 2 requires a final X.
		return id.charAt(17) == ID_CHECK_CODES.charAt(sum % 11);
	}

	// yyyyMMdd 是真实存在且不晚于今天的日期
	private boolean isPastDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
