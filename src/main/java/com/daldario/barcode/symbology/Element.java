/*
 * Packs one code element into a character value plus an int of small fields. Bit 0x80 of the
 * character selects 3-bit or 2-bit fields. Within each field, the low bit marks bar or space and
 * the remaining bits index a width table.
 */
package com.daldario.barcode.symbology;

/*
 * 码元：code 的 0x80 位表示 widths 中每个字段占 3 位，否则占 2 位.
 */
class Element {

	private char code;
	private int widths;

	Element() {
		this(0, 0);
	}

	Element(char chWidth, int cell) {
		code = chWidth;
		widths = cell;
	}

	Element(int value, int cell) {
		code = (char) value;
		widths = cell;
	}

	// 去掉 0x80 标志位后的值.
	int getValue() {
		return code & ~0x80;
	}

	// 取第 index 个字段（2 位或 3 位）
	int getWidth(int index) {
		// Example: with the flag set, field 2 is bits 6 to 8, so widths 0x1C0 gives 7; without it,
		// field 2 is bits 4 to 5.
		return (code & 0x80) != 0 ? widths >> index * 3 & 7 : widths >> index * 2 & 3;
	}

	// 每个字段占用的位数：2 或 3
	int getBitsPerWidth() {
		return (code & 0x80) != 0 ? 3 : 2;
	}

	// 最低位为 1 表示条，否则为空
	static boolean isBar(int index) {
		return (index & 1) != 0;
	}

	// 去掉最低位的条/空标志，得到宽度索引.
	static int toWidthIndex(int index) {
		return index >> 1;
	}

	char getSymbol() {
		return (char) (code & ~0x80);
	}

	// 设置值，保留 0x80 标志位
	void setCode(int value) {
		code = (char) (code & 0x80 | value);
	}

	void setWidth(int index, int value) {
		// The old field is cleared before OR-ing, but value is not masked, so it must fit in 2 or
		// 3 bits.
		widths = (code & 0x80) != 0 ? widths & ~(7 << (index * 3)) | value << (index * 3) : widths & ~(3 << (index * 2))
				| value << (index * 2);
	}

	static int toEven(int index) {
		return index & ~1;
	}

	void copyFrom(Element other) {
		this.code = other.getChar();
		this.widths = other.getPacked();
	}

	char getChar() {
		return this.code;
	}

	int getPacked() {
		return this.widths;
	}

	void setChar(char value) {
		code = value;
	}

	void setPacked(int value) {
		this.widths = value;
	}
}
