/*
 * Works out pixel geometry for a barcode from an encoder's run list and paints bars,
 * human-readable characters and label lines onto a canvas. render fixes the order. prepare reads
 * the label and the encoder sizes, computeScale fits the module grid into the target rectangle,
 * initText picks fonts and reserves label space, and layoutGuards turns the text placement bits
 * into vertical offsets. Then layoutBars fills bars and records horizontal markers, and drawText
 * or drawSupplement places characters at those markers. Each step reads the instance fields set by
 * the steps before it, and the option bits are rewritten along the way; the descriptions below
 * follow the paths taken when BuildFlags.value is zero.
 */
package com.daldario.barcode.symbology;

import com.daldario.barcode.Barcode;

// Lays out and paints a barcode: the bars, the human-readable characters and optional extra text lines.
class BarcodeLayout
{
    /**
     * Supplies encoder data, label and text, and receives the computed quiet, main and text
     * rectangles.
     */
    protected PainterContext symbol;
    protected BarcodeCanvas painter;
    /**
     * Option bit set; prepare and layoutGuards add and clear bits, so later steps see the
     * placement that was actually chosen, not only what the caller passed.
     */
    protected long options;
    /**
     * Target rectangle given by the caller; symbolArea is the part actually used, and contentArea
     * is symbolArea minus any label band.
     */
    Rect barcodeArea;
    Rect symbolArea;
    Rect contentArea;
    /**
     * Pixels per module as a ratio: an integer width over 1, or the exact area width over the
     * module count when stretching is requested.
     */
    int scaleNumerator, scaleDenominator;
    /**
     * In both computeScale branches these equal the scale pair; layoutGuards scales encoder
     * offsets with them, and a non-positive denominator makes layoutBars and drawText negate their
     * vertical offsets.
     */
    int scaledNumerator, scaledDenominator;
    /**
     * Multiplier applied to encoder parameters 1, 2 and 4 before they are scaled to pixels.
     */
    int symbolUnits;
    int modulesPerSymbol;
    /**
     * By their use in layoutBars, leftMargin is the top offset of ordinary bars and bottomMargin
     * their bottom offset, while runs with style bit 0x10 end topMargin above the content bottom.
     */
    int topMargin;
    int bottomMargin;
    /**
     * Distance from the content bottom to the bottom of the secondary text box when that text sits
     * below the bars.
     */
    int textOffsetY;
    int leftOffset, leftMargin;
    /**
     * Top and bottom offsets of runs with style bit 0x08; the primary text box sits between
     * leftInset and leftTextMargin at the top, or between rightTextMargin and rightInset at the
     * bottom.
     */
    int leftTextMargin, rightTextMargin;
    int leftInset, rightInset;
    /**
     * Horizontal markers, held in module units while layoutBars scans the runs and converted to
     * pixels after the scan; drawText positions characters with them.
     */
    int firstBarX, lastBarX, firstDigitX, lastDigitX;
    int firstTextX, groupStartX1, groupStartX2, groupEndX2, groupStartX3, groupEndX3, leftDigitsStartX, leftDigitsEndX, rightDigitsStartX, rightDigitsEndX;
    /**
     * primaryFont is the canvas font at layout time; secondaryFont is an 80% copy used for outer
     * digits of some symbologies.
     */
    Font2 primaryFont, secondaryFont;
    TextMetrics fontMetrics;
    ColorValue foregroundColor;
    ColorValue backgroundColor;
    /**
     * Pixel height reserved for label lines; drawText spaces each label line at
     * textHeight/lineCount.
     */
    int textHeight;
    boolean textAtTop;
    Font2 labelFont;
    int lineCount;
    // text anchor flags used by drawTextLine and layoutTextBlock
    static final int ANCHOR_LEFT = 1;
    static final int ANCHOR_RIGHT = 2;
    static final int ANCHOR_HCENTER = 4;
    static final int ANCHOR_TOP = 8;
    static final int ANCHOR_BASELINE = 16;
    static final int ANCHOR_BOTTOM = 32;
    static final int ANCHOR_VCENTER = 64;
    /**
     * Built once when the class loads; drawSupplement puts it between the encoded text and the
     * input text.
     */
    private static final String separator = decode("".toCharArray());

    /**
     * Allocates fresh bound rectangles on the context so layoutBars and storeSymbolArea can fill
     * them in place; the current canvas color becomes the bar color.
     */
    BarcodeLayout(PainterContext s, BarcodeCanvas p, Rect r, long options, ColorValue background) {
        symbol = s;
        painter = p;
        barcodeArea = r;
        this.options = options;
        backgroundColor = background;
        foregroundColor = painter.getColor();
        symbol.quietBounds = new Rect();
        symbol.mainBounds = new Rect();
        symbol.textBounds = new Rect();
    }

    /**
     * Computes value*numerator/denominator in long arithmetic so large pixel products do not
     * overflow int, truncating toward zero; for example scale(7,3,2) gives 10, and a zero
     * denominator throws ArithmeticException.
     */
    static int scale(int value, int numerator, int denominator) {
        return (int) (((long) value * numerator) / denominator);
    }

