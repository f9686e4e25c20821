package com.daldario.barcode.render;

import com.daldario.barcode.Barcode;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Lays out and paints the bars of a {@link BarcodePanel} from its cursor x on,
 * leaving the cursor at the end of the symbol: Codabar (0), UPC-A (6), EAN-13 (10),
 * EAN-8 (11) and UPC-E (12), each of the last four with a 2 or 5 digit add-on,
 * and Intelligent Mail (18). Other types get no bars.
 */
public class BarPainter {

	//left-hand odd parity (L) patterns of the EAN/UPC digits, 7 modules, 1 = bar
	private static final int[] L_CODES = {0x0D, 0x19, 0x13, 0x3D, 0x23, 0x31, 0x2F, 0x3B, 0x37, 0x0B};
	//EAN-13 parity of the left six digits by the first digit, 1 = even (G)
	private static final int[] EAN13_PARITY = {0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A};
	//UPC-E parity of the six digits by the check digit for number system 0 (system 1 is the inverse)
	private static final int[] UPCE_PARITY = {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25};
	//five digit add-on parity by its check value
	private static final int[] ADDON5_PARITY = {0x18, 0x14, 0x12, 0x11, 0x0C, 0x0A, 0x09, 0x06, 0x05, 0x03};
	private static final String CODABAR_CHARS = "0123456789-$:/.+ABCD";
	//Codabar elements bar, space, bar, ..., bar; 1 = wide
	private static final int[] CODABAR_CODES = {0x03, 0x06, 0x09, 0x60, 0x12, 0x42, 0x21, 0x24, 0x30, 0x48, 0x0C, 0x18, 0x45, 0x51, 0x54, 0x15, 0x1A, 0x29, 0x0B, 0x0E};

	/**
	 * Measures (draw false) or draws (draw true) the bars of the given type.
	 * Sets the label text with its check digit and the digit group places the panel reads.
	 */
	public static void paintBars(BarcodePanel panel, int type, Graphics g, boolean draw) {
		// Bars are black whatever the panel's colours are.
		g.setColor(Color.black);
		// These are reset before each type, so Codabar, Intelligent Mail and unknown types keep
		// nothing from an earlier EAN/UPC paint.
		panel.groupedText = false;
		panel.extraBarHeightPx = 0;
		if(type == 0) {
			paintCodabar(panel, g, draw);
		} else if(type == 6 || type == 10 || type == 11 || type == 12) {
			paintEanUpc(panel, type, g, draw);
		} else if(type == 18) {
			IntelligentMailEncoder.draw(panel, g, draw);
			//bars are three units of the bar width tall
			panel.rowHeight = panel.barWidth;
			// At a bar width of 0.03 inch the symbol is 0.09 inch tall.
			panel.symbolHeight = 3 * panel.barWidth;
		}
	}

	private static void paintCodabar(BarcodePanel panel, Graphics g, boolean draw) {
		String data = panel.text;
		for(int i = 0; i < data.length(); i++) {
			// Only indices 0 to 15 (digits and -$:/.+) may be data; A to D are start and stop
			// characters only. Any other character leaves the symbol empty and the cursor unmoved.
			if(CODABAR_CHARS.indexOf(data.charAt(i)) < 0 || CODABAR_CHARS.indexOf(data.charAt(i)) > 15) {
				return;
			}
		}

		if(panel instanceof Barcode && ((Barcode)panel).addCheckSum) {
			// The guards count at their indices, A = 16 to D = 19.
			int sum = CODABAR_CHARS.indexOf(panel.leftGuard) + CODABAR_CHARS.indexOf(panel.rightGuard);
			for(int i = 0; i < data.length(); i++) {
				sum += CODABAR_CHARS.indexOf(data.charAt(i));
			}

			// This adds the value that brings the sum to a multiple of 16. For example, a sum of
			// 37 gives 16 - 5 = 11, which is '$'. The outer % 16 turns 16 into 0.
			data = data + CODABAR_CHARS.charAt((16 - sum % 16) % 16);
			// The label is changed only when a check character is added.
			panel.labelText = data;
		}

		data = panel.leftGuard + data + panel.rightGuard;
		for(int i = 0; i < data.length(); i++) {
			// Each character has seven elements, starting with a bar. Bit 6 is the first element.
			int code = CODABAR_CODES[CODABAR_CHARS.indexOf(data.charAt(i))];
			for(int element = 0; element < 7; element++) {
				int width = ((code >> (6 - element)) & 1) != 0 ? panel.wideBarPx : panel.narrowBarPx;
				// Even elements are bars; odd ones are spaces that only advance the cursor.
				if(draw && element % 2 == 0) {
					g.fillRect(panel.cursorX, panel.topMarginPx, width, panel.barHeightPx);
				}

				panel.cursorX += width;
			}

			//narrow gap between characters
			if(i < data.length() - 1) {
				panel.cursorX += panel.narrowBarPx;
			}
		}
	}

