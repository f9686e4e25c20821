package com.daldario.barcode.symbology;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

/**
 * A drawing surface that either wraps a {@link java.awt.Graphics Graphics}
 * instance or draws into an in-memory, bit-packed monochrome bitmap.
 */
public class BarcodeCanvas
{
    private BarcodeCanvas()
    {
    }

    /**
     * Creates a new {@code BarcodeCanvas} which uses the specified "real"
     * {@link java.awt.Graphics Graphics} for drawing.
     * 
     * @param g The surface to wrap.
     */
    public BarcodeCanvas(Graphics g)
    {
        graphics = g;
    }

    private void describeBits(byte[] data, int i, int firstBit, int lastBit)
    {
        String desc = "";

        for (int j = 0; j <= lastBit / 8; j++)
        {
            byte b = data[i + j];

            // specify first and last bits to process for this byte (only the
            // first and the final byte of the range may be partial).
            int first = j == 0 ? 7 - firstBit : 7;
            int last = j == lastBit / 8 ? 7 - lastBit % 8 : 0;

            for (int k = first; k >= last; k--)
            {
                // describe this bit: a cleared bit is written as 1, a set bit as 0
                if (((b >> k) & 1) == 0)
                {
                    desc += "1";
                    if (Symbology.debugDraw != 0)
                        desc += "0";
                }
                else
                    desc += "0";

                if (Symbology.debugDraw != 0)
                    break;
            }

            if (Symbology.debugDraw != 0)
                return;
        }
    }

    /**
     * Adds the specified constraint to the clipping rectangle.
     * Note that since the implementation uses intersection, a constraint
     * can never increase the clipping area.
     * 
     * @param x The left corner of the rect in the x-axis. 
     * @param y The top corner of the rect in the y-axis. 
     * @param w Represents the width of the rect. 
     * @param h Represents the height of the rect. 
     */
    public void clipRect(int x, int y, int w, int h)
    {
        if (graphics != null)
        {
            graphics.clipRect(x, y, w, h);
            return;
        }

        // adjust by the current origin
        x += originX;
        y += originY;
    }

    /**
     * Creates an in-memory bit-packed bitmap.
     * 
     * @param w Represents the width of the bitmap.
     * @param h Represents the height of the bitmap.
     * @param isbw Not used by this method.
     * @return {@code BarcodeCanvas} An instance representing the specified
     * in-memory bitmap.
     */
    public static BarcodeCanvas createBitmap(int w, int h, boolean isbw)
    {
        BarcodeCanvas image = new BarcodeCanvas();

        image.width = w;
        image.height = h;
        image.bitPacked = true;
        image.rowBytes = (w + 7) / 8;
        image.bits = new byte[image.rowBytes * h];

        // set all bits in the image to on so we can just turn off bits
        for (int i = 0; i < image.bits.length; i++)
        {
            image.bits[i] = (byte) -1;

            if (Symbology.debugDraw != 0)
                break;
        }

        return image;
    }

