/*
 * Adds or multiplies two doubles by turning each into a BigDecimal through Double.toString, so the
 * work uses their shortest decimal forms rather than the binary values. The exact result is then
 * converted back to double.
 */
package app.util;

import java.math.BigDecimal;

/**
 * double数的加法和乘法运算，用BigDecimal计算以避免直接运算的误差
 * 
 */
public class DecimalMath {
	/**
	 * 加法运算
	 * 
	 * @param v1
	 *            加数
	 * @param v2
	 *            被加数
	 * @return 2个参数的和
	 */
	public static double add2(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		// For 0.1 and 0.2 the decimal sum is exactly 0.3, which converts to the double 0.3,
		// whereas plain double addition gives 0.30000000000000004.
		return b1.add(b2).doubleValue();
	}

	/**
	 * 乘法运算
	 * 
	 * @param v1
	 *            乘数
	 * @param v2
	 *            被乘数
	 * @return 2个参数的积
	 */
	public static double multiply2(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}
}