    /**
     * modulesPerSymbol must already be set by prepare, because both branches divide by it.
     */
    protected void computeScale() {
        int flag = BuildFlags.value;

        // Stretch mode: the whole area width is spread over the modules with a fractional ratio,
        // so 200 pixels over 95 modules gives scale(x,200,95) and the bars fill the width exactly.
        if ((options & 0x20000L) != 0L) {
            Rect r = new Rect(barcodeArea);
            scaleNumerator = r.width;
            scaleDenominator = modulesPerSymbol;
            scaledNumerator = scaleNumerator;
            scaledDenominator = scaleDenominator;
            symbolArea = new Rect(r);
            contentArea = new Rect(symbolArea);
        } else {
            Rect r = new Rect(barcodeArea);
            // Integer module width with a floor of 1: a width of 200 over 95 modules gives 2
            // pixels per module and a used width of 190. An area narrower than the module count
            // still gets 1 pixel, so the used width can exceed the area.
            scaleNumerator = r.width/modulesPerSymbol;
            if (scaleNumerator==0) scaleNumerator++;
            scaleDenominator = 1;
            scaledNumerator = scaleNumerator;
            if (scaledNumerator == 0)
                ++scaledNumerator;
            scaledDenominator = 1;
            int scaledWidth = scaleNumerator*modulesPerSymbol/scaleDenominator;
            do {
                // Bit 0x2 right-aligns the shrunken rectangle: with 200 available and 190 used, x
                // moves right by 10 and the bit-0x4 check is skipped.
                if ((options & 2L) != 0L) {
                    r.setBounds(r.x + (r.width-scaledWidth),r.y,scaledWidth,r.height);
                    if (flag == 0) break;
                }
                // Bit 0x4 centers horizontally, moving x by half the spare width (5 in the
                // example); with neither bit set the rectangle keeps its left edge and only
                // narrows.
                if ((options & 4L) != 0L) {
                    r.setBounds(r.x + ((r.width-scaledWidth)/2),r.y,scaledWidth,r.height);
                    if (flag != 0) r.setSize(scaledWidth,r.height);
                } else {
                    r.setSize(scaledWidth,r.height);
                }
            } while (false);
            do {
                // Bit 0x1000 shrinks the height by the same factor as the width: a height of 100
                // with 190 of 200 pixels used becomes 95. Bit 0x4000 then bottom-aligns, or bit
                // 0x8000 centers vertically; otherwise the top stays put.
                if ((options & 0x1000L) != 0L) {
                    r.setSize(r.width,(int)((long)r.height*r.width/barcodeArea.width));
                    int yOffset = barcodeArea.height - r.height;
                    if ((options & 0x4000L) != 0L) {
                        r.setLocation(r.x,r.y + yOffset);
                        if (flag == 0) break;
                    }
                    if ((options & 0x8000L) == 0L) break;
                    r.setLocation(r.x,r.y + yOffset/2);
                }
            } while (false);
            // Both rectangles start equal; layoutHumanText later takes the label band out of
            // contentArea only.
            symbolArea = new Rect(r);
            contentArea = new Rect(symbolArea);
        }
    }

    // Computes the vertical margins of the bars and of the human-readable text from the text placement options.
    protected void layoutGuards() {
        int flag = BuildFlags.value;

        // ttw1 is one full text line (max ascent plus descent). ttw2 trims part of the descent: a
        // fifth when the font has no leading, three quarters otherwise. With ascent 10 and descent
        // 4, ttw1 is 14, and ttw2 is 14 without leading or 11 with leading.
        SymbolAccessor accessor = symbol.getEncoderInstance();
        int accessorOptions = accessor.getOptions();
        int ttw1 = (fontMetrics.getMaxAscent()+fontMetrics.getDescent());
        int ttw2 = (fontMetrics.getMaxAscent()+fontMetrics.getDescent()) - (fontMetrics.getLeading() == 0 ? (fontMetrics.getDescent()/5) : (fontMetrics.getDescent()*3/4));
        // Encoder parameters 2 and 4, in symbol units, become pixel offsets tlo and tro.
        int tlon = accessor.getParam(2)*symbolUnits;
        int tron = accessor.getParam(4)*symbolUnits;
        int tlo = scale(tlon,scaledNumerator,scaledDenominator);
        int tro = scale(tron,scaledNumerator,scaledDenominator);
        // Encoder bit 0x800 without option 0x10 selects the layout whose 0x10-style runs reach
        // lower than ordinary bars, because bottomMargin ends up larger than topMargin there. The
        // remaining branches handle plain layouts.
        if ((accessorOptions & 0x800) != 0 && (options & 0x10L) == 0L) {
            // Option 0x20 (no secondary text): the 0x10-style runs drop half an ascent below the
            // others. Bit 0x40 leaves no primary text, 0x100 puts it under the bars, and otherwise
            // bit 0x80 is recorded and the text goes on top.
            if ((options & 0x20L) != 0L) {
                topMargin = tro;
                bottomMargin = tro + fontMetrics.getMaxAscent()/2;
                leftMargin = tlo;
                if ((options & 0x40L) != 0L) {
                    rightTextMargin = topMargin;
                    leftTextMargin = leftMargin;
                    if (flag == 0) return;
                }
                if ((options & 0x100L) != 0L) {
                    rightInset = topMargin;
                    rightTextMargin = topMargin + ttw1;
                    leftTextMargin = leftMargin;
                    if (flag == 0) return;
                }
                options |= 0x80L;
                leftInset = leftMargin;
                leftTextMargin = leftInset + ttw1;
                rightTextMargin = topMargin;
                if (flag == 0) return;
            }
            // Option 0x200 puts the secondary text above the bars: the bars start one text line
            // below tlo, and the primary text sub-cases repeat the pattern above.
            if ((options & 0x200L) != 0L) {
                leftOffset = tlo;
                leftMargin = leftOffset + ttw1;
                topMargin = tro;
                bottomMargin = topMargin + fontMetrics.getMaxAscent() - fontMetrics.getAscent()/2;
                if ((options & 0x40L) != 0L) {
                    rightTextMargin = topMargin;
                    leftTextMargin = leftMargin;
                    if (flag == 0) return;
                }
                if ((options & 0x100L) != 0L) {
                    rightInset = topMargin;
                    rightTextMargin = rightInset + ttw1;
                    leftTextMargin = leftMargin;
                    if (flag == 0) return;
                }
                options |= 0x80L;
                rightTextMargin = topMargin;
                leftInset = leftOffset;
                leftTextMargin = leftMargin;
                if (flag == 0) return;
            }
            // Default: the secondary text goes below the bars, and bit 0x400 records this for
            // drawText. Ordinary bars stop ttw2 above textOffsetY, and 0x10-style runs extend half
            // of ttw2 further down.
            options |= 0x400L;
            textOffsetY = tro;
            leftMargin = tlo;
            // With custom text, and BuildFlags.value zero, ordinary bars leave a full line plus
            // descent and half an ascent, so a custom string gets more room than digit groups.
            if (symbol.customText != null) {
                topMargin = textOffsetY + ttw1;
                bottomMargin = topMargin + fontMetrics.getDescent() + fontMetrics.getAscent()/2;
                if (flag != 0) {
                    bottomMargin = textOffsetY + ttw2;
                    topMargin = bottomMargin - ttw2/2;
                }
            } else {
                bottomMargin = textOffsetY + ttw2;
                topMargin = bottomMargin - ttw2/2;
            }
            if ((options & 0x40L) != 0L) {
                rightTextMargin = topMargin;
                leftTextMargin = leftMargin;
                if (flag == 0) return;
            }
            if ((options & 0x100L) != 0L) {
                rightInset = textOffsetY;
                rightTextMargin = bottomMargin;
                leftTextMargin = leftMargin;
                if (flag == 0) return;
            }
            options |= 0x80L;
            leftInset = leftMargin;
            leftTextMargin = leftInset + ttw1;
            rightTextMargin = topMargin;
            if (flag == 0) return;
        }
        // From here on the encoder layout does not apply, and every bar shares one bottom offset
        // (topMargin equals bottomMargin).
        if ((options & 0x20L) != 0L) {
            if ((options & 0x40L) != 0L) {
                rightTextMargin = tro;
                leftTextMargin = tlo;
                topMargin = tro;
                bottomMargin = tro;
                leftMargin = tlo;
                if (flag == 0) return;
            }
            if ((options & 0x100L) != 0L) {
                rightInset = tro;
                rightTextMargin = rightInset + ttw1;
                leftTextMargin = tlo;
                topMargin = rightInset;
                bottomMargin = topMargin;
                leftMargin = tlo;
                if (flag == 0) return;
            }
            options |= 0x80L;
            leftInset = tlo;
            leftTextMargin = leftInset + ttw1;
            rightTextMargin = tro;
            topMargin = rightTextMargin;
            bottomMargin = rightTextMargin;
            leftMargin = leftInset;
            if (flag == 0) return;
        }
        if ((options & 0x200L) != 0L) {
            if ((options & 0x40L) != 0L) {
                leftOffset = tlo;
                leftMargin = leftOffset + ttw1;
                topMargin = tro;
                bottomMargin = tro;
                rightTextMargin = topMargin;
                leftTextMargin = leftMargin;
                if (flag == 0) return;
            }
            if ((options & 0x100L) != 0L) {
                rightInset = tro;
                rightTextMargin = rightInset + ttw1;
                leftOffset = tlo;
                leftMargin = leftOffset + ttw1;
                topMargin = rightInset;
                bottomMargin = topMargin;
                leftTextMargin = leftMargin;
                if (flag == 0) return;
            }
            options |= 0x80L;
            leftOffset = tlo;
            leftMargin = leftOffset + ttw1;
            topMargin = tro;
            bottomMargin = tro;
            leftInset = leftOffset;
            leftTextMargin = leftMargin;
            rightTextMargin = topMargin;
            if (flag == 0) return;
        }
        // Plain default: the secondary text goes below and every bar stops one full line above
        // tro.
        options |= 0x400L;
        if ((options & 0x40L) != 0L) {
            textOffsetY = tro;
            topMargin = textOffsetY + ttw1;
            bottomMargin = topMargin;
            leftMargin = tlo;
            leftTextMargin = leftMargin;
            rightTextMargin = topMargin;
            if (flag == 0) return;
        }
        if ((options & 0x100L) != 0L) {
            textOffsetY = tro;
            topMargin = textOffsetY + ttw1;
            bottomMargin = topMargin;
            leftMargin = tlo;
            rightInset = textOffsetY;
            leftTextMargin = leftMargin;
            rightTextMargin = topMargin;
            if (flag == 0) return;
        }
        options |= 0x80L;
        textOffsetY = tro;
        topMargin = textOffsetY + ttw1;
        bottomMargin = topMargin;
        leftInset = tlo;
        leftTextMargin = leftInset + ttw1;
        leftMargin = leftInset;
        rightTextMargin = topMargin;
    }