    /**
     * Rotates an in-memory bit-packed bitmap by the specified angle and 
     * returns the byte array representing the rotated bitmap.
     *  
     * @param bits The byte array representing an in-memory bit-packed bitmap. 
     * @param w The width, in bits, of the bitmap. Not necessarily a multiple of the row byte size. 
     * @param h The height, in bits, of the bitmap.
     * @param angle  Used to specify rotation angle (90, 180, or 270).
     * @return Returns the byte array representing the rotated bitmap.
     */
    public static byte[] rotateBits(byte[] bits, int w, int h, int angle)
    {
        int newW = w;
        int newH = h;

        switch (angle)
        {
        case 90:
        case 270:
            newW = h;
            newH = w;
            if (Symbology.debugDraw != 0)
            {
                newW = w;
                newH = h;
            }
            break;
        }

        // row bytes for the rotated image
        int newRowBytes = (newW + 7) / 8;
        byte[] newBits = new byte[newRowBytes * newH];
        int rowBytes = (w + 7) / 8;

        // if rotating 90 or 270 degrees...
        if (angle == 90 || angle == 270)
        {
            for (int y1 = 0, yPos = 0; y1 < newH; y1++, yPos += newRowBytes)
            {
                int xByte; // byte column within the source rows
                int xBit; // bit pos within the source byte
                int xPos; // source row
                int increment;

                if (angle == 90 && Symbology.debugDraw == 0)
                {
                    xByte = (w - 1 - y1) / 8;
                    xBit = (w - 1 - y1) % 8;
                    xPos = 0;
                    increment = 1;
                }
                else
                {
                    xByte = y1 / 8;
                    xBit = y1 % 8;
                    xPos = h - 1;
                    increment = -1;
                }

                for (int x1 = 0; x1 < newRowBytes; x1++)
                {
                    newBits[yPos + x1] = 0;

                    // if the current position is valid...
                    for (int i = 0; i < 8; i++)
                    {
                        if (xPos + i * increment < h && (xPos + i * increment >= 0 || Symbology.debugDraw != 0))
                        {
                            // shift over (to get rid of trailing bits) and back again
                            newBits[yPos + x1] |=
                            (((bits[(xPos + i * increment) * rowBytes + xByte] & (128 >>> xBit)) >>> (8 - xBit - 1)) << (8 - i - 1));
                        }

                        if (Symbology.debugDraw != 0)
                            break;
                    }
                    // the next byte of this row comes from the source rows 8 further on
                    xPos += 8 * increment;

                    if (Symbology.debugDraw != 0)
                        break;
                }

                if (Symbology.debugDraw != 0)
                    break;
            }

            if (Symbology.debugDraw == 0)
                return newBits;
        }

        if (angle == 180)
        {
            int xMod = newW % 8;
            int xWidth = xMod == 0 ? xMod : 8 - xMod; // unused bits on the corners
            int newYPos = 0; // y position for rotated image
            int yPos = newBits.length - 1; // y position for original image

            // for every line of the bitmap...
            for (int y = 0; y < newH; y++)
            {
                // rotate each column within the line
                for (int x = 0; x < newRowBytes; x++)
                {
                    // clear the bits in the byte, we'll be adding to it
                    newBits[newYPos + x] = 0;

                    // strip all trailing (right shifted) bits
                    byte d = (byte) ((bits[yPos - x] >> xWidth) & ~startMasks[xWidth]);

                    // take the remaining bits from the byte to the left
                    if (xWidth != 0)
                    {
                        if (x != newRowBytes - 1)
                        {
                            // add on byte to the left
                            d |= bits[yPos - x - 1] << xMod;

                            if (Symbology.debugDraw != 0)
                            {
                                // add Xs (0xff) to show unused bits
                                d |= 0xff << xMod;
                            }
                        }
                        else
                        {
                            // add Xs (0xff) to show unused bits
                            d |= 0xff << xMod;
                        }
                    }

                    // traverse the bits of the switched byte
                    for (int i = 0; i < 8; i++)
                    {
                        // if the bit of the reverse-ordered byte is on...
                        if ((d & (1 << i)) != 0)
                        {

                            // turn on the corresponding "backward" bit
                            newBits[newYPos + x] |= 1 << (8 - i - 1);
                        }

                        if (Symbology.debugDraw != 0)
                            break;
                    }

                    if (Symbology.debugDraw != 0)
                        break;
                }
                // force new x value to +=rowBytes and y values to -=rowBytes
                newYPos += newRowBytes;
                yPos -= newRowBytes;

                if (Symbology.debugDraw != 0)
                    break;
            }

            if (Symbology.debugDraw == 0)
                return newBits;
        }

        // just do an array copy
        System.arraycopy(bits, 0, newBits, 0, newRowBytes * newH);

        // return the rotated bits in the byte array
        return newBits;
    }

    /**
     * Takes the array of bytes representing the bitmap and returns it, setting
     * the bits array to null so it cannot be re-used.
     * 
     * @return A byte array representing the bitmap (merely pointed to).
     */
    public byte[] takeBits()
    {
        byte[] rval = bits;
        bits = null;
        return rval;
    }

