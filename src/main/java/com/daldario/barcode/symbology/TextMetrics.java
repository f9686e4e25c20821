/*
 * Gives text width and vertical metrics either from an AWT FontMetrics or, when built without one,
 * from fixed values and the encoder's encodeChars width. Each getter checks metrics for null to
 * choose the source.
 */
package com.daldario.barcode.symbology;

import java.awt.FontMetrics;

/*
 * 文字度量：有 FontMetrics 时直接取其值，否则使用构造时给定的固定值和编码器计算的宽度.
 */
public class TextMetrics {
	private FontMetrics metrics;
	private BarcodeEncoder fallback;
	private int maxAscent;
	private int descent;
	private int ascent;
	private int leading;

	public TextMetrics(BarcodeEncoder encoder, int maxAscentValue, int ascentValue, int descentValue, int leadingValue) {
		metrics = null;
		fallback = encoder;
		maxAscent = maxAscentValue;
		ascent = ascentValue;
		descent = descentValue;
		leading = leadingValue;
	}

	public TextMetrics(FontMetrics fontMetrics) {
		metrics = fontMetrics;
		// The numeric fields stay zero here, and they are not read while metrics is non-null.
		fallback = null;
	}

	public int measureWidth(char chars[], int offset, int count) {
		if (metrics == null) {
			// Without font metrics, width is whatever the encoder reports for that character
			// range.
			return fallback.encodeChars(chars, offset, count);
		} else {
			return metrics.charsWidth(chars, offset, count);
		}
	}

	public int getAscent() {
		if (metrics == null) {
			return ascent;
		} else {
			return metrics.getAscent();
		}
	}

	public int getDescent() {
		if (metrics == null) {
			return descent;
		} else {
			return metrics.getDescent();
		}
	}

	public int getLeading() {
		if (metrics == null) {
			return leading;
		} else {
			return metrics.getLeading();
		}
	}

	public int getMaxAscent() {
		if (metrics == null) {
			return maxAscent;
		} else {
			return metrics.getMaxAscent();
		}
	}
}