    /**
     * The order matters: computeScale needs modulesPerSymbol from prepare, layoutGuards needs the
     * fonts from initText and the scale from computeScale, and drawText needs the pixel markers
     * from layoutBars.
     */
    void render() {
        prepare();
        computeScale();
        initText();
        layoutGuards();
        ShapeHolder saveClip = null;
        // Bit 0x200000 clips painting to the caller's rectangle unless bit 0x10000 is set; the
        // previous clip is restored before returning.
        if (((options & 0x200000L) != 0L) && ((options & 0x10000L) == 0L)) {
            saveClip = painter.getClip();
            painter.clipRect((barcodeArea.x),(barcodeArea.y),(barcodeArea.width),(barcodeArea.height));
        }
        layoutBars();
        // Bits 0x10000 and 0x1000000 suppress all text, and bit 0x800000 replaces the normal text
        // with the single centered line from drawSupplement.
        if (((options & 0x10000L) == 0L) && ((options & 0x1000000L) == 0L)) {
            if ((options & 0x800000L) != 0L) {
                drawSupplement();
                if (BuildFlags.value != 0) {
                    drawText();
                }
            } else {
                drawText();
            }
        }
        if (saveClip != null) {
            painter.setClip(saveClip);
        }
        storeSymbolArea();
    }

    /**
     * Draws chars offset..offset+l at an anchor point. With ANCHOR_TOP the anchor is the text top
     * (dy is the max ascent), with ANCHOR_BOTTOM it is the descent bottom, with ANCHOR_VCENTER it
     * is the middle, and otherwise it is the baseline.
     */
    static void drawTextLine(BarcodeCanvas painter,char[] text,int offset,int l,int anchorX,int anchorY,TextMetrics fontMetrics,int options) {
        int flag = BuildFlags.value;

        int dy;
        do {
            if ((options & ANCHOR_TOP) != 0) {
                dy = fontMetrics.getMaxAscent();
                if (flag == 0) break;
            }
            if ((options & ANCHOR_BOTTOM) != 0) {
                dy = -fontMetrics.getDescent();
                if (flag == 0) break;
            }
            if ((options & ANCHOR_VCENTER) != 0) {
                dy = (fontMetrics.getMaxAscent()+fontMetrics.getDescent())/2 - fontMetrics.getDescent();
                if (flag != 0) dy = 0;
            } else {
                dy = 0;
            }
        } while (false);
        // Horizontal anchoring shifts by the measured width: with a width of 30 and anchorX 100,
        // ANCHOR_RIGHT draws at 70, ANCHOR_HCENTER at 85, and the left or default case at 100.
        int tw = fontMetrics.measureWidth(text,offset,l);
        int dx;
        if ((options & ANCHOR_RIGHT) != 0) {
            dx = -tw;
            if (flag == 0) {
                painter.drawChars(text,offset,l,(anchorX + dx),(anchorY + dy));
                return;
            }
        }
        if ((options & ANCHOR_HCENTER) != 0) {
            dx = -tw/2;
            if (flag != 0) dx = 0;
        } else {
            dx = 0;
        }
        painter.drawChars(text,offset,l,(anchorX + dx),(anchorY + dy));
    }

