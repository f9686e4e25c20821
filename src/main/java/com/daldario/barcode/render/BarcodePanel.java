/*
 * Lays out and paints a barcode component whose settings live in inherited fields: each setter
 * stores a value and calls invalidate(), and both paint and drawBarcode run paintAt, which calls
 * layoutAndDraw. layoutAndDraw derives pixel sizes, runs BarPainter once to measure the bars,
 * computes the preferred width and height, runs it again to draw the bars, and then draws the
 * text, the caption and the quiet zones. When a rotation is set, drawing goes to an offscreen
 * image, and rotateImage turns it by copying pixels before it reaches the destination. writeTo,
 * loadFile and loadFromBaseDir pass the component to writer classes and report their written flag.
 * Layout leaves cursorX, barsEnd, barsBottom, symbolWidth and the preferred sizes in fields that
 * later steps and the next paint read.
 */
package com.daldario.barcode.render;

import com.daldario.barcode.Barcode;
import com.daldario.barcode.util.ImageRenderer;
import com.daldario.barcode.util.writer.FileWriter;
import com.daldario.barcode.util.writer.StreamWriter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.OutputStream;

/**
 * Component that lays out and paints a barcode, optionally rotated,
 * and writes the resulting image to a file or a stream.
 */
public class BarcodePanel extends BarcodeBase {

	/**
	 * Barcode type codes for setType. The layout code tests some of them directly: 6, 10, 11 and
	 * 12 get split digit text and add-ons, 15 and 16 take their height from symbolHeight and lose
	 * quiet zones and bearer bars, and 18 gets clamped bar widths and its own text placement.
	 */
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_9 = 9;
	public static final int TYPE_10 = 10;
	public static final int TYPE_11 = 11;
	public static final int TYPE_12 = 12;
	public static final int TYPE_13 = 13;
	public static final int TYPE_14 = 14;
	public static final int TYPE_15 = 15;
	public static final int TYPE_16 = 16;
	public static final int TYPE_17 = 17;
	public static final int TYPE_18 = 18;

	public static int defaultStyle;
	/**
	 * Seven strings filled once by the static initializer. Indices 0 and 2 are suffixes tested
	 * against lowercased paths, and 1 and 3 are the format arguments passed to FileWriter with
	 * them. Index 4 is the caption text, 5 is compared with labelText and 6 names the system
	 * property read by loadFromBaseDir.
	 */
	private static final String[] STRINGS;

	static {
		// Each entry is decoded once, at class load, so later uses are plain array reads.
		String[] decoded = new String[7];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		decoded[5] = decode("");
		decoded[6] = decode("");
		STRINGS = decoded;
	}

