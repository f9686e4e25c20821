package com.daldario.barcode.render;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;

/**
 * The component state of {@link BarcodePanel}: its settings (sizes in inches),
 * the pixel layout of the last paint, and the tables of the Intelligent Mail encoder.
 */
public class BarcodeBase extends Canvas {

	/**Flow flag; always 0.*/
	public static int flowState;

	/**Intelligent Mail character tables (2 of 13 and 5 of 13) and the codeword remainders.*/
	public static boolean table2Ready;
	/**
	 * These are static, so all panels share the tables. 78 and 1287 are the counts of 2 of 13 and
	 * 5 of 13 choices.
	 */
	public static boolean table5Ready;
	public static int table2Count;
	public static int table5Count;
	public static int table2Size = 78;
	public static int table5Size = 1287;
	public static int[] table2;
	public static int[] table5;
	public static int[] table2Data;
	public static int[] table5Data;
	public static int remainder;
	public static double[][] codewords = new double[10][2];

	protected int barcodeType;
	protected String text = "";
	protected String labelText = "";
	protected String addOn = "";
	protected String addOnText = "";
	protected boolean showLabel;
	protected boolean borderVisible;
	protected boolean autoSize = true;
	protected boolean showText = true;
	protected boolean filled;
	protected boolean groupedText;
	protected boolean twoDigitAddOn;
	protected boolean fiveDigitAddOn;

	//sizes in inches
	protected double barWidth = 0.03;
	protected double narrowBar;
	protected double wideBar;
	protected double wideRatio = 3.0;
	protected double heightRatio = 0.15;
	protected double barHeight;
	protected double symbolWidth;
	protected double symbolHeight;
	protected double rowHeight;
	protected double textMargin = 0.2;
	protected double spacing;
	protected double leftMargin = 0.2;
	protected double rightMargin = 0.2;
	protected double topMargin = 0.1;
	protected double bottomMargin = 0.1;
	protected double quietZone;
	protected double quietZoneSetting;
	protected double bearerBar;
	protected double bearerBarSetting;

	/**Pixels per inch.*/
	protected int resolution = 72;

	//pixel layout
	protected int barHeightPx;
	protected int narrowBarPx;
	protected int wideBarPx;
	protected int barWidthPx;
	protected int spacingPx;
	protected int textMarginPx;
	protected int topMarginPx;
	protected int bottomMarginPx;
	protected int leftMarginPx;
	protected int rightMarginPx;
	protected int barsBottom;
	protected int preferredWidth;
	protected int preferredHeight;
	protected int captionWidth;
	protected int textWidth;
	protected int groupSize;
	/**
	 * BarPainter and BaseEncoder advance this while laying out bars, and it ends at the end of the
	 * symbol.
	 */
	protected int cursorX;
	protected int barsEnd;
	protected int addOnStart;
	protected int addOnEnd;
	protected int addOnTop;
	protected int leftDigitsStart;
	protected int leftDigitsEnd;
	protected int rightDigitsStart;
	protected int rightDigitsEnd;
	protected int extraBarHeightPx;

	/**Lower end of the Intelligent Mail bar being drawn, and the encoder's working number.*/
	protected int barEnd;
	protected int[] binaryData;

	protected char startChar = 'A';
	/**
	 * Codabar guards default to 'A', index 16 of the Codabar characters.
	 */
	protected char leftGuard = 'A';
	protected char rightGuard = 'A';

	/**Rotation in degrees.*/
	protected int rotation;

	protected Font textFont = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
	protected Font captionFont = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
	protected Color backgroundColor = Color.white;
	protected Color textColor = Color.black;
	protected Color frameColor = Color.black;

	/**The width of the narrow bar (module) in inches.*/
	public void setBarWidth(double value) {
		barWidth = value;
		// The component is marked invalid so AWT lays it out again for the new size.
		invalidate();
	}
}