    protected void layoutBars() {
        int flag = BuildFlags.value;

        Rect xl = new Rect();
        int accessorOptions = symbol.getEncoderInstance().getOptions();
        // The background is painted under the used symbol area, and under the whole caller
        // rectangle too when bit 0x400000 is set, before any bar is drawn; the foreground color is
        // then restored for the bars.
        if (backgroundColor != null) {
            painter.setColor(backgroundColor);
            xl.set(symbolArea);
            painter.fillRect((xl.x),(xl.y),(xl.width),(xl.height));
            if ((options & 0x400000L) != 0L) {
                xl.set(barcodeArea);
                painter.fillRect((xl.x),(xl.y),(xl.width),(xl.height));
            }
            painter.setColor(foregroundColor);
        }
        // -1 marks a position not seen yet; the transition logic below tests for it to find the
        // first occurrence of each guard edge.
        firstBarX = -1;
        lastBarX = -1;
        firstDigitX = -1;
        lastDigitX = -1;
        firstTextX = -1;
        groupStartX1 = -1;
        groupStartX2 = -1;
        groupEndX2 = -1;
        groupStartX3 = -1;
        groupEndX3 = -1;
        leftDigitsStartX = -1;
        leftDigitsEndX = -1;
        rightDigitsStartX = -1;
        rightDigitsEndX = -1;
        int prevRunLength = 0;
        int prevRunPosition = 0;
        int oldStyle = 0;
        // Each run gives a module position, a module length and style bits; bit 0x08 marks runs
        // that bound the primary text, and bit 0x10 marks runs that take the alternate bottom
        // offset.
        RunIterator i = symbol.createIterator(1);
        Run r = new Run();
        while (i.fillNextRun(r)) {
            int lx = r.position;
            int ly = r.length;
            int style = r.flags;
            int topOffsetStyle;
            int btm;
            do {
                if ((style & 8) != 0) {
                    topOffsetStyle = leftTextMargin;
                    btm = rightTextMargin;
                    if (flag == 0) break;
                }
                if ((style & 0x10) != 0) {
                    topOffsetStyle = leftMargin;
                    btm = topMargin;
                    if (flag != 0) {
                        topOffsetStyle = leftMargin;
                        btm = bottomMargin;
                    }
                } else {
                    topOffsetStyle = leftMargin;
                    btm = bottomMargin;
                }
            } while (false);
            // Module positions become pixels through the scale pair; the vertical extent comes
            // from the top and bottom offsets chosen above for this run's style.
            xl.x = (contentArea.x + (scale(lx,scaleNumerator,scaleDenominator)));
            xl.width = (scale(ly,scaleNumerator,scaleDenominator));
            xl.y = (contentArea.y + (scaledDenominator <= 0 ? -topOffsetStyle : topOffsetStyle));
            xl.height = (contentArea.y + contentArea.height - (scaledDenominator <= 0 ? -btm : btm) - (xl.y));
            do {
                // Encoder bit 0x10000 trims bar heights by raw length. For 22 and 46, runs without
                // style 0x10 keep only the bottom 3/7, so a height of 70 becomes 30 at the bottom.
                if ((accessorOptions & 0x10000) != 0) {
                    if ((symbol.getEncoderRawLength() == 22) || (symbol.getEncoderRawLength() == 46)) {
                        int height = xl.height*3/7;
                        if ((style & 0x10) == 0) {
                            xl.y = (-height + (xl.y) + xl.height);
                            xl.height -= (xl.height - height);
                        }
                        if (flag == 0) break;
                    }
                    // For raw lengths 31 and 56 the trimmed part is 8/21 of the height (32 of 84).
                    // Style 0x20 removes it from the top, style 0x40 from the bottom, and other
                    // runs lose it at both ends, leaving the middle 20.
                    if ((symbol.getEncoderRawLength() == 31) || (symbol.getEncoderRawLength() == 56)) {
                        int height = xl.height*8/21;
                        if ((style & 0x10) == 0) {
                            if ((style & 0x20) != 0) {
                                xl.y += height;
                                xl.height -= height;
                                if (flag == 0) break;
                            }
                            if ((style & 0x40) != 0) {
                                xl.height -= height;
                                if (flag != 0) {
                                    xl.y += height;
                                    xl.height -= 2*height;
                                }
                            } else {
                                xl.y += height;
                                xl.height -= 2*height;
                            }
                        }
                    }
                }
            } while (false);
            // firstBarX is the start of the first run, lastBarX the end of the last run without
            // style 0x08, and firstDigitX to lastDigitX spans the runs with style 0x08.
            if (firstBarX == -1) firstBarX = lx;
            if ((style & 8) == 0) lastBarX = (lx + ly);
            if (((style & 8) != 0) && (firstDigitX == -1)) firstDigitX = lx;
            if ((style & 8) != 0) lastDigitX = (lx + ly);
            do {
                // Leaving a 0x10 group records where the next gap starts: the first exit sets
                // groupStartX1 and leftDigitsStartX, and the second sets groupEndX2 and
                // rightDigitsStartX. Each uses the end of the last run in the group.
                if (((oldStyle & 0x10) != 0) && ((style & 0x10) == 0)) {
                    do {
                        if ((firstTextX != -1) && (groupStartX1 == -1)) {
                            groupStartX1 = prevRunPosition + prevRunLength;
                            if (flag == 0) break;
                        }
                        if ((groupStartX2 != -1) && (groupEndX2 == -1)) {
                            groupEndX2 = prevRunPosition + prevRunLength;
                            if (flag == 0) break;
                        }
                        if ((groupStartX3 != -1) && (groupEndX3 == -1)) {
                            groupEndX3 = prevRunPosition + prevRunLength;
                        }
                    } while (false);
                    if (leftDigitsStartX == -1) {
                        leftDigitsStartX = prevRunPosition + prevRunLength;
                        if (flag == 0) break;
                    }
                    if (rightDigitsStartX != -1) break;
                    rightDigitsStartX = prevRunPosition + prevRunLength;
                    if (flag == 0) break;
                }
                // Entering a 0x10 group closes the open digit span and records the group start:
                // the first entry sets firstTextX, the second leftDigitsEndX and groupStartX2, and
                // the third rightDigitsEndX and groupStartX3. The initial oldStyle of 0 counts a
                // leading 0x10 run as an entry at position 0.
                if (((oldStyle & 0x10) == 0) && ((style & 0x10) != 0)) {
                    do {
                        if ((leftDigitsStartX != -1) && (leftDigitsEndX == -1)) {
                            leftDigitsEndX = prevRunPosition + prevRunLength;
                            if (flag == 0) break;
                        }
                        if ((rightDigitsStartX != -1) && (rightDigitsEndX == -1)) {
                            rightDigitsEndX = prevRunPosition + prevRunLength;
                        }
                    } while (false);
                    if (firstTextX == -1) {
                        firstTextX = prevRunPosition + prevRunLength;
                        if (flag == 0) break;
                    }
                    if (groupStartX2 == -1) {
                        groupStartX2 = prevRunPosition + prevRunLength;
                        if (flag == 0) break;
                    }
                    if (groupStartX3 == -1) groupStartX3 = prevRunPosition + prevRunLength;
                }
            } while (false);
            oldStyle = style;
            prevRunPosition = lx;
            prevRunLength = ly;
            // Bars are filled only when no suppressing option is set and the offsets leave some
            // height; the markers are still collected in every case.
            if (((options & 0x10000L) == 0L) && ((options & 0x800000L) == 0L) && ((options & 0x1000000L) == 0L) && ((topOffsetStyle + btm) < contentArea.height)) {
                painter.fillRect((xl.x),(xl.y),(xl.width),(xl.height));
            }
            if (flag != 0) break;
        }
        // Markers become pixel x positions here. A marker never set stays -1 in module units and
        // ends up just left of contentArea.x, for example contentArea.x-2 at 2 pixels per module.
        firstBarX = contentArea.x + (scale(firstBarX,scaleNumerator,scaleDenominator));
        lastBarX = contentArea.x + (scale(lastBarX,scaleNumerator,scaleDenominator));
        firstDigitX = contentArea.x + (scale(firstDigitX,scaleNumerator,scaleDenominator));
        lastDigitX = contentArea.x + (scale(lastDigitX,scaleNumerator,scaleDenominator));
        firstTextX = contentArea.x + (scale(firstTextX,scaleNumerator,scaleDenominator));
        groupStartX1 = contentArea.x + (scale(groupStartX1,scaleNumerator,scaleDenominator));
        groupStartX2 = contentArea.x + (scale(groupStartX2,scaleNumerator,scaleDenominator));
        groupEndX2 = contentArea.x + (scale(groupEndX2,scaleNumerator,scaleDenominator));
        groupStartX3 = contentArea.x + (scale(groupStartX3,scaleNumerator,scaleDenominator));
        groupEndX3 = contentArea.x + (scale(groupEndX3,scaleNumerator,scaleDenominator));
        leftDigitsStartX = contentArea.x + (scale(leftDigitsStartX,scaleNumerator,scaleDenominator));
        leftDigitsEndX = contentArea.x + (scale(leftDigitsEndX,scaleNumerator,scaleDenominator));
        rightDigitsStartX = contentArea.x + (scale(rightDigitsStartX,scaleNumerator,scaleDenominator));
        rightDigitsEndX = contentArea.x + (scale(rightDigitsEndX,scaleNumerator,scaleDenominator));
        // Main bounds span the bars horizontally and sit between the ordinary top offset and the
        // topMargin bottom offset; text bounds use the style-0x08 span and offsets.
        symbol.mainBounds.x = firstBarX;
        symbol.mainBounds.y = contentArea.y + leftMargin;
        symbol.mainBounds.width = lastBarX - (symbol.mainBounds.x);
        symbol.mainBounds.height = (contentArea.y + contentArea.height - (symbol.mainBounds.y) - topMargin);
        symbol.textBounds.x = firstDigitX;
        symbol.textBounds.y = contentArea.y + leftTextMargin;
        symbol.textBounds.width = lastDigitX - (symbol.textBounds.x);
        symbol.textBounds.height = (contentArea.y + contentArea.height - (symbol.textBounds.y) - rightTextMargin);
    }