	private static void paintEanUpc(BarcodePanel panel, int type, Graphics g, boolean draw) {
		// This is the count of data digits before the check digit: 12 for EAN-13, 11 for UPC-A, 7
		// for EAN-8, 6 for UPC-E.
		int length = type == 10 ? 12 : type == 6 ? 11 : type == 11 ? 7 : 6;
		// Data that is too short or not all digits draws nothing. Characters past the length are
		// ignored.
		if(panel.text.length() < length || !isDigits(panel.text.substring(0, length))) {
			return;
		}

		String digits = panel.text.substring(0, length);
		// Only the Barcode facade carries a number system; other panels use 0.
		int numberSystem = panel instanceof Barcode ? ((Barcode)panel).upceNumberSystem : 0;
		if(type == 12) {
			digits = numberSystem + digits;
			// The UPC-E check digit is computed on the expanded UPC-A form and then appended,
			// giving 8 digits.
			digits = digits + checkDigit(expandUpcE(digits));
		} else {
			digits = digits + checkDigit(digits);
		}

		panel.labelText = digits;
		panel.groupedText = true;
		// Guard bars reach half a text line below the data bars, where the digits stand.
		panel.extraBarHeightPx = g.getFontMetrics().getHeight() / 2;
		int top = panel.topMarginPx;
		int height = panel.barHeightPx;
		int guardHeight = height + panel.extraBarHeightPx;
		modules(panel, g, 0x5, 3, top, guardHeight, draw);
		if(type == 12) {
			// Index 7 is the check digit. Number system 1 flips all six parity bits.
			int parity = UPCE_PARITY[digit(digits, 7)] ^ (numberSystem == 1 ? 0x3F : 0);
			panel.leftDigitsStart = panel.cursorX;
			for(int i = 0; i < 6; i++) {
				// Index 0, the number system, is not drawn as bars.
				modules(panel, g, digitCode(digit(digits, i + 1), (parity >> (5 - i)) & 1), 7, top, height, draw);
			}

			panel.rightDigitsEnd = panel.cursorX;
			modules(panel, g, 0x15, 6, top, guardHeight, draw);
		} else {
			int half = type == 11 ? 4 : 6;
			// The first EAN-13 digit is not drawn; it only chooses the parity of the left half.
			int first = type == 10 ? 1 : 0;
			// UPC-A and EAN-8 use only odd (L) patterns on the left.
			int parity = type == 10 ? EAN13_PARITY[digit(digits, 0)] : 0;
			for(int i = 0; i < half; i++) {
				//UPC-A's first and last digits have guard length bars and stand outside the digit groups
				if(i == (type == 6 ? 1 : 0)) {
					panel.leftDigitsStart = panel.cursorX;
				}

				modules(panel, g, digitCode(digit(digits, first + i), (parity >> (5 - i)) & 1), 7, top, type == 6 && i == 0 ? guardHeight : height, draw);
			}

			panel.leftDigitsEnd = panel.cursorX;
			modules(panel, g, 0x0A, 5, top, guardHeight, draw);
			panel.rightDigitsStart = panel.cursorX;
			for(int i = 0; i < half; i++) {
				if(type == 6 && i == half - 1) {
					panel.rightDigitsEnd = panel.cursorX;
				}

				// Right-hand patterns are the L patterns with every module inverted.
				modules(panel, g, ~L_CODES[digit(digits, first + half + i)] & 0x7F, 7, top, type == 6 && i == half - 1 ? guardHeight : height, draw);
			}

			if(type != 6) {
				panel.rightDigitsEnd = panel.cursorX;
			}

			modules(panel, g, 0x5, 3, top, guardHeight, draw);
		}

		String addOn = panel.addOn;
		// An add-on is drawn only when its length matches an enabled kind and it is all digits.
		// Otherwise the symbol ends at the guard.
		if(!((panel.twoDigitAddOn && addOn.length() == 2) || (panel.fiveDigitAddOn && addOn.length() == 5)) || !isDigits(addOn)) {
			return;
		}

		//the add-on follows a gap of nine modules; its text stands above its bars
		panel.barsEnd = panel.cursorX;
		panel.cursorX += 9 * panel.narrowBarPx;
		panel.addOnStart = panel.cursorX;
		panel.addOnTop = g.getFontMetrics().getHeight();
		panel.addOnText = addOn;
		int parity;
		if(addOn.length() == 2) {
			// For example, 34 % 4 = 2 gives 0b10000, so the first digit is even (G) and the second
			// odd (L).
			parity = Integer.parseInt(addOn) % 4 << 3;
		} else {
			// For example, 52495 gives 3 * (5 + 4 + 5) + 9 * (2 + 9) = 141, which selects entry 1.
			parity = ADDON5_PARITY[(3 * (digit(addOn, 0) + digit(addOn, 2) + digit(addOn, 4)) + 9 * (digit(addOn, 1) + digit(addOn, 3))) % 10];
		}

		// Add-on bars start below the add-on text and end level with the guard bars.
		modules(panel, g, 0xB, 4, top + panel.addOnTop, guardHeight - panel.addOnTop, draw);
		for(int i = 0; i < addOn.length(); i++) {
			if(i > 0) {
				modules(panel, g, 0x1, 2, top + panel.addOnTop, guardHeight - panel.addOnTop, draw);
			}

			modules(panel, g, digitCode(digit(addOn, i), (parity >> (4 - i)) & 1), 7, top + panel.addOnTop, guardHeight - panel.addOnTop, draw);
		}

		panel.addOnEnd = panel.cursorX;
	}