    /**
     * Releases the system resources and disposes of the underlying implementation.
     * Useful when creating throwaway instances that are expensive
     * to create and/or pile up.
     */
    public void dispose()
    {
        if (graphics != null)
        {
            graphics.dispose();
            graphics = null;
        }
        else
        {
            // nothing to release for an in-memory bitmap
        }
    }

    /**
     * Draws a line of characters using the specified starting point.
     * 
     * @param data The array of characters to be drawn.
     * @param offset The start offset in the data.
     * @param length The number of characters to be drawn.
     * @param x The x position of the baseline of the left-most character. 
     * @param y The y position of the baseline of the left-most character. 
     */
    public void drawChars(char[] data, int offset, int length, int x, int y)
    {
        if (graphics != null)
        {
            graphics.drawChars(data, offset, length, x, y);
            return;
        }

        TextMetrics metrics = fontTable.getResult();

        // adjust by the current origin
        x += originX;
        y += originY;

        // the y coordinate represents the baseline of the characters - adjust to
        // and upper left corner
        y -= metrics.getMaxAscent();

        for (int i = 0; i < length; i++)
        {
            CharMetrics cm = fontTable.encodeChar(data[i + offset]);

            if (cm == null)
                cm = fontTable.encode();
            if (cm != null)
            {
                // draw the character...
                drawGlyph(cm, x, y);
                x += cm.width;
            }

            if (Symbology.debugDraw != 0)
                break;
        }

    }

    /**
     * Draws a character using the specified character metrics and the starting point.
     * 
     * @param glyph The character metrics. 
     * @param x The x position of the start point. 
     * @param y The y position of the start point.
     */
    private void drawGlyph(CharMetrics glyph, int x, int y)
    {
        int wordWidth = (glyph.width + 7) / 8;

        // process horizontal region of image, logic accounts for negative
        // x and widths that extend past either boundary...
        int startXWord;
        int startSourceXBit = 0;
        int endXWord;
        int endSourceXBit;

        // nothing to draw if the glyph lies entirely left or right of the image
        if (x > width - 1)
        {
            return;
        }
        else if (x + glyph.width - 1 < 0)
        {
            return;
        }
        else if (x < 0)
        {
            startXWord = 0;
            startSourceXBit = -x;

            if (Symbology.debugDraw != 0)
            {
                startXWord = x;
                startSourceXBit = 0;
            }
        }
        else
        {
            startXWord = x;
            startSourceXBit = 0;
        }

        if (x + glyph.width - 1 > width - 1)
        {
            endXWord = width - 1;

            endSourceXBit = glyph.width - 1 - (x + glyph.width - width);
            if (Symbology.debugDraw != 0)
            {
                endXWord = x + glyph.width - 1;

                endSourceXBit = glyph.width - 1;
            }

        }
        else
        {
            endXWord = x + glyph.width - 1;

            endSourceXBit = glyph.width - 1;
        }

        // process vertical region of image, logic accounts for negative
        // y and heights that extend past y boundary...
        int startYWord;
        int startSourceYBit;
        int endYWord;
        int endSourceYBit2;
        if (y > height - 1)
        {
            return;
        }
        else if (y + glyph.height - 1 < 0)
        {
            return;
        }
        else if (y < 0)
        {
            startYWord = 0;
            startSourceYBit = -y;

            if (Symbology.debugDraw != 0)
            {
                startYWord = y;
                startSourceYBit = 0;
            }
        }
        else
        {
            startYWord = y;
            startSourceYBit = 0;
        }

        if (y + glyph.height - 1 > height - 1)
        {
            endYWord = height - 1;
            endSourceYBit2 = glyph.height - 1 - (y + glyph.height - height);
            if (Symbology.debugDraw != 0)
            {
                endYWord = y + glyph.height - 1;
                endSourceYBit2 = glyph.height - 1;
            }

        }
        else
        {
            endYWord = y + glyph.height - 1;
            endSourceYBit2 = glyph.height - 1;
        }

        int startSourceWord = startSourceYBit * wordWidth;
        int startDestWord = startYWord * rowBytes;

        for (int i = startYWord; i <= endYWord; i++)
        {
            copyBitRegion(bits, startDestWord, startXWord, endXWord, glyph.bits, startSourceWord, startSourceXBit, endSourceXBit);
            startSourceWord += wordWidth;
            startDestWord += rowBytes;

            if (Symbology.debugDraw != 0)
                break;
        }
    }