    protected void storeSymbolArea() {
        symbol.quietBounds.set(symbolArea);
    }

    /**
     * Label lines are counted here, before fonts exist; layoutHumanText turns the count into a
     * height.
     */
    protected void prepare() {
        int flag = BuildFlags.value;

        lineCount = countLines(symbol.label,symbol.label.length());
        textHeight = 0;
        positioned: {
            undecided: {
                // Label position 0 puts label lines above the bars and 1 below.
                switch (symbol.labelPosition) {
                    case 0:
                        textAtTop = true;
                        if (flag != 0) break;
                        break positioned;
                    case 1:
                        break;
                    default:
                        break undecided;
                }
                textAtTop = false;
                if (flag == 0) break positioned;
            }
            textAtTop = (int) Math.random() % 2 == 0;
        }
        labelFont = null;
        primaryFont = null;
        secondaryFont = null;
        // Encoder bit 0x20000 forces option 0x20, so no secondary text is drawn for such encoders.
        if ((symbol.getEncoderInstance().getOptions() & 0x20000) != 0) {
            options |= 0x20L;
        }
        // Bits 0x80 and 0x100 exclude each other, and so do 0x400 and 0x200; the 0x80 and 0x400
        // bits win, keeping the later branches of layoutGuards and drawText from seeing both
        // placements.
        if ((options & 0x80L) != 0L) {
            options &= ~0x100L;
        }
        if ((options & 0x400L) != 0L) {
            options &= ~0x200L;
        }
        symbolUnits = symbol.getEncoderData(0);
        modulesPerSymbol = symbol.getEncoderWidth();
    }