	/**Walks the given count of modules of a pattern, most significant bit first, drawing a bar for each 1.*/
	private static void modules(BarcodePanel panel, Graphics g, int pattern, int count, int top, int height, boolean draw) {
		for(int i = count - 1; i >= 0; i--) {
			if(draw && ((pattern >> i) & 1) != 0) {
				g.fillRect(panel.cursorX, top, panel.narrowBarPx, height);
			}

			panel.cursorX += panel.narrowBarPx;
		}
	}

	/**The odd (L) or, when even is 1, the even (G) left-hand pattern of a digit.*/
	private static int digitCode(int value, int even) {
		if(even == 0) {
			return L_CODES[value];
		}

		// The G pattern is the L pattern inverted and read backwards. For 0, 0001101 inverts to
		// 1110010 and reverses to 0100111 (0x27).
		return Integer.reverse(~L_CODES[value] & 0x7F) >>> 25;
	}

	/**The UPC-A digits (without check digit) that a number system and six UPC-E digits stand for.*/
	private static String expandUpcE(String digits) {
		String d = digits.substring(1);
		// The last UPC-E digit decides where the zeros go. For example, 0 + 123450 expands to
		// 01200000345.
		switch(d.charAt(5)) {
			case '0':
			case '1':
			case '2':
				return digits.charAt(0) + d.substring(0, 2) + d.charAt(5) + "0000" + d.substring(2, 5);
			case '3':
				return digits.charAt(0) + d.substring(0, 3) + "00000" + d.substring(3, 5);
			case '4':
				return digits.charAt(0) + d.substring(0, 4) + "00000" + d.charAt(4);
			default:
				return digits.charAt(0) + d.substring(0, 5) + "0000" + d.charAt(5);
		}
	}

	/**The EAN/UPC check digit: weights 3 and 1 from the right.*/
	private static int checkDigit(String digits) {
		int sum = 0;
		for(int i = 0; i < digits.length(); i++) {
			// The rightmost digit has weight 3. For example, "123" gives 3*3 + 2 + 1*3 = 14, so
			// the check digit is 6.
			sum += digit(digits, digits.length() - 1 - i) * (i % 2 == 0 ? 3 : 1);
		}

		// The outer % 10 gives 0 instead of 10 when the sum is a multiple of 10.
		return (10 - sum % 10) % 10;
	}

	private static int digit(String digits, int index) {
		return digits.charAt(index) - '0';
	}

	private static boolean isDigits(String value) {
		for(int i = 0; i < value.length(); i++) {
			if(!Character.isDigit(value.charAt(i))) {
				return false;
			}
		}

		return true;
	}
}