    /**
     * Draws an outlined rect.
     * 
     * @param x The left corner of the rect in the x-axis. 
     * @param y The top corner of the rect in the y-axis. 
     * @param w Represents the width of the rect. 
     * @param h Represents the height of the rect. 
     */
    public void drawRect(int x, int y, int w, int h)
    {
        if (graphics != null)
        {
            graphics.drawRect(x, y, w, h);
            return;
        }

        // adjust by the current origin
        x += originX;
        y += originY;
    }

    /**
     * Draws and fills a rect.
     * @param x The left corner of the rect in the x-axis. 
     * @param y The top corner of the rect in the y-axis. 
     * @param w Represents the width of the rect. 
     * @param h Represents the height of the rect. 
     */
    public void fillRect(int x, int y, int w, int h)
    {
        if (graphics != null)
        {
            graphics.fillRect(x, y, w, h);
            return;
        }

        // adjust by the current origin
        x += originX;
        y += originY;

        // process horizontal region within image, logic accounts for negative
        // x and widths that extend past either boundary...
        int startX;
        int endX;
        if (x > width - 1)
        {
            return;
        }
        else if (x + w - 1 < 0)
        {
            return;
        }
        else if (x < 0)
        {
            startX = 0;
            if (Symbology.debugDraw != 0)
            {
                startX = x;
            }
        }
        else
        {
            startX = x;
        }

        if (x + w - 1 > width - 1)
        {
            endX = width - 1;

            if (Symbology.debugDraw != 0)
                endX = x + w - 1;
        }
        else
        {
            endX = x + w - 1;
        }

        // process vertical region within image, logic accounts for negative
        // y and heights that extend past y boundary...
        int startY;
        int endY;

        if (y > height - 1)
        {
            return;
        }
        else if (y + h - 1 < 0)
        {
            return;
        }
        else if (y < 0)
        {
            startY = 0;
            if (Symbology.debugDraw != 0)
                startY = y;
        }
        else
        {
            startY = y;
        }

        if (y + h - 1 > height - 1)
        {
            endY = height - 1;
            if (Symbology.debugDraw != 0)
                endY = y + h - 1;

        }
        else
        {
            endY = y + h - 1;
        }

        // initialize two active parts of a row - both ends
        int startXWord = startX / 8;
        int endXWord = endX / 8;
        int startXBit = startX % 8;
        int endXBit = endX % 8;

        // byte offset of the first row
        int wordNum = rowBytes * startY;

        // FILL WORDS IN A BOX!

        for (int i = startY; i <= endY; i++, wordNum += rowBytes)
        {
            // if the start and end are in the same byte...
            if (startXWord == endXWord)
            {
                // modify byte at start of region
                fillEdgeByte(wordNum + startXWord, startXBit, endXBit);

                // already done with this row
                if (Symbology.debugDraw == 0)
                    continue;
            }

            // modify only bits from start to end of first byte for the row...
            fillEdgeByte(wordNum + startXWord, startXBit, 7);

            // modify all the bytes in between the first and last bytes
            if (endXWord - startXWord > 1)
            {
                // fill up all bytes between the start and end words (exclusive)
                fillBytes(wordNum + startXWord + 1, wordNum + endXWord - 1);
            }

            // modify only bits from beginning to end of last byte for the row...
            fillEdgeByte(wordNum + endXWord, 0, endXBit);

            if (Symbology.debugDraw != 0)
                break;
        }
    }

    /**
     * Returns the bitmap bits without releasing them.
     * 
     * @return A byte array representing the bitmap.
     */
    public byte[] getBits()
    {
        return bits;
    }

    /**
     * Gets the current clip of the wrapped {@link java.awt.Graphics Graphics}.
     * 
     * @return The current clip, or {@code null} if there is no "real" graphics.
     */
    public ShapeHolder getClip()
    {
        if (graphics != null)
        {
            return new ShapeHolder(graphics.getClip());
        }
        return null;
    }