    /**
     * Measures, and unless measureOnly is set draws, '\n'-separated text. The result is the widest
     * line by the number of lines times one line pitch. Text ending in '\n' counts one extra,
     * empty line in the height.
     */
    static EncodeSize layoutTextBlock(BarcodeCanvas painter,char[] text,int offset,int length,int topX,int topY,TextMetrics fontMetrics,int options,boolean measureOnly) {
        int flag = BuildFlags.value;

        int tw = 0;
        int h = 1;
        int lineStart = 0;
        // Lines are split and measured first so the block size is known before any anchoring;
        // "AB\nCDE" gives h 2 and the width of "CDE" if that is the wider line.
        for (int i=0;i<length;++i) {
            if (text[i] == '\n') h++;
            if (i == length - 1 || text[i] == '\n') {
                int end;
                if (text[i] == '\n') {
                    end = i;
                    if (flag != 0) end = i + 1;
                } else {
                    end = i + 1;
                }
                int w = fontMetrics.measureWidth(text,lineStart,end - lineStart);
                if (w > tw) tw = w;
                lineStart = i + 1;
            }
            if (flag != 0) break;
        }
        int pitch = fontMetrics.getMaxAscent() + fontMetrics.getDescent();
        EncodeSize block = new EncodeSize(tw,pitch*h);
        if (measureOnly) return block;
        int dy;
        // Vertical anchoring moves the whole block: ANCHOR_BOTTOM lifts it by h-1 pitches plus the
        // descent, and ANCHOR_VCENTER centers its total height on topY.
        do {
            if ((options & ANCHOR_TOP) != 0) {
                dy = fontMetrics.getMaxAscent();
                if (flag == 0) break;
            }
            if ((options & ANCHOR_BOTTOM) != 0) {
                dy = -pitch*(h - 1) - fontMetrics.getDescent();
                if (flag == 0) break;
            }
            if ((options & ANCHOR_VCENTER) != 0) {
                dy = -pitch*h/2 + fontMetrics.getMaxAscent();
                if (flag != 0) dy = 0;
            } else {
                dy = 0;
            }
        } while (false);
        int oy1 = 0;
        int ox1 = 0;
        // Each line is anchored horizontally on its own width and drawn one pitch below the
        // previous one.
        for (int i=0;i<length;++i) {
            if (text[i] == '\n' || i == length - 1) {
                int end;
                if (text[i] == '\n') {
                    end = i;
                    if (flag != 0) end = i + 1;
                } else {
                    end = i + 1;
                }
                int w = fontMetrics.measureWidth(text,ox1,end - ox1);
                int dx;
                do {
                    if ((options & ANCHOR_RIGHT) != 0) {
                        dx = -w;
                        if (flag == 0) break;
                    }
                    if ((options & ANCHOR_HCENTER) != 0) {
                        dx = -w/2;
                        if (flag != 0) dx = 0;
                    } else {
                        dx = 0;
                    }
                } while (false);
                painter.drawChars(text,ox1,end-ox1,(topX + dx),(topY + oy1 + dy));
                ox1 = i + 1;
                oy1 += pitch;
            }
            if (flag != 0) break;
        }
        return block;
    }

    // XOR-decodes an embedded string with a five-value repeating key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The decoded text is interned, so equal strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Draws one line centered on the baseline at the middle of the caller rectangle, made of the
     * encoded text and, if present, the separator followed by the input text.
     */
    protected void drawSupplement() {
        TextMetrics fontMetrics = painter.getFontMetrics();
        StringBuffer sb = new StringBuffer();
        if (symbol.encodedText != null) sb.append(symbol.encodedText);
        if (symbol.inputText != null) {
            sb.append(separator);
            sb.append(symbol.inputText);
        }
        String txt = sb.toString();
        int x1 = barcodeArea.x + barcodeArea.width/2;
        int y1 = barcodeArea.y + barcodeArea.height/2;
        drawTextLine(painter,txt.toCharArray(),0,txt.length(),(x1),(y1),fontMetrics,ANCHOR_BASELINE|ANCHOR_HCENTER);
    }

