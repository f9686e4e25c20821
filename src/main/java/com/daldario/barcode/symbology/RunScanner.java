/*
 * Turns the encoder's rows into scaled bar runs, one per call. Each fillNextRun walks the current
 * row's fields from the last index down to 0, advancing position by the bar and space width
 * tables. It returns the first bar run that a space or the row start closes. The fields index,
 * position, hasRun and first carry the scan across calls. A new row comes from the
 * SymbolRowScanner whenever the current one is used up or holds no more bars.
 */
package com.daldario.barcode.symbology;

/*
 * 逐行遍历码元，把相邻的条合并为一段，按缩放比例输出其起点、宽度和类型.
 */
class RunScanner implements RunIterator {
	/*
	 * 当前行的状态.
	 */
	RunState state;

	Element cell;
	/*
	 * 是否还有可遍历的行
	 */
	boolean hasRun;

	/*
	 * 当前行中待扫描的码元索引，从行尾向前递减
	 */
	int index;
	// 当前行中已累计的位置.
	int position;
	// 输出坐标的缩放比例
	int scale;

	/*
	 * 各宽度索引对应的空与条的宽度
	 */
	int spaceWidths[];
	int barWidths[];

	SymbolRowScanner source;
	private final PainterContext owner;
	// 是否尚未读取第一行
	boolean first;

	// 输出下一段条，没有更多时返回 false.
	public boolean fillNextRun(Run run) {
		int flag = BuildFlags.flag;
		int options = owner.encoder.getOptions();
		start: {
			if (first) {
				first = false;
				hasRun = source.appendRow(state, cell);
				if (!hasRun) {
					return false;
				}
				// The element value is taken as the row's field count, so scanning starts at the
				// last field.
				index = state.getElement().getValue() - 1;
				position = 0;
				if (flag == 0) {
					break start;
				}
			}
			if (!hasRun) {
				return false;
			}
			if (index == -1) {
				hasRun = source.appendRow(state, cell);
				if (!hasRun) {
					return false;
				}
				index = state.getElement().getValue() - 1;
				position = 0;
			}
		}
		do {
			int barWidthIndex = 0;
			int length = 0;
			int barstart = -1;
			int type = 0;
			int i;
			for (i = index; i >= 0; i--) {// 从行尾向前查看
				int val = state.getElement().getWidth(i);
				scan: {
					if (Element.isBar(val)) {
						barWidthIndex = Element.toWidthIndex(val);
						if (barstart == -1) {
							barstart = position;
						}
						// With option bit 0x10000, every bar advances by the first width entry,
						// and the width index only tags the run type.
						if ((options & 0x10000) != 0) {
							position += barWidths[0];
							if (flag != 0) {
								position += barWidths[barWidthIndex];
							}
						} else {
							position += barWidths[barWidthIndex];
						}
						if (i != 0) {
							break scan;
						}
						// 行首的条直接结束当前段
						length = position - barstart;
						if (flag == 0) {
							break scan;
						}
					}
					// space：结束之前累计的条
					if (barstart != -1) {
						// A space ends any bars gathered so far, and the run length is measured
						// before the space's own width is added.
						length = position - barstart;
					}
					if ((options & 0x10000) != 0) {
						position += spaceWidths[0];
						if (flag != 0) {
							position += spaceWidths[Element.toWidthIndex(val)];
						}
					} else {
						position += spaceWidths[Element.toWidthIndex(val)];
					}
				}
				if (length > 0) {
					type = state.getType();
					if ((options & 0x10000) != 0) {
						// Encoders of raw length 22 or 46 tag width-index-1 bars with 0x10;
						// lengths 31 and 56 tag indexes 1, 2 and 3 with 0x20, 0x40 and 0x10. The
						// run is emitted either way.
						if (owner.getEncoderRawLength() == 22 || owner.getEncoderRawLength() == 46) {
							if (barWidthIndex == 1) {
								type |= 0x10;
								if (flag == 0) {
									break;
								}
							} else {
								break;
							}
						}
						if (owner.getEncoderRawLength() == 31 || owner.getEncoderRawLength() == 56) {
							if (barWidthIndex == 1) {
								type |= 0x20;
								if (flag == 0) {
									break;
								}
							}
							if (barWidthIndex == 2) {
								type |= 0x40;
								if (flag == 0) {
									break;
								}
							}
							if (barWidthIndex == 3) {
								type |= 0x10;
							}
						}
					}
					break;
				}
				if (flag != 0) {
					break;
				}
			}

			if (length > 0) {
				// Start is relative to the row start, and both start and length are scaled:
				// barstart 3, row start 10, scale 2 gives 26.
				run.set((state.getStart() + barstart) * scale, length * scale, type);
				// The next call resumes just before the element that closed this run.
				index = i - 1;
				return true;
			}
			// This row has no more bars, so the loop moves to the next row until a run is found or
			// rows run out.
			hasRun = source.appendRow(state, cell);
			if (!hasRun) {
				return false;
			}
			index = state.getElement().getValue() - 1;
			position = 0;
		} while (true);
	}

	RunScanner(PainterContext ctx, int scale) {
		this.owner = ctx;
		this.scale = scale;
		hasRun = false;
		first = true;
		state = new RunState();
		cell = new Element();
		source = ctx.encoder.newSegmentIterator();
		barWidths = new int[5];
		spaceWidths = new int[5];
		ctx.encoder.copyBarWidths(barWidths, 5);
		ctx.encoder.copySpaceWidths(spaceWidths, 5);
	}
}
