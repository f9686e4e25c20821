package com.daldario.barcode.png;

import com.daldario.barcode.symbology.ColorValue;
import com.daldario.barcode.symbology.ImageWriter;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class PngEncoder implements ImageWriter
{

	// Some definitions
	public static final byte[] SIGNATURE = {
		(byte)137, 80, 78, 71, 13, 10, 26, 10
	};
	public static final byte[] IHDR = {
		'I', 'H', 'D', 'R'
	};
	public static final byte[] PLTE = {
		'P', 'L', 'T', 'E'
	};
	public static final byte[] TRNS = {
		't', 'R', 'N', 'S'
	};
	public static final byte[] IDAT = {
		'I', 'D', 'A', 'T'
	};
	public static final byte[] IEND = {
		'I', 'E', 'N', 'D'
	};
	public static final byte[] emptyBytes = {
	};
	private static final String errorMessage = (new String("".toCharArray())).intern();

    /*
	* Procedure: Write the image as 1bpp PNG format, using the
	*		specified foreground color.  'image' is the source
	*		to write.
	*/

	public void writeImage(Image image, Color foreground, Color background,
			boolean transparent, OutputStream output)  throws Exception
	{
		boolean flag = Flags.mode != 0;

		int width = image.getWidth(null);
		int height = image.getHeight(null);

		PixelGrabber pixels = (new PixelGrabber(image, 0, 0,
				width, height, true));

		// Grab the pixels
		if (!pixels.grabPixels())
		{
			throw (new Exception(errorMessage));
		}

		int[] pixelData= (int[])pixels.getPixels();

		// Pack the pixels into 8-pixel bytes

		int cols = (width + 7) / 8;
		byte[] packedData = (new byte[cols * height]);

		int rows = 0;
		int dstOffset = 0;
		int srcOffset = 0;

		while (rows < height)
		{
			for (int i = 0; i < cols; i++)
			{
				packedData[i + dstOffset] = packBits(pixelData,
					srcOffset + i * 8, Math.min(8, width - i * 8));

				if (flag)
				{
					break;
				}
			}

			dstOffset += cols;
			srcOffset += width;
			rows++;

			if (flag)
			{
				break;
			}
		}

		writeBitmap(packedData, width, height,
			new ColorValue(foreground), new ColorValue(background),
			transparent, output);
	}

	private byte packBits(int[] pixels, int offset, int numbits)
	{
		int packed = 0;
		boolean flag = Flags.mode != 0;

		for (int i = 0; i < numbits; i++)
		{
			packed |= ((pixels[i+offset] & 0xffffff) == 0 ? 0 : 1) << (7 - i);

			if (flag)
			{
				break;
			}
		}
		return (byte)packed;
	}

	public void writeRaw(byte[] packedData, int width, int height,
			ColorValue foreground, ColorValue background, boolean transparent,
			OutputStream output) throws Exception
	{
		writeBitmap(packedData, width, height, foreground, background,
			transparent, output);
	}

	public void writeBitmap(byte[] packedData, int width, int height,
		ColorValue foreground, ColorValue background, boolean transparent,
		OutputStream output) throws Exception
	{
		boolean flag = Flags.mode != 0;

		// Allocate and clear raw image

		int cols = (width + 7) / 8;
		byte[] dataPlain = (new byte [(cols + 1) * height]);

		// Make the data words, each scanline prefixed by a filter byte

		int rows = 0;
		int srcOffset = 0;
		int dstOffset = 0;

		while (rows++ < height)
		{
			dataPlain[dstOffset++] = 0;

			System.arraycopy(packedData, srcOffset,
				dataPlain, dstOffset, cols);

			srcOffset += cols;
			dstOffset += cols;

			if (flag)
			{
				break;
			}
		}

		// Write the image

		writeSignature(output);

		// Plain black on white needs no palette
		if ((foreground.getRGB() & 0xffffff) != 0
		|| (background.getRGB() & 0xffffff) != 16777215
		|| transparent)
		{
			byte[] palette = new byte[6];
			
			palette[0] = (byte) foreground.getRed();
			palette[1] = (byte) foreground.getGreen();
			palette[2] = (byte) foreground.getBlue();
			palette[3] = (byte)background.getRed();
			palette[4] = (byte)background.getGreen();
			palette[5] = (byte)background.getBlue();

			writeHeader(output, width, height, 1, 3, 0, 0, 0);

			writePalette(output, palette, palette.length);

			if (transparent)
			{
				byte[] trans = new byte[2];

				trans[0] = -1;
				trans[1] = 0;

				writeTransparency(output, trans, trans.length);
			}
		}
		else
		{
			writeHeader(output, width, height, 1, 0, 0, 0, 0);
		}

		writeCompressed(output, dataPlain, dataPlain.length);
		writeEnd(output);
	}

	// Procedure: Write signature to the PNG file

	private void writeSignature(OutputStream output) throws IOException
	{
        output.write(SIGNATURE, 0, SIGNATURE.length);
	}

	// Procedure: Write a chunk to the PNG file

	private void writeChunk(OutputStream output, byte[] type, byte[] data, int length)
			throws IOException
	{
		writeInt(output, length);

		writeBytes(output, type, 4);

		CRC32 crc = new CRC32();

		crc.update(type, 0, 4);

		if (length != 0)
		{
			writeBytes(output, data, length);

			crc.update(data, 0, length);
		}

		writeInt(output, (int)crc.getValue());
	}

	// Procedure: Write a raw sequence of bytes to the specified stream

	private void writeBytes(OutputStream output, byte[] data, int length)
			throws IOException
	{
		output.write(data, 0, length);
	}

	// Procedure: Write a compressed sequence of bytes to the specified stream

	private void writeCompressed(OutputStream output, byte[] data, int length)
			throws IOException
	{
		Deflater compressor = new Deflater();

		compressor.setInput(data, 0, length);
		compressor.finish();

		int bufLen = length + (length + 999) / 1000 + 12;

		byte[] deflated = new byte[bufLen];

		writeChunk(output, IDAT, deflated, compressor.deflate(deflated));
		compressor.end();
	}

	// Procedure: Write the end chunk

	private void writeEnd(OutputStream output) throws IOException
	{
		writeChunk(output, IEND, null, 0);
	}

	// Procedure: Write the PNG header chunk

	private void writeHeader(OutputStream output, int width, int height, int depth,
			int colorType, int compression, int filter, int interlace)
			throws IOException
	{
		byte[] hdrData = new byte[13];

		putInt(width, hdrData, 0);
		putInt(height,hdrData, 4);

		hdrData[8]  = (byte)depth;
        hdrData[9]  = (byte)colorType;
        hdrData[10] = (byte)compression;
        hdrData[11] = (byte)filter;
        hdrData[12] = (byte)interlace;

		writeChunk(output, IHDR, hdrData, 13);
	}

	// Procedure: Write an int to the specified stream

	private void writeInt(OutputStream output, int value) throws IOException
	{
		byte[] bytes = (new byte[4]);

		putInt(value, bytes, 0);

		output.write(bytes, 0, 4);
	}

	// Procedure: Write a 4-byte value to the specified array
	//
    // Arguments:	the value to write to the array
	//				the destination array
	//				the offset to start writing at
	//
    private void putInt(int value, byte[] array, int offset)
	{
		array[offset]	= (byte)((value >> 24) & 0xff);
		array[offset+1] = (byte)((value >> 16) & 0xff);
		array[offset+2] = (byte)((value >> 8 ) & 0xff);
		array[offset+3] = (byte)((value      ) & 0xff);
	}

	// Procedure: Write the palette

	private void writePalette(OutputStream output, byte[] data, int length)
			throws IOException
	{
		writeChunk(output, PLTE, data, length);
	}

	// Procedure: Write a transparency chunk

	private void writeTransparency(OutputStream output, byte[] data, int length)
			throws IOException
	{
		writeChunk(output, TRNS, data, length);
	}

    /*
	* Function: always reports the encoder as monochrome (1 bit a pixel)
	*/

	public boolean isMonochrome()
	{
		return true;
	}

}