	/** Reverses the XOR encoding applied to the embedded strings. */
	private static String decode(String encoded) {
		// Works on a copy of the characters. Each one is XORed with one of five fixed keys, chosen
		// by its position modulo 5, so positions 0, 5 and 10 share a key. Applying the routine
		// twice gives back its input. The result is interned, so equal results share one String
		// instance.
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 101;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**Writes the barcode image to the given stream and returns whether it succeeded.*/
	public boolean writeTo(OutputStream outStream) {
		// The StreamWriter gets this component and the stream in its constructor, and the method
		// returns whatever that writer left in its written field.
		StreamWriter writer = new StreamWriter(this, outStream);
		return (writer != null)?writer.written:false;
	}

	/**
	 * Writes the barcode image to the given file. The image format is chosen
	 * from the file extension; unsupported extensions are not written.
	 * Returns whether the file was written.
	 */
	public boolean loadFile(String path) {
		// Starts as null, so a path that matches neither suffix returns false without constructing
		// a writer.
		FileWriter writer = null;
		// The path is lowercased before the test, so upper-case extensions match too. The first
		// suffix pairs with format STRINGS[1] and the second with STRINGS[3].
		if(path.toLowerCase().endsWith(STRINGS[2])) {
			writer = (new FileWriter(this, STRINGS[1], path));
		} else if(path.toLowerCase().endsWith(STRINGS[0])) {
			writer = (new FileWriter(this,  STRINGS[3], path));
		}

		return (writer != null)?writer.written:false;
	}

	/**Performs the same function as {@link #loadFile(String)} except
	 * that the given path is prefixed with the value of a JVM system property. */
	public boolean loadFromBaseDir(String path) {
		FileWriter writer = null;
		// The property value is prepended with no separator, so it must end in a path separator
		// for the file to land inside that directory. If the property is unset, System.getProperty
		// returns null and StringBuffer appends the text "null".
		path = (new StringBuffer()).append(System.getProperty(STRINGS[6])).append("").append(path).toString();
		if(path.toLowerCase().endsWith(STRINGS[2])) {
			writer = (new FileWriter(this, STRINGS[1], path));
		} else if(path.toLowerCase().endsWith(STRINGS[0])) {
			writer = (new FileWriter(this,  STRINGS[3], path));
		}

		return (writer != null)?writer.written:false;
	}

	/**The barcode type to be created and displayed.*/
	public void setType(int value) {
		// Only stores the code; sizes, text placement and quiet zone rules are derived from it on
		// the next layoutAndDraw.
		barcodeType = value;
		invalidate();
	}

	/**The text to be encoded into the barcode.*/
	public void setText(String value) {
		text = value;
		invalidate();
	}

	public void setShowLabel(boolean value) {
		showLabel = value;
		invalidate();
	}

	public void setBorderVisible(boolean value) {
		borderVisible = value;
		invalidate();
	}

	/**
	 * The left margin of the barcode image in inches. While a quiet zone is set,
	 * the margin is at least ten bar widths.
	 */
	public void setLeftMargin(double value) {
		// Example: with barWidth 0.01 and any positive quiet zone, a requested margin of 0.05 is
		// raised to 0.1. With quietZone 0, any value is kept, even a negative one.
		if(quietZone > 0) {
			if(value < 10 * barWidth) {
				value = 10 * barWidth;
			}
		}

		leftMargin = value;
		invalidate();
	}

	/**
	 * The right margin of the barcode image in inches. While a quiet zone is set,
	 * the margin is at least ten bar widths.
	 */
	public void setRightMargin(double value) {
		// Same ten-bar-width floor as setLeftMargin; drawQuietZones applies the floor again during
		// layout.
		if(quietZone > 0) {
			if(value < 10 * barWidth) {
				value = 10 * barWidth;
			}
		}

		rightMargin = value;
		invalidate();
	}

	/**The top margin of the barcode image.*/
	public void setTopMargin(double value) {
		topMargin = value;
		invalidate();
	}

	/**The bottom margin of the barcode image.*/
	public void setBottomMargin(double value) {
		bottomMargin = value;
		invalidate();
	}

	/**
	 * Assigns the add-on digits. Only two or five characters are accepted;
	 * any other length clears the add-on.
	 */
	public void setAddOn(String value) {
		// value must not be null. Example: "12" sets the two-digit flag and "12345" sets the
		// five-digit flag, and each clears the other.
		if(value.length() == 2) {
			twoDigitAddOn = true;
			fiveDigitAddOn = false;
		}

		if(value.length() == 5) {
			fiveDigitAddOn = true;
			twoDigitAddOn = false;
		}

		// Any length other than 2 or 5 stores an empty add-on instead of the value.
		if(value.length() == 2 || value.length() == 5) {
			addOn = value;
			if(BarcodeBase.flowState != 0) {
				addOn = "";
			}
		} else {
			addOn = "";
		}

		invalidate();
	}

	/**The height of the bars in inches; 0 lets it be calculated.*/
	public void setBarHeight(double height) {
		// A height of 0 makes calculateSizes derive the height from symbolWidth and heightRatio,
		// with a floor of 0.625 inch.
		barHeight = height;
		invalidate();
	}

	/**Sets whether the component resizes itself to the barcode.*/
	public void setAutoSize(boolean value) {
		autoSize = value;
		invalidate();
	}

	public boolean isAutoSize() {
		return autoSize;
	}

	/**Returns the size in pixels calculated during the last layout.*/
	public Dimension getPreferredSize() {
		// Built from preferredWidth and preferredHeight as left by the last layoutAndDraw, so the
		// size is stale until the next paint has laid out the barcode again.
		return (new Dimension(preferredWidth, preferredHeight));
	}

	/**Sets whether the barcode text is drawn.*/
	public void setShowText(boolean value) {
		showText = value;
		invalidate();
	}

	/**The font used for the barcode text.*/
	public void setFont(Font value) {
		textFont = value;
		invalidate();
	}

	/**Uses the first character of the given string as the start character.*/
	public void setStartChar(String value) {
		// An empty string throws StringIndexOutOfBoundsException from charAt; a longer string
		// keeps only its first character.
		startChar = value.charAt(0);
		invalidate();
	}

	/**Sets the left guard character if the value is one of the accepted ones.*/
	public void setLeftGuard(String value) {
		if(value.equalsIgnoreCase("") || value.equalsIgnoreCase("") || value.equalsIgnoreCase("") || value.equalsIgnoreCase("")) {
			// An accepted value stores its upper-cased first character. A rejected value leaves
			// the guard unchanged but still invalidates.
			leftGuard = value.toUpperCase().toCharArray()[0];
		}

		invalidate();
	}

	/**Sets the right guard character if the value is one of the accepted ones.*/
	public void setRightGuard(String value) {
		if(value.equalsIgnoreCase("") || value.equalsIgnoreCase("") || value.equalsIgnoreCase("") || value.equalsIgnoreCase("")) {
			rightGuard = value.toUpperCase().toCharArray()[0];
		}

		invalidate();
	}

	/**The rotation of the image in degrees (0, 90, 180 or 270).*/
	public void setRotation(int value) {
		// Angles other than 90, 180 and 270 make rotateImage return null during paint; paintAt
		// then draws the unrotated image.
		rotation = value;
		invalidate();
	}

	/**Derives bar widths and heights in pixels from the configured sizes.*/
	protected void calculateSizes() {
		text.length();

		// The narrow bar equals barWidth in inches, and the wide bar is wideRatio times that.
		narrowBar = barWidth;

		wideBar = barWidth * wideRatio;

		double height = barHeight;
		// Example: barHeight 0, symbolWidth 1.0 inch and heightRatio 0.15 give 0.15, which is
		// raised to the 0.625 floor; at resolution 300 that truncates to barHeightPx 187. The
		// symbolWidth used here is the one stored by the previous layoutAndDraw, because
		// layoutAndDraw updates it only after calling this method.
		if(height == 0) {
			height = symbolWidth * heightRatio;
			//minimum bar height in inches
			if(height < .625) {
				height = .625;
			}
		}

		if(height != 0) {
			barHeightPx = toScaled(height, resolution);
		}

		if(narrowBar != 0) {
			narrowBarPx = toScaled(narrowBar, resolution);
		}

		if(wideBar != 0) {
			// Scaled from the already truncated narrowBarPx rather than from wideBar. Example:
			// barWidth 0.01 at resolution 300 gives narrowBarPx 3, and with wideRatio 2.5
			// wideBarPx is (int) 7.5 = 7.
			wideBarPx = (int)(narrowBarPx * wideRatio);
		}

		if(narrowBarPx < 1) {
			//disallow 0 unit bars
			narrowBarPx = 1;
		}

		if(wideBarPx < 2) {
			//disallow 0/1 unit bars
			wideBarPx = 2;
		}
   }

	private int toScaled(double value, int scale) {
		// Truncates toward zero, so 0.0125 inch at resolution 300 gives 3 pixels, not 4.
		return (int)(value * scale);
	}

	/**Paints the barcode at the origin of the given graphics.*/
	public void paint(Graphics graphics) {
		// Always paints at the origin; drawBarcode is the entry point for any other position.
		this.paintAt(graphics, 0, 0);
	}

	private void paintAt(Graphics graphics, int x, int y) {
		// target is the graphics the barcode is laid out on. It is the destination itself, or,
		// when a rotation is set, the offscreen image's graphics, so the result can be turned
		// before it is drawn.
		Graphics target = graphics;
		Image image = null;
		textMarginPx = this.toScaled(textMargin, this.resolution);
		target.setFont(this.captionFont);
		target.getFontMetrics().getHeight();
		target.setFont(this.scaleFont(this.textFont, this.resolution));
		target.getFontMetrics().getHeight();
		if(this.isRotated()) {
			ImageRenderer renderer = new ImageRenderer();
			image = renderer.createImage(this.getSize().width, this.getSize().height);
			target = renderer.getGraphics();
		}

		//Draw the background
		graphics.setColor(backgroundColor);
		graphics.fillRect(x, y, this.getSize().width, this.getSize().height);

		// The translation moves the origin to (x, y) only while layoutAndDraw runs and is undone
		// right after, so the caller's graphics ends up unchanged.
		graphics.translate(x, y);
		this.layoutAndDraw(target);
		graphics.translate(-x, -y);

		//Optionally apply the rotation
		if(rotation != 0) {
			// Crop size for the rotation. The width is the laid-out preferredWidth. The height
			// adds the top margin, the text margin and one bearer bar to barsBottom, plus one
			// quiet zone for the digit-group types and another when text is hidden.
			int width = this.preferredWidth;
			if(!this.showText) {
				textMarginPx = 0;
			}

			int height = barsBottom + topMarginPx + textMarginPx + (int)(bearerBar * this.narrowBarPx);
			if(this.isEanUpc()) {
				height += (int)(quietZone * this.narrowBarPx);
			}

			if(!this.showText) {
				height += (int)(quietZone * this.narrowBarPx);
			}

			// rotateImage clamps the crop to the offscreen image. It returns null for an
			// unsupported angle or a failed pixel grab, and then the unrotated image is drawn
			// instead.
			Image rotated = this.rotateImage(image, rotation, width, height);
			if(rotated == null) {
				graphics.drawImage(image, x, y, null);
				if(BarcodeBase.flowState == 0) {
					return;
				}
			}

			graphics.drawImage(rotated, x, y, null);
		}
	}

	private Font scaleFont(Font font, int scale) {
		// Scales the point size by resolution times 0.027 and keeps the name and style. A 10-point
		// font becomes 81 points at resolution 300 and 19 points at resolution 72.
		return new Font(font.getName(), font.getStyle(), (int)(font.getSize() * scale * .027D));
	}

	protected void layoutAndDraw(Graphics graphics) {
		int flow = BarcodeBase.flowState;
		// For type 18 the bar width is forced into the range 0.0381 to 0.0635 inch, and to at
		// least 0.06 when resolution is below 40; for example, 0.02 at resolution 300 becomes
		// 0.0381. The changes go through setBarWidth, so the new width stays set for later
		// layouts.
		if(this.barcodeType == 18) {
			if(this.resolution < 40 && this.barWidth < .06D) {
				this.setBarWidth(0.06D);
			}

			if(this.barWidth < .0381D) {
				this.setBarWidth(0.0381D);
			}

			if(this.barWidth > .0635D) {
				this.setBarWidth(0.0635D);
			}
		}

		// labelText is cleared before the measuring pass; if it is still empty afterwards, the raw
		// text is used as the label.
		this.labelText = "";
		graphics.setFont(this.captionFont);
		this.captionWidth = graphics.getFontMetrics().stringWidth(STRINGS[4]);
		// Pixel sizes are derived here, before either painter pass, so both passes and the width
		// formulas below use the same values.
		this.calculateSizes();
		this.barWidthPx = this.toScaled(this.barWidth, this.resolution);
		this.spacingPx = this.toScaled(this.spacing, this.resolution);
		this.topMarginPx = this.toScaled(this.topMargin, this.resolution);
		this.bottomMarginPx = this.toScaled(this.bottomMargin, this.resolution);
		this.leftMarginPx = this.toScaled(this.leftMargin, this.resolution);
		this.rightMarginPx = this.toScaled(this.rightMargin, this.resolution);
		graphics.setFont(this.scaleFont(this.textFont, this.resolution));
		graphics.setColor(backgroundColor);
		int width = this.getSize().width;
		int height = this.getSize().height;
		// The fill covers a square whose side is the larger dimension, so a 300 by 120 component
		// is cleared over 300 by 300.
		int side = width;
		if(height > side) {
			side = height;
		}

		graphics.fillRect(0, 0, side, side);
		this.barsEnd = 0;
		// cursorX starts at the left margin and is read after the pass as the right edge of the
		// bars. barsEnd is cleared first so the code can tell whether the pass set it, and it
		// falls back to cursorX when it is still 0.
		this.cursorX = this.leftMarginPx;
		//first pass only measures the bars
		BarPainter.paintBars(this, this.barcodeType, graphics, false);
		if(this.barsEnd == 0) {
			this.barsEnd = this.cursorX;
		}

		// Measured bar width in inches: cursorX 400 with leftMarginPx 30 at resolution 300 gives
		// 370 / 300, about 1.23 inch.
		this.symbolWidth = (double)(this.cursorX - this.leftMarginPx) / this.resolution;
		if(this.labelText.length() == 0) {
			this.labelText = this.text;
		}

		graphics.setFont(this.captionFont);
		this.captionWidth = graphics.getFontMetrics().stringWidth(STRINGS[4]);
		graphics.setFont(this.scaleFont(this.textFont, this.resolution));
		this.textWidth = graphics.getFontMetrics().stringWidth(this.labelText);
		if(this.barcodeType == 18) {
			this.textWidth += this.leftMarginPx;
		}

		// Bars plus both margins plus one quiet zone on each side. Example: cursorX 400, margins
		// of 30 and 30, quietZone 10 and narrowBarPx 3 give 370 + 60 + 60 = 490 pixels.
		int totalWidth = this.cursorX - this.leftMarginPx + (this.leftMarginPx + this.rightMarginPx) + (int)(2.0D * (this.quietZone * this.narrowBarPx));
		if(!this.showText) {
			this.textWidth = 0;
		}

		int groups = 0;
		if(this.groupSize > 0) {
			// One space is added between groups: a 12-character label with groupSize 4 gets 12 / 4
			// - 1 = 2 extra space widths.
			groups = this.labelText.length() / this.groupSize - 1;
		}

		this.textWidth += graphics.getFontMetrics().stringWidth(" ") * groups;
		// Type 18 labels of 20, 25, 29 or 31 characters get 3, 4, 5 or 6 extra space widths; other
		// lengths get none.
		if(this.barcodeType == 18) {
			int spaceWidth = graphics.getFontMetrics().stringWidth(" ");
			if(this.labelText.length() == 31) {
				this.textWidth += 6 * spaceWidth;
			}

			if(this.labelText.length() == 29) {
				this.textWidth += 5 * spaceWidth;
			}

			if(this.labelText.length() == 25) {
				this.textWidth += 4 * spaceWidth;
			}

			if(this.labelText.length() == 20) {
				this.textWidth += 3 * spaceWidth;
			}
		}

		// preferredWidth becomes the largest of the text, caption and bar widths. One of the three
		// tests always holds, and on a tie every matching test assigns the same value.
		if(this.textWidth >= this.captionWidth && this.textWidth >= totalWidth) {
			this.preferredWidth = this.textWidth;
		}

		if(this.captionWidth >= this.textWidth && this.captionWidth >= totalWidth) {
			this.preferredWidth = this.captionWidth;
		}

		if(totalWidth >= this.textWidth && totalWidth >= this.captionWidth) {
			this.preferredWidth = totalWidth;
		}

		// Centers the bar block in the preferred width, then steps past the left margin and one
		// quiet zone. With the numbers above and preferredWidth 600, this gives 300 - 245 + 30 +
		// 30 = 115. Type 18 starts at the left margin instead.
		this.cursorX = this.preferredWidth / 2 - totalWidth / 2 + this.leftMarginPx + (int)(this.quietZone * this.narrowBarPx);
		if(this.barcodeType == 18) {
			this.cursorX = this.leftMarginPx;
		}

		// preferredWidth is at least textWidth and captionWidth, so neither left edge is ever
		// negative.
		int textX = this.preferredWidth / 2 - this.textWidth / 2;
		int captionX = this.preferredWidth / 2 - this.captionWidth / 2;
		this.textMarginPx = (int)(this.textMargin * this.resolution);
		graphics.setFont(this.captionFont);
		graphics.getFontMetrics().getHeight();
		graphics.setFont(this.scaleFont(this.textFont, this.resolution));
		// Chooses preferredHeight; with flowState 0, each path stops at its first matching
		// assignment. With shown text it is bar height + text height + both margins + text margin
		// + two bearer bars, e.g. 187 + 20 + 30 + 30 + 6 + 2 * 6 = 285; types 15 and 16 use
		// symbolHeight times resolution instead and drop the bearer bars. Without text, types 15
		// and 16 use symbolHeight plus 5 pixels plus the margins.
		heightCalc:
		{
			if(this.showText && this.textFont != null) {
				graphics.setFont(this.scaleFont(this.textFont, this.resolution));
				int labelHeight = graphics.getFontMetrics().getHeight();
				if(this.rotation == 0 || this.rotation == 180) {
					this.preferredHeight = this.barHeightPx + labelHeight + this.topMarginPx + this.bottomMarginPx + this.textMarginPx + 2 * (int)(this.bearerBar * this.narrowBarPx);
					if(!this.usesSymbolHeight()) {
						break heightCalc;
					}
					this.preferredHeight = (int)(this.symbolHeight * this.resolution) + labelHeight + this.topMarginPx + this.bottomMarginPx + this.textMarginPx;
					if(flow == 0) {
						break heightCalc;
					}
				}

				this.preferredHeight = this.barHeightPx + labelHeight + this.topMarginPx + this.bottomMarginPx + this.textMarginPx + 2 * (int)(this.bearerBar * this.narrowBarPx);
				if(!this.usesSymbolHeight()) {
					break heightCalc;
				}
				this.preferredHeight = (int)(this.symbolHeight * this.resolution) + labelHeight + this.topMarginPx + this.bottomMarginPx + this.textMarginPx;
				if(flow == 0) {
					break heightCalc;
				}
			}

			if(this.rotation == 0 || this.rotation == 180) {
				uprightCalc:
				{
					if(this.isEanUpc()) {
						this.preferredHeight = this.barHeightPx + this.topMarginPx + this.bottomMarginPx + this.textMarginPx + 2 * (int)(this.bearerBar * this.narrowBarPx);
						if(flow == 0) {
							break uprightCalc;
						}
					}
					this.preferredHeight = this.barHeightPx + this.topMarginPx + this.bottomMarginPx + this.textMarginPx + 2 * (int)(this.bearerBar * this.narrowBarPx);
				}

				if(!this.usesSymbolHeight()) {
					break heightCalc;
				}
				this.preferredHeight = (int)(this.symbolHeight * this.resolution) + 5 + this.topMarginPx + this.bottomMarginPx;
				if(flow == 0) {
					break heightCalc;
				}
			}

			turnedCalc:
			{
				if(this.isEanUpc()) {
					this.preferredHeight = this.barHeightPx + this.topMarginPx + this.bottomMarginPx + this.textMarginPx + 2 * (int)(this.bearerBar * this.narrowBarPx);
					if(flow == 0) {
						break turnedCalc;
					}
				}
				this.preferredHeight = this.barHeightPx + this.topMarginPx + this.bottomMarginPx + this.textMarginPx + 2 * (int)(this.bearerBar * this.narrowBarPx);
			}

			if(this.usesSymbolHeight()) {
				this.preferredHeight = (int)(this.symbolHeight * this.resolution) + 5 + this.topMarginPx + this.bottomMarginPx;
			}
		}

		int textTop = 7;
		int barsStartX = this.cursorX;
		this.barsEnd = 0;
		// Second pass with true, starting at the centered cursorX. barsStartX keeps that start for
		// the prefix characters drawn left of the bars.
		BarPainter.paintBars(this, this.barcodeType, graphics, true);
		if(this.barsEnd == 0) {
			this.barsEnd = this.cursorX;
		}

		// barsBottom starts as the bottom edge of the bars; the text branches below move it below
		// the text.
		this.barsBottom = this.barHeightPx + this.topMarginPx;
		// For 90 and 270, auto size swaps width and height so the component matches the image
		// after rotation.
		if(this.autoSize) {
			if(this.rotation == 0 || this.rotation == 180) {
				this.setSize(this.preferredWidth, this.preferredHeight);
				if(flow != 0) {
					this.setSize(this.preferredHeight, this.preferredWidth);
				}
			} else {
				this.setSize(this.preferredHeight, this.preferredWidth);
			}
		}

		if(this.usesSymbolHeight()) {
			this.barsBottom = (int)(this.symbolHeight * this.resolution) + 1 + this.topMarginPx;
		}

		graphics.setFont(this.scaleFont(this.textFont, this.resolution));
		int textHeight = graphics.getFontMetrics().getHeight();
		this.textWidth = graphics.getFontMetrics().stringWidth(this.labelText);
		graphics.getFontMetrics().getHeight();
		int captionY = textTop + textHeight;
		if(this.showText && this.textFont != null) {
			graphics.setColor(this.textColor);
			textHeight = graphics.getFontMetrics().getHeight();
			int prefixWidth = graphics.getFontMetrics().stringWidth("");
			// The add-on text is centered over addOnStart to addOnEnd, clamped so it never starts
			// left of addOnStart. A 60-pixel span and a 40-pixel string give an offset of 10.
			if((this.twoDigitAddOn || this.fiveDigitAddOn) && (this.barcodeType == 11 || this.barcodeType == 6 || this.barcodeType == 12 || this.barcodeType == 10)) {
				int addOnOffset = (this.addOnEnd - this.addOnStart - graphics.getFontMetrics().stringWidth(this.addOnText)) / 2;
				if(addOnOffset < 0) {
					addOnOffset = 0;
				}

				graphics.drawString(this.addOnText, this.addOnStart + addOnOffset, this.topMarginPx + this.addOnTop - 2);
			}

			int textShift = 0;
			// Type 18 draws its label at the left margin, three row heights down, then returns
			// early after drawing the caption and quiet zones, as each text branch below does.
			if(this.barcodeType == 18) {
				int textLeft = this.leftMarginPx;
				graphics.drawString(this.labelText, textLeft, (int)((int)(0.5D * textHeight) + this.rowHeight * this.resolution * 3.0D + this.textMarginPx + this.topMarginPx));
				this.barsBottom = (int)(this.symbolHeight * this.resolution) + textHeight + 1 + this.topMarginPx;
				this.drawLabel(graphics, captionX, captionY + 5, textHeight);
				this.drawQuietZones(graphics, 0, totalWidth);
				return;
			}

			// Types 15 and 16 place the text under symbolHeight rather than under barHeightPx.
			if(this.usesSymbolHeight()) {
				int centerOffset = (this.barsEnd - this.leftMarginPx - graphics.getFontMetrics().stringWidth(this.labelText)) / 2;
				if(centerOffset < 0) {
					centerOffset = 0;
				}

				graphics.drawString(this.labelText, textX, (int)(this.symbolHeight * this.resolution + (int)(0.5D * textHeight) + this.textMarginPx + this.topMarginPx));
				this.barsBottom = (int)(this.symbolHeight * this.resolution) + textHeight + 1 + this.topMarginPx;
				this.drawLabel(graphics, captionX, captionY, textHeight);
				this.drawQuietZones(graphics, 0, totalWidth);
				return;
			}

			// Type 10 with grouped text and at least 13 characters draws the first character left
			// of the bars. Characters 1 to 6 are centered between leftDigitsStart and
			// leftDigitsEnd, and 7 to 12 between rightDigitsStart and rightDigitsEnd.
			if(this.barcodeType == 10 && this.groupedText && this.labelText.length() >= 13) {
				if(this.labelText == STRINGS[5]) {
					graphics.drawString(this.labelText, textX, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
					if(flow == 0) {
						this.drawLabel(graphics, captionX, captionY, textHeight);
						this.drawQuietZones(graphics, 0, totalWidth);
						return;
					}
				}

				graphics.drawString(this.labelText.substring(0, 1), barsStartX - prefixWidth, this.barHeightPx + this.textMarginPx + this.topMarginPx);
				int leftOffset = (this.leftDigitsEnd - this.leftDigitsStart - graphics.getFontMetrics().stringWidth(this.labelText.substring(1, 7))) / 2;
				if(leftOffset < 0) {
					leftOffset = 0;
				}

				graphics.drawString(this.labelText.substring(1, 7), this.leftDigitsStart + leftOffset, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
				int rightOffset = (this.rightDigitsEnd - this.rightDigitsStart - graphics.getFontMetrics().stringWidth(this.labelText.substring(7, 13))) / 2;
				if(rightOffset < 0) {
					rightOffset = 0;
				}

				graphics.drawString(this.labelText.substring(7, 13), this.rightDigitsStart + rightOffset, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
				this.barsBottom = this.barHeightPx + textHeight + 1 + this.topMarginPx;
				this.drawLabel(graphics, captionX, captionY, textHeight);
				this.drawQuietZones(graphics, 0, totalWidth);
				return;
			}

			// Type 6 with at least 12 characters draws the first character left of the bars.
			// Characters 1 to 5 and 6 to 10 go in the two digit spans, and character 11 sits three
			// pixels right of barsEnd.
			if(this.barcodeType == 6 && this.groupedText && this.labelText.length() >= 12) {
				if(this.labelText == STRINGS[5]) {
					graphics.drawString(this.labelText, textX, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
					if(flow == 0) {
						this.drawLabel(graphics, captionX, captionY, textHeight);
						this.drawQuietZones(graphics, 0, totalWidth);
						return;
					}
				}

				graphics.drawString(this.labelText.substring(0, 1), barsStartX - prefixWidth, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
				int leftOffset = (this.leftDigitsEnd - this.leftDigitsStart - graphics.getFontMetrics().stringWidth(this.labelText.substring(1, 6))) / 2;
				if(leftOffset < 0) {
					leftOffset = 0;
				}

				graphics.drawString(this.labelText.substring(1, 6), this.leftDigitsStart + leftOffset, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
				int rightOffset = (this.rightDigitsEnd - this.rightDigitsStart - graphics.getFontMetrics().stringWidth(this.labelText.substring(6, 11))) / 2;
				if(rightOffset < 0) {
					rightOffset = 0;
				}

				graphics.drawString(this.labelText.substring(6, 11), this.rightDigitsStart + rightOffset, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
				graphics.drawString(this.labelText.substring(11, 12), this.barsEnd + 3, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
				this.barsBottom = this.barHeightPx + textHeight + 1 + this.topMarginPx;
				this.drawLabel(graphics, captionX, captionY, textHeight);
				this.drawQuietZones(graphics, 0, totalWidth);
				return;
			}

			// Type 11 with at least 8 characters has no outside characters: 0 to 3 and 4 to 7 are
			// centered in the left and right spans.
			if(this.barcodeType == 11 && this.groupedText && this.labelText.length() >= 8) {
				if(this.labelText == STRINGS[5]) {
					graphics.drawString(this.labelText, textX, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
					if(flow == 0) {
						this.drawLabel(graphics, captionX, captionY, textHeight);
						this.drawQuietZones(graphics, 0, totalWidth);
						return;
					}
				}

				int leftOffset = (this.leftDigitsEnd - this.leftDigitsStart - graphics.getFontMetrics().stringWidth(this.labelText.substring(0, 4))) / 2;
				if(leftOffset < 0) {
					leftOffset = 0;
				}

				graphics.drawString(this.labelText.substring(0, 4), this.leftDigitsStart + leftOffset, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
				int rightOffset = (this.rightDigitsEnd - this.rightDigitsStart - graphics.getFontMetrics().stringWidth(this.labelText.substring(4, 8))) / 2;
				if(rightOffset < 0) {
					rightOffset = 0;
				}

				graphics.drawString(this.labelText.substring(4, 8), this.rightDigitsStart + rightOffset, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
				this.barsBottom = this.barHeightPx + textHeight + 1 + this.topMarginPx;
				this.drawLabel(graphics, captionX, captionY, textHeight);
				this.drawQuietZones(graphics, 0, totalWidth);
				return;
			}

			// Type 12 with at least 8 characters draws the first character left of the bars.
			// Characters 1 to 6 are centered once across leftDigitsStart to rightDigitsEnd plus 2,
			// and character 7 sits two pixels right of barsEnd.
			if(this.barcodeType == 12 && this.groupedText && this.labelText.length() >= 8) {
				if(this.labelText == STRINGS[5]) {
					graphics.drawString(this.labelText, textX, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
					if(flow == 0) {
						this.drawLabel(graphics, captionX, captionY, textHeight);
						this.drawQuietZones(graphics, 0, totalWidth);
						return;
					}
				}

				graphics.drawString(this.labelText.substring(0, 1), barsStartX - prefixWidth, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
				int middleOffset = (this.rightDigitsEnd + 2 - this.leftDigitsStart - graphics.getFontMetrics().stringWidth(this.labelText.substring(1, 7))) / 2;
				if(middleOffset < 0) {
					middleOffset = 0;
				}

				graphics.drawString(this.labelText.substring(1, 7), this.leftDigitsStart + middleOffset, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
				graphics.drawString(this.labelText.substring(7, 8), this.barsEnd + 2, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
				this.barsBottom = this.barHeightPx + textHeight + 1 + this.topMarginPx;
				this.drawLabel(graphics, captionX, captionY, textHeight);
				this.drawQuietZones(graphics, 0, totalWidth);
				return;
			}

			int centerOffset = (this.barsEnd - this.leftMarginPx - graphics.getFontMetrics().stringWidth(this.labelText)) / 2;
			if(this.labelText == STRINGS[5]) {
				graphics.drawString(this.labelText, textX, this.barHeightPx + this.textMarginPx + textShift + this.topMarginPx);
				if(flow == 0) {
					this.drawLabel(graphics, captionX, captionY + (int)(this.bearerBar * this.narrowBarPx), textHeight);
					this.drawQuietZones(graphics, 0, totalWidth);
					return;
				}
			}

			if(centerOffset < 0) {
				centerOffset = 0;
			}

			// Default text is centered at textX, with its baseline half a text height below the
			// bars, lowered further by the text margin and one bearer bar.
			graphics.drawString(this.labelText, textX, this.barHeightPx + (int)(0.5D * textHeight) + this.textMarginPx + this.topMarginPx + (int)(this.bearerBar * this.narrowBarPx));
			this.barsBottom = this.barHeightPx + textHeight + 1 + this.topMarginPx + (int)(this.bearerBar * this.narrowBarPx);
		}

		// Reached after the default text and when text is hidden; the quiet zone and bearer
		// rectangles are drawn last, on top of everything else.
		this.drawLabel(graphics, captionX, captionY + (int)(this.bearerBar * this.narrowBarPx), textHeight);
		this.drawQuietZones(graphics, 0, totalWidth);
	}

	/**Rotates the image by 90, 180 or 270 degrees, cropped to the given size; returns null otherwise or on failure.*/
	protected Image rotateImage(Image image, int angle, int width, int height) {
		int flow = BarcodeBase.flowState;
		int sourceWidth = image.getWidth(null);
		int sourceHeight = image.getHeight(null);
		// The crop is clamped to the source, so a request for 500 by 400 from a 300 by 200 image
		// becomes 300 by 200.
		if(width > sourceWidth) {
			width = sourceWidth;
		}

		if(height > sourceHeight) {
			height = sourceHeight;
		}

		//set up a memory image
		int[] source = new int[sourceWidth * sourceHeight];
		int[] target = new int[width * height];
		// PixelGrabber copies the whole source row by row with scansize sourceWidth, so pixel
		// (column, row) lands at row * sourceWidth + column.
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, sourceWidth, sourceHeight, source, 0, sourceWidth);

		//now grab the pixels from the image
		try {
			// An interrupted grab yields null, and paintAt then draws the unrotated image.
			grabber.grabPixels();
		} catch (InterruptedException e) {
			return null;
		}

		//128 is the abort flag of the grab status
		if((grabber.getStatus() & ImageObserver.ABORT) != 0) {
			return null;
		}

		// Example for 90 with a 4 by 2 crop: source (column 0, row 0) goes to index 2 * 3 + 0 = 6.
		// That is row 3, column 0 of a result 2 wide and 4 tall, so the top-left pixel ends at the
		// bottom-left and the output is height by width.
		if(angle == 90) {
			for(int column = 0; column < width; ++column) {
				for(int row = 0; row < height; ++row) {
					target[height * (width - (column + 1)) + row] = source[row * sourceWidth + column];
					if(flow != 0) {
						break;
					}
				}

				if(flow != 0) {
					break;
				}
			}

			return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(height, width, target, 0, height));
		}

		// For 180 both axes are mirrored and the width by height shape is kept, so pixel (0, 0)
		// goes to the last index, the bottom-right corner.
		if(angle == 180) {
			for(int column = 0; column < width; ++column) {
				for(int row = 0; row < height; ++row) {
					target[(height - (row + 1)) * width + (width - (column + 1))] = source[row * sourceWidth + column];
					if(flow != 0) {
						break;
					}
				}

				if(flow != 0) {
					break;
				}
			}

			return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, target, 0, width));
		}

		// For 270, (column, row) goes to row column, column height - row - 1 of a result height
		// pixels wide, so the top-left pixel ends at the top-right.
		if(angle == 270) {
			for(int column = 0; column < width; ++column) {
				for(int row = 0; row < height; ++row) {
					target[height * column + (height - (row + 1))] = source[row * sourceWidth + column];
					if(flow != 0) {
						break;
					}
				}

				if(flow != 0) {
					break;
				}
			}

			return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(height, width, target, 0, height));
		}

		// Any other angle, including 0, gives null.
		return null;
	}

	/**
	 * Draws the quiet zone markers and bearer bars around the bars laid out
	 * by {@link #layoutAndDraw(Graphics)}. Types without quiet zones or bearer
	 * bars have both reset to 0.
	 */
	protected void drawQuietZones(Graphics graphics, int unused, int totalWidth) {
		// For types 15, 16 and 18, both the working values and the settings reported by the
		// getters are zeroed. These types then keep no quiet zone or bearer bar until the values
		// are set again.
		if(this.usesSymbolHeight() || this.barcodeType == 18) {
			this.bearerBar = 0;
			this.quietZone = 0;
			this.bearerBarSetting = 0;
			this.quietZoneSetting = 0;
		}

		int quietZonePx = (int)(this.quietZone * this.narrowBarPx);
		int bearerBarPx = (int)(this.bearerBar * this.narrowBarPx);
		int extraHeight = 0;
		int barsLeft = this.cursorX + this.leftMarginPx + quietZonePx;
		graphics.setColor(this.frameColor);
		if(this.isEanUpc()) {
			extraHeight = graphics.getFontMetrics().getHeight();
		}

		if(this.quietZone > 0.0D) {
			// The floor is written only to the inch fields. leftMarginPx and rightMarginPx were
			// already derived in this pass, so wider margins take effect at the next layout.
			double minimumMargin = 10 * this.barWidth;
			if(this.leftMargin < minimumMargin) {
				this.leftMargin = minimumMargin;
			}

			if(this.rightMargin < minimumMargin) {
				this.rightMargin = minimumMargin;
			}

			// Two rectangles, each quietZonePx wide: one at cursorX plus the right margin, and one
			// placed totalWidth minus a zone width to its left. Digit-group types make them one
			// font height taller.
			graphics.fillRect(this.cursorX + this.rightMarginPx, this.topMarginPx, quietZonePx, this.barHeightPx + this.extraBarHeightPx + extraHeight);
			graphics.fillRect(this.cursorX + this.rightMarginPx + quietZonePx - totalWidth, this.topMarginPx, quietZonePx, this.barHeightPx + this.extraBarHeightPx + extraHeight);
		}

		if(this.bearerBar > 0.0D) {
			// Bearer bars start at the left rectangle's x and span totalWidth, one at the top
			// margin and one below the bars and the extra font height.
			graphics.fillRect(this.cursorX + this.rightMarginPx + quietZonePx - totalWidth, this.topMarginPx, totalWidth, bearerBarPx);
			graphics.fillRect(this.cursorX + this.rightMarginPx + quietZonePx - totalWidth, this.topMarginPx + this.barHeightPx + extraHeight, totalWidth, bearerBarPx);
		}
	}

	protected void drawLabel(Graphics graphics, int x, int top, int textHeight) {
		// Draws the caption STRINGS[4] in Barcode's caption font and color at x, one font height
		// below the top margin. With flowState 0, types other than 15, 16 and the digit-group
		// types draw it one textHeight higher when text is hidden. Each path ends by restoring the
		// scaled text font and textColor on the graphics.
		int flow = BarcodeBase.flowState;
		graphics.setFont(Barcode.captionDrawFont);
		graphics.setColor(Barcode.captionColor);
		int height = graphics.getFontMetrics().getHeight();
		if(this.usesSymbolHeight()) {
			graphics.drawString(STRINGS[4], x, height + this.topMarginPx);
			if(flow == 0) {
				graphics.setFont(this.scaleFont(this.textFont, this.resolution));
				graphics.setColor(this.textColor);
				return;
			}
		}

		if(this.showText) {
			graphics.drawString(STRINGS[4], x, height + this.topMarginPx);
			if(flow == 0) {
				graphics.setFont(this.scaleFont(this.textFont, this.resolution));
				graphics.setColor(this.textColor);
				return;
			}
		}

		if(this.isEanUpc()) {
			graphics.drawString(STRINGS[4], x, height + this.topMarginPx);
			if(flow != 0) {
				graphics.drawString(STRINGS[4], x, height + this.topMarginPx - textHeight);
			}
		} else {
			graphics.drawString(STRINGS[4], x, height + this.topMarginPx - textHeight);
		}

		graphics.setFont(this.scaleFont(this.textFont, this.resolution));
		graphics.setColor(this.textColor);
	}

	/**
	 * Draws the barcode with its background to the given graphics at the given position.
	 * @param graphics The destination that the image will be drawn to.
	 * @param x The x position of the barcode (upper left).
	 * @param y The y position of the barcode (upper left).
	 */
	public void drawBarcode(Graphics2D graphics, int x, int y) {
		// Unlike paint, draws at an offset; the component's own size still sets the area filled
		// with the background.
		this.paintAt(graphics, x, y);
	}

	/**
	 * Indicates to internal methods that the bar code image
	 * should be rotated on angle other than 0.
	 */
	private boolean isRotated() {
		return rotation != 0;
	}

	/**
	 * Indicates the barcode types whose text is split into digit groups.
	 */
	private boolean isEanUpc() {
		return barcodeType == 11 || barcodeType == 10 || barcodeType == 12 || barcodeType == 6;
	}

	/**
	 * Indicates the barcode types whose height comes from the symbol height.
	 */
	private boolean usesSymbolHeight() {
		return barcodeType == 15 || barcodeType == 16;
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean value) {
		filled = value;
	}

	/**Sets the quiet zone, limited to 0..10.*/
	public void setQuietZone(double value) {
		// Example: 12 becomes 10 and -1 becomes 0. For types 15, 16 and 18, quietZone keeps the
		// clamped value while getQuietZone reports 0, until drawQuietZones zeroes it during
		// layout. The test uses the current barcodeType, so setType must come first for it to
		// apply.
		if(value < 0.0D) {
			value = 0.0D;
		}

		if(value > 10.0D) {
			value = 10.0D;
		}

		quietZoneSetting = value;
		quietZone = value;
		if(this.usesSymbolHeight() || this.barcodeType == 18) {
			quietZoneSetting = 0.0D;
		}

		this.invalidate();
	}

	public double getQuietZone() {
		return this.quietZoneSetting;
	}

	/**Sets the bearer bar width, limited to 0..10.*/
	public void setBearerBarWidth(double value) {
		// Same clamping as setQuietZone. For types 15, 16 and 18, getBearerBarWidth reports 0
		// while bearerBar keeps the value until layout zeroes it, and this also depends on setType
		// having been called first.
		if(value < 0.0D) {
			value = 0.0D;
		}

		if(value > 10.0D) {
			value = 10.0D;
		}

		bearerBarSetting = value;
		bearerBar = value;
		if(this.barcodeType == 15 || this.barcodeType == 16 || this.barcodeType == 18) {
			bearerBarSetting = 0.0D;
		}

		this.invalidate();
	}

	public double getBearerBarWidth() {
		return this.bearerBarSetting;
	}

}