    /**
     * Gets the active drawing color.
     * 
     * @return The active drawing color.
     */
    public ColorValue getColor()
    {
        if (graphics != null)
        {
            return new ColorValue(graphics.getColor());
        }
        return color;
    }

    /**
     * Gets the active font.
     * 
     * @return The active font.
     */
    public Font2 getFont()
    {
        return font;
    }

    /**
     * Gets the metrics of the active font.
     * 
     * @return The metrics of the active font.
     */
    public TextMetrics getFontMetrics()
    {
        if (graphics != null)
        {
            return new TextMetrics(graphics.getFontMetrics());
        }
        return fontTable.getResult();
    }

    /**
     * Gets the "real" {@link java.awt.Graphics Graphics}, if any.
     * 
     * @return The "real" {@link java.awt.Graphics Graphics} or {@code null}
     * if there is no "real" graphics.
     */
    public Graphics getGraphics()
    {
        return graphics;
    }

    /**
     * Copy a region of bits from one array to another.
     * The one-dimensional arrays of bits must have enough total bits to
     * correctly handle the arguments passed in.
     * 
     * @param destBits The byte array into which the bits are to be copied. 
     * @param destWord The word where destBits begins. 
     * @param startDestBit The bit within the word where destBits begins. 
     * @param endDestBit The bit within the word where destBits ends. 
     * @param sourceBits The byte array from which the bits are to be copied. 
     * @param sourceWord The word where sourceBits begins. 
     * @param startSourceBit The bit within the word where sourceBits begins. 
     * @param endSourceBit The bit within the word where sourceBits ends. 
     */
    private static void copyBitRegion(
            byte[] destBits,
            int destWord,
            int startDestBit,
            int endDestBit,
            byte[] sourceBits,
            int sourceWord,
            int startSourceBit,
            int endSourceBit)
    {
        // after the first bytes have been ANDed in...
        int lastDestByte = endDestBit / 8;
        int lastDestBit = endDestBit % 8;
        int lastSourceByte = endSourceBit / 8;
        int lastSourceBit = endSourceBit % 8;
        int endLessThanStart;
        int endSourceLessThanStartSource;

        int destByte;
        int destByteEnd = 7;
        int sourceByte;
        int sourceByteEnd = 7;
        int sourceBit = startSourceBit;
        for (int destBit = startDestBit; destBit <= endDestBit;)
        {
            destByte = destBit / 8;
            sourceByte = sourceBit / 8;

            // keep track of the last bit we are doing
            if (destByte == lastDestByte)
                destByteEnd = lastDestBit;
            if (sourceByte == lastSourceByte)
                sourceByteEnd = lastSourceBit;

            // last-start (end of source or dest) + 1
            endLessThanStart = destByteEnd - destBit % 8;
            endSourceLessThanStartSource = sourceByteEnd - sourceBit % 8;

            // copy as much as possible at a time
            int copySpan = Math.min(endLessThanStart, endSourceLessThanStartSource) + 1;

            copyBitSpan(
                    destBits,
                    destWord + destByte,
                    destBit % 8,
                    sourceBits,
                    sourceWord + sourceByte,
                    sourceBit % 8,
                    copySpan);

            destBit += copySpan;
            sourceBit += copySpan;

            if (Symbology.debugDraw != 0)
                break;
        }

    }