    protected void drawText() {
        int flag = BuildFlags.value;

        Font2 oldFont = null;
        Rect xl = new Rect();
        int accessorOptions = symbol.getEncoderInstance().getOptions();
        TextMetrics fontMetrics = painter.getFontMetrics();
        // Primary text is skipped when option 0x40 is set. Its box lies between leftInset and
        // leftTextMargin from the content top when bit 0x80 is set, otherwise between
        // rightTextMargin and rightInset from the content bottom.
        char[] txt = getPrimaryText();
        primary: {
            if (txt != null && (options & 0x40L) == 0L) {
                do {
                    if ((options & 0x40L) == 0L) {
                        xl.x = (firstDigitX);
                        xl.width = lastDigitX - (xl.x);
                        if ((options & 0x80L) != 0L) {
                            xl.y = contentArea.y + (scaledDenominator <= 0 ? -leftInset : leftInset);
                            xl.height = (contentArea.y - (xl.y) + (scaledDenominator <= 0 ? -leftTextMargin : leftTextMargin));
                            if (flag == 0) break;
                        }
                        xl.y = contentArea.y + contentArea.height - (scaledDenominator <= 0 ? -rightTextMargin : rightTextMargin);
                        xl.height = (contentArea.y + contentArea.height - (xl.y) - (scaledDenominator <= 0 ? -rightInset : rightInset));
                    }
                } while (false);
                // Bit 0x40000 draws the whole string centered in the box; otherwise each character
                // is centered in an equal cell at x + width*(2i+1)/(2n), so four characters over a
                // width of 100 land at 12, 37, 62 and 87.
                if ((options & 0x40000L) != 0L) {
                    drawTextLine(painter,txt,0,txt.length,(xl.x + (xl.width/2)),(xl.y),fontMetrics,ANCHOR_TOP|ANCHOR_HCENTER);
                    if (flag == 0) break primary;
                }
                int index = 0;
                do {
                    if (index >= txt.length) break;
                    drawTextLine(painter,txt,index,1,(xl.x + (scale(xl.width,2*index+1,2*txt.length))),(xl.y),fontMetrics,ANCHOR_TOP|ANCHOR_HCENTER);
                    ++index;
                } while (flag == 0);
            }
        }
        txt = getSecondaryText();
        secondary: {
            // Secondary text is skipped when option 0x20 is set; in the plain layouts it is spread
            // across the bar span from firstBarX to lastBarX, above or below the bars.
            if (txt != null && (options & 0x20L) == 0L) {
                if (((accessorOptions & 0x800) == 0) || ((options & 0x10L) != 0L) || ((options & 0x200L) != 0L) || (symbol.customText != null)) {
                    xl.x = (firstBarX);
                    xl.width = lastBarX - (xl.x);
                    if ((options & 0x200L) != 0L) {
                        xl.y = contentArea.y + (leftOffset);
                        xl.height = (contentArea.y - (xl.y) + (leftMargin));
                        if (flag != 0) {
                            xl.y = contentArea.y + contentArea.height - (topMargin);
                            xl.height = (contentArea.y + contentArea.height - (xl.y) - (textOffsetY));
                        }
                    } else {
                        xl.y = contentArea.y + contentArea.height - (topMargin);
                        xl.height = (contentArea.y + contentArea.height - (xl.y) - (textOffsetY));
                    }
                    if ((options & 0x40000L) != 0L) {
                        drawTextLine(painter,txt,0,txt.length,(xl.x + (xl.width/2)),(xl.y),fontMetrics,ANCHOR_TOP|ANCHOR_HCENTER);
                        if (flag == 0) break secondary;
                    }
                    int index = 0;
                    while (index<txt.length) {
                        drawTextLine(painter,txt,index,1,(xl.x + (scale(xl.width,2*index+1,2*txt.length))),(xl.y),fontMetrics,ANCHOR_TOP|ANCHOR_HCENTER);
                        ++index;
                        if (flag != 0) break;
                    }
                    if (flag == 0) break secondary;
                }
                // Encoder layout: the characters split into an optional leading digit, a left
                // group and a right group. They sit on a baseline that ends textOffsetY plus the
                // descent above the content bottom. Raw lengths without a case here draw no
                // grouped digits.
                int leadingDigits = 0;
                int leftDigits = 0;
                int rightDigits = 0;
                xl.y = contentArea.y + contentArea.height - (bottomMargin);
                xl.height = (contentArea.y + contentArea.height - (xl.y) - (textOffsetY + fontMetrics.getDescent()));
                // digit group sizes per symbology: leading digit, left group, right group
                groupCounts: {
                    beforeSingleGroup: {
                        beforeFourDigitGroups: {
                            switch (symbol.getEncoderRawLength()) {
                                case 1:
                                case 10:
                                case 11:
                                case 39:
                                case 40:
                                case 41:
                                case 42:
                                    leadingDigits = 1;
                                    leftDigits = 6;
                                    rightDigits = 6;
                                    if (flag != 0) break;
                                    break groupCounts;
                                case 2:
                                case 12:
                                case 13:
                                    break beforeFourDigitGroups;
                                case 3:
                                case 14:
                                case 15:
                                    break;
                                case 9:
                                case 16:
                                case 17:
                                    break beforeSingleGroup;
                                default:
                                    break groupCounts;
                            }
                            leadingDigits = 1;
                            leftDigits = 5;
                            rightDigits = 5;
                            if (flag == 0) break groupCounts;
                        }
                        leadingDigits = 0;
                        leftDigits = 4;
                        rightDigits = 4;
                        if (flag == 0) break groupCounts;
                    }
                    leadingDigits = 1;
                    leftDigits = 6;
                    rightDigits = 0;
                }
                // Left group characters are centered in equal cells between the first two guard
                // groups: six digits over 42 pixels center at 3, 10, 17, 24, 31 and 38.
                xl.x = (leftDigitsStartX);
                xl.width = leftDigitsEndX - (xl.x);
                int leftIndex = leadingDigits;
                while (leftIndex<leadingDigits + leftDigits) {
                    int x1a = ((xl.x) + (scale(xl.width,2*(leftIndex - leadingDigits + 1) - 1,2*leftDigits)));
                    drawTextLine(painter,txt,leftIndex,1,(x1a),(xl.y + xl.height),fontMetrics,ANCHOR_BASELINE|ANCHOR_HCENTER);
                    ++leftIndex;
                    if (flag != 0) break;
                }
                xl.x = (rightDigitsStartX);
                xl.width = rightDigitsEndX - (xl.x);
                // The right group starts in the text right after the leading digit and the left
                // group, and is spaced the same way between the middle and end guard groups.
                int rightIndex = leftDigits + leadingDigits;
                while (rightIndex<leadingDigits + leftDigits + rightDigits) {
                    int x1a = ((xl.x) + (scale(xl.width,2*(rightIndex - leftDigits - leadingDigits + 1) - 1,2*rightDigits)));
                    drawTextLine(painter,txt,rightIndex,1,(x1a),(xl.y + xl.height),fontMetrics,ANCHOR_BASELINE|ANCHOR_HCENTER);
                    ++rightIndex;
                    if (flag != 0) break;
                }
                // For raw lengths 3, 9 and 14 to 17, the leading digit and any trailing character
                // use the smaller secondaryFont, unless option 0x800 is set or initText made no
                // such font. The old font is kept for restoring.
                smallFont: {
                    switch (symbol.getEncoderRawLength()) {
                        case 3:
                        case 9:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                            break;
                        default:
                            if (flag != 0) break;
                            break smallFont;
                    }
                    if (((leadingDigits > 0) || (txt.length - leadingDigits - leftDigits - rightDigits > 0)) && ((options & 0x800L) == 0L) && (secondaryFont != null)) {
                        if (oldFont == null) {
                            oldFont = painter.getFont();
                        }
                        painter.setFont(secondaryFont);
                        fontMetrics = painter.getFontMetrics();
                    }
                }
                boolean centerSpacing = false;
                switch (symbol.getEncoderRawLength()) {
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        centerSpacing = true;
                        break;
                    default:
                        break;
                }
                // The leading digit is drawn left-anchored at the content's left edge.
                if (leadingDigits > 0) {
                    xl.x = contentArea.x;
                    xl.width = xl.x - (xl.x) + (scale(symbol.getEncoderInstance().getParam(1)*symbolUnits,scaleNumerator,scaleDenominator));
                    drawTextLine(painter,txt,0,1,(xl.x),(xl.y + xl.height),fontMetrics,ANCHOR_BASELINE|ANCHOR_LEFT);
                }
                // A character left over after the three groups goes at the right edge of the
                // content. For raw lengths 14 to 17 it is instead centered between lastBarX and
                // firstDigitX.
                if (txt.length - leadingDigits - leftDigits - rightDigits > 0) {
                    int style;
                    if (centerSpacing) {
                        style = ANCHOR_BASELINE|ANCHOR_HCENTER;
                        if (flag != 0) style = ANCHOR_BASELINE|ANCHOR_RIGHT;
                    } else {
                        style = ANCHOR_BASELINE|ANCHOR_RIGHT;
                    }
                    xl.x = (lastBarX);
                    if (centerSpacing) {
                        xl.width = firstDigitX - (xl.x);
                        if (flag != 0) xl.width = contentArea.x + contentArea.width - (xl.x);
                    } else {
                        xl.width = contentArea.x + contentArea.width - (xl.x);
                    }
                    int x1a;
                    if (centerSpacing) {
                        x1a = ((xl.x) + (xl.width/2));
                        if (flag != 0) x1a = ((xl.x) + (xl.width));
                    } else {
                        x1a = ((xl.x) + (xl.width));
                    }
                    drawTextLine(painter,txt,leadingDigits + leftDigits + rightDigits,1,(x1a),(xl.y + xl.height),fontMetrics,style);
                }
            }
        }
        // Label lines use labelFont and a rendering setting from Barcode. Each line is
        // top-anchored and centered, and line i sits textHeight*i/lineCount below the band top, so
        // the lines fill the band reserved by layoutHumanText.
        if (lineCount > 0) {
            if (oldFont == null) {
                oldFont = painter.getFont();
            }
            painter.setFont(labelFont);
            painter.fillBytes(Barcode.textRenderKey,Barcode.textRenderValue);
            TextMetrics sfm = painter.getFontMetrics();
            int x1a = symbolArea.x + symbolArea.width/2;
            int oy1;
            if (textAtTop) {
                oy1 = symbolArea.y;
                if (flag != 0) oy1 = symbolArea.y + symbolArea.height - textHeight;
            } else {
                oy1 = symbolArea.y + symbolArea.height - textHeight;
            }
            int y1 = oy1;
            int lineStart = 0;
            IntHolder lx = new IntHolder(lineStart);
            IntHolder ly = new IntHolder(0);
            char[] chars = symbol.label.toCharArray();
            int tl = symbol.label.length();
            int i = 0;
            do {
                // nextLine advances lx to the next line start and puts the current line length in
                // ly; lineStart keeps the start of the line being drawn.
                if (!nextLine(symbol.label,tl,lx,ly)) break;
                drawTextLine(painter,chars,lineStart,ly.value,(x1a),(y1),sfm,ANCHOR_TOP|ANCHOR_HCENTER);
                ++i;
                y1 = oy1 + (scale(i,textHeight,lineCount));
                lineStart = lx.value;
            } while (flag == 0);
        }
        // Restores the font that was active before any secondary or label font was set, so the
        // canvas leaves in its original state.
        if (oldFont != null) painter.setFont(oldFont);
    }

    /**
     * Input data takes precedence; otherwise the encoder's add-on characters are used.
     */
    protected char[] getPrimaryText() {
        if (symbol.inputData != null) return symbol.inputData;
        return symbol.getEncoderInstance().getAddOnChars(2,0L);
    }

    /**
     * Custom text overrides the characters derived from the options. For raw length 31 the
     * encoder's first check character is appended when one exists; otherwise the derived text is
     * returned unchanged.
     */
    protected char[] getSecondaryText() {
        if (symbol.customText != null) return symbol.customText;
        char[] derivedText = symbol.getPaintChars(options);
        if (derivedText == null) return null;
        if (symbol.getEncoderRawLength() == 31) {
            char[] txt2 = new char[derivedText.length + 1];
            System.arraycopy(derivedText,0,txt2,0,derivedText.length);
            char[] guard = symbol.getEncoderInstance().getCheckChars();
            if (guard != null && guard.length != 0) {
                txt2[derivedText.length] = guard[0];
                return txt2;
            }
            return derivedText;
        }
        return derivedText;
    }

    /**
     * Counts the lines nextLine yields: "" gives 0, "A\n" gives 1, and "A\r\nB" gives 2.
     */
    static int countLines(String text,int l) {
        int flag = BuildFlags.value;

        IntHolder lstart = new IntHolder(0);
        IntHolder llen = new IntHolder();
        int lines = 0;
        while (nextLine(text,l,lstart,llen)) {
            ++lines;
            if (flag != 0) break;
        }
        return lines;
    }

    /**
     * Finds the line starting at lstart within the first l characters. It stores the line length
     * in llen and moves lstart past the break, treating CR, LF or CR LF as one break. A line with
     * no break runs to l. It returns false once lstart reaches l, so a trailing break yields no
     * empty last line, while "A\n\nB" yields an empty middle line.
     */
    static boolean nextLine(String text,int l,IntHolder lstart,IntHolder llen) {
        int flag = BuildFlags.value;

        if (lstart.value >= l) {
            return false;
        }
        int i = lstart.value;
        while (i < l) {
            if ((text.charAt(i) == '\r') || (text.charAt(i) == '\n') || flag != 0) {
                llen.value = i - lstart.value;
                if ((text.charAt(i) == '\r') && (i < l - 1) && (text.charAt(i + 1) == '\n')) {
                    lstart.value = i + 2;
                    if (flag == 0) break;
                }
                lstart.value = i + 1;
                if (flag == 0) break;
            }
            i++;
            if (flag != 0) break;
        }
        if (i >= l) {
            llen.value = l - lstart.value;
            lstart.value = l;
        }
        return true;
    }

    /**
     * Needs lineCount from prepare and contentArea from computeScale. It measures label lines with
     * a copy of the primary font, restores the primary font, and takes lineCount full line heights
     * from the top or bottom of contentArea. Two lines of 14 pixels reserve 28.
     */
    protected void layoutHumanText() {
        labelFont = new Font2(primaryFont.getName(),primaryFont.getStyle(),primaryFont.getSize());
        painter.setFont(labelFont);
        TextMetrics sfm = painter.getFontMetrics();
        painter.setFont(primaryFont);
        textHeight = lineCount * (sfm.getMaxAscent() + sfm.getDescent());
        if (textAtTop) {
            contentArea.y = symbolArea.y + textHeight;
            contentArea.height = symbolArea.height - textHeight;
            if (BuildFlags.value != 0) {
                contentArea.height = (symbolArea.y + symbolArea.height - (contentArea.y) - textHeight);
            }
        } else {
            contentArea.height = (symbolArea.y + symbolArea.height - (contentArea.y) - textHeight);
        }
        // A zero height is raised to 1; drawText scales line offsets by textHeight, and the rest
        // of the layout has already used the real value.
        if (textHeight == 0) textHeight = 1;
    }

    /**
     * The canvas font is preferred, falling back to the context's current font when the canvas has
     * none; the metrics read here drive layoutGuards.
     */
    protected void initText() {
        primaryFont = null;
        secondaryFont = null;
        primaryFont = painter.getFont();
        if (primaryFont == null) {
            painter.setFont(symbol.getCurrentFont());
            primaryFont = painter.getFont();
        }
        fontMetrics = painter.getFontMetrics();
        boolean smallOuterDigits = false;
        // Raw lengths 3, 9 and 14 to 17 get a smaller outer-digit font at 8/10 of the size,
        // truncated (10 becomes 8), unless option 0x800 or 0x20 is set.
        switch (symbol.getEncoderRawLength()) {
            case 3:
            case 9:
            case 14:
            case 15:
            case 16:
            case 17:
                if (((options & 0x800L) == 0L) && ((options & 0x20L) == 0L)) {
                    smallOuterDigits = true;
                }
                break;
            default:
                break;
        }
        if (smallOuterDigits) {
            secondaryFont = new Font2(primaryFont.getName(),primaryFont.getStyle(),primaryFont.getSize()*8/10);
        }
        // The label band is reserved only for a non-empty label, and this must happen before
        // layoutGuards and layoutBars read contentArea.
        if (symbol.label.length() > 0) {
            layoutHumanText();
        }
    }
}