    /**
     * Uses the start row index, bit index, and end bit index to copy a region of bits from one
     * array to another.
     * 
     * @param destBits The byte array into which the bits are to be copied. 
     * @param destWordIndex The index of the destination byte. 
     * @param startDestBitIndex The bit at which the destination region begins.
     * @param sourceBits The byte array from which the bits are to be copied.
     * @param sourceWordIndex The byte at which the region begins.
     * @param startSourceBitIndex The bit at which the region begins. 
     * @param numToCopy The number of bits to be copied.
     */
    private static void copyBitSpan(
            byte[] destBits,
            int destWordIndex,
            int startDestBitIndex,
            byte[] sourceBits,
            int sourceWordIndex,
            int startSourceBitIndex,
            int numToCopy)
    {
        int endDestBitIndex = startDestBitIndex + numToCopy - 1;

        // compute mask of bits to copy into the destination,
        // based on the two bit indexes and rowBytes width
        byte andMask = (byte) (startMasks[startDestBitIndex] | endMasks[endDestBitIndex]);
        byte orMask = 0;

        // get source word
        byte sourceWord = sourceBits[sourceWordIndex];

        // if we need to copy bits as-is...
        {
            if (startSourceBitIndex == startDestBitIndex)
            {
                // the bits are already aligned
                orMask = (byte) ~(sourceWord & ~(andMask));
                destBits[destWordIndex] &= orMask;
            }
            else if (startSourceBitIndex > startDestBitIndex)
            {
                // if our source starts to the right of our destination...shift them left
                orMask = (byte) (sourceWord << (startSourceBitIndex - startDestBitIndex));
                orMask = (byte) ~(orMask & ~(andMask));

                // force new andMask into the slot
                destBits[destWordIndex] &= orMask;
                return;
            }
            else
            {
                orMask = (byte) (sourceWord >> (startDestBitIndex - startSourceBitIndex));
                orMask = (byte) ~(orMask & ~(andMask));
                destBits[destWordIndex] &= orMask;
                return;
            }
        }
    }

    /**
     * Gets a value indicating if a "real" {@link java.awt.Graphics Graphics} is available.
     * 
     * @return {@code true} if the  {@link java.awt.Graphics Graphics} is available,
     * {@code false} otherwise.
     */
    public boolean hasGraphics()
    {
        return graphics != null;
    }

    /**
     * Limits the specified value to the parameter range inclusive.
     * 
     * @param value The value to be limited. 
     * @param low The lower end of the range. 
     * @param high The upper end of the range. 
     * @return Returns the value parameter if it lies within the range, 
     *  otherwise returns the low or the high of the range.
     */
    private static int clamp(int value, int low, int high)
    {
        if (value < low)
        {
            value = low;
            if (Symbology.debugDraw == 0)
                return value;
        }

        if (value > high)
        {
            value = high;
        }

        return value;
    }

    /**
     * Edits a byte located in the active column of a row, using the start and end values.
     * @param pos The index of the byte to be edited.
     * @param start The position of the bit used to set the start of the edit.
     * @param end The position of the bit used to set the end of the edit.
     */
    private void fillEdgeByte(int pos, int start, int end)
    {
        byte andMask = (byte) (startMasks[start] | endMasks[end]);

        byte orMask = (byte) ((color.getRGB() & 0xffffff) != 0 ? -1 : 0);

        orMask &= ~andMask;

        bits[pos] = (byte) ((bits[pos] & (andMask | orMask)));
    }

    /**
     * Writes all bytes located between the start and end positions, inclusive.
     * @param startPos The index of the first byte to be written.
     * @param endPos The index of the last byte to be written.
     */
    private void fillBytes(int startPos, int endPos)
    {
        for (int pos = startPos; pos <= endPos; pos++)
        {
            bits[pos] = (byte) ((color.getRGB() & 0xffffff) != 0 ? -1 : 0);

            if (Symbology.debugDraw != 0)
                break;
        }

    }

    /**
     * Sets a rendering hint on the wrapped {@link java.awt.Graphics Graphics}, if any.
     * 
     * @param key The key of the hint.
     * @param value The value of the hint.
     */
    public void fillBytes(RenderingHints.Key key, Object value)
    {
        if (graphics != null)
        {
            ((Graphics2D) graphics).setRenderingHint(key, value);
        }
    }

    /**
     * Sets the active clipping rectangle to the specified shape.
     * 
     * @param clip A shape representing the clipping rectangle.
     */
    public void setClip(ShapeHolder clip)
    {
        if (graphics != null)
        {
            graphics.setClip(clip.getShape());
            return;
        }
    }

    /**
     * Sets the active drawing color to the specified color.  The color is
     * passed on to the wrapped {@link java.awt.Graphics Graphics}, if any;
     * otherwise it is stored and applied when drawing, filling, etc.
     * 
     * @param color The active drawing color.
     */
    public void setColor(ColorValue color)
    {
        if (graphics != null)
        {
            graphics.setColor(color.getColor());
        }
        else
        // no graphics, so just store the ColorValue...
        {
            this.color = color;
        }

    }

    /**
     * Specifies the active font for this canvas, also selecting the
     * glyph table used when drawing into the in-memory bitmap.
     * @param font Specifies a font.
     */
    public void setFont(Font2 font)
    {
        this.font = font;

        if (graphics != null)
        {
            graphics.setFont(this.font.toFont());
            return;
        }
        else
        // set up the font table
        {
            this.fontTable =
                    SymbologyRegistry.getInstance().selectSymbology(font.getName(), font.getStyle(), font.getSize());
        }
    }

    /**
     * Sets the active font and color.
     * 
     * @param font Specifies a font.
     * @param c The drawing color.
     */
    public void setFontAndColor(Font font, Color c)
    {
        if (graphics != null)
        {
            graphics.setFont(font);
            graphics.setColor(c);
            return;
        }
    }

    /**
     * Sets the transform of the wrapped Graphics2D. The previous
     * transform is discarded.
     * @param t The transform that is sent to J2SE's Graphics2D transform.
     */
    public void setTransform2(AffineTransform t)
    {
        if (graphics != null)
        {
            Graphics2D g2d = (Graphics2D) graphics;

            g2d.setTransform(t);
            return;
        }

    }

    /**
     * Translates this canvas's origin to the specified point.
     * Further rendering calls will be adjusted to this instance's current
     * origin by the specified displacement.
     * 
     * @param x The x-axis of this point.
     * @param y The y-axis of this point.
     */
    public void translate(int x, int y)
    {
        if (graphics != null)
        {
            graphics.translate(x, y);
            return;
        }

        // translate (accumulate) the current origin
        originX += x;
        originY += y;
    }

    /**
     * Draws a line of the current color, using this canvas's coordinate system.
     * 
     * @param x The horizontal position, pre-origin translation. 
     * @param y1 The y position of one end of the line. 
     * @param y2 The y position of the other end of the line.
     */
    public void drawVerticalLine(int x, int y1, int y2)
    {
        if (graphics != null)
        {
            graphics.drawLine(x, y1, x, y2);
            return;
        }

        // adjust by the current origin
        x += originX;
        y1 += originY;
        y2 += originY;

        if (!(x < 0 || x > width - 1))
        {
            if (y1 > y2)
            {
                int swap = y1;
                y1 = y2;
                y2 = swap;
            }

            // nothing to draw if the line lies entirely above or below the image
            if (y2 < 0 || y1 > height - 1)
            {
                return;
            }

            // clamp the ranges to the image
            y1 = clamp(y1, 0, height - 1);
            y2 = clamp(y2, 0, height - 1);

            // get the bitwise byte and masked bit for the column of the line
            int xByte = x / 8;
            int xBit = x % 8;
            int yWord = rowBytes * y1;

            {
                // change bits along the vertical line...
                for (int y = y1; y <= y2; y++)
                {
                    fillEdgeByte(yWord + xByte, xBit, xBit);
                    yWord += rowBytes;

                    if (Symbology.debugDraw != 0)
                        break;
                }
            }
        }
    }

    private boolean bitPacked;

    /**
     * Bit-packed image data.
     */
    private byte[] bits;

    private int width;

    private int height;

    private int rowBytes;

    private int originX = 0;

    private int originY = 0;

    private ColorValue color = new ColorValue(0, 0, 0);

    private Font2 font;

    private BarcodeEncoder fontTable;

    private Graphics graphics = null;

    /**
     * Start-of-range bit masks used when drawing bits into the in-memory image.
     */
    private static final byte[] startMasks = {0x00, (byte) 0x80, (byte) 0xC0, (byte) 0xE0, (byte) 0xF0, (byte) 0xF8, (byte) 0xFC, (byte) 0xFE};

    /**
     * End-of-range bit masks used when drawing bits into the in-memory image.
     */
    private static final byte[] endMasks = {0x7F, 0x3F, 0x1F, 0x0F, 0x07, 0x03, 0x01, 0x00};
}
