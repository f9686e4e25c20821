/*
 * Provides JPEG-style 8x8 block transforms and quantization. The constructor builds luminance and
 * chrominance divisor tables for a quality value, plus reciprocal scale tables, and stores them at
 * index 0 and 1 of quantTables and scaleTables. forwardDct level-shifts samples and runs a scaled
 * AAN transform whose missing normalization lives in the scale tables, so quantize must be fed
 * forwardDct output. inverseDct uses the direct cosine sum and dequantize multiplies by the
 * integer divisors. Each loop runs its full count only while BuildFlags.flag is zero.
 */
package com.daldario.barcode.symbology;

class DctQuantizer
{
    /**
     * The transform and quantization loops use the literal 8, so this must stay 8; it only sizes
     * the arrays.
     */
    public int blockSize;
    public int quality;
    /**
     * Index 0 holds lumaQuant and index 1 chromaQuant; quantize and dequantize cast the entry
     * picked by their table argument back to int[] or double[].
     */
    public Object[] quantTables;
    public Object[] scaleTables;
    /**
     * After construction holds the scaled divisors, each clamped to 1..255, in row-major order.
     */
    public int[] lumaQuant;
    /**
     * Reciprocal multipliers, one per coefficient, folding the divisor, the AAN row and column
     * factors and a factor of 8 into one product.
     */
    public double[] lumaScale;
    public int[] chromaQuant;
    public double[] chromaScale;
    
    /**
     * The field keeps the raw quality while the tables are built from a value clamped to 1..100,
     * so 150 is stored as 150 but yields the tables for 100.
     */
    public DctQuantizer(final int quality) {
        this.blockSize = 8;
        this.quality = quality;
        this.quantTables = new Object[2];
        this.scaleTables = new Object[2];
        this.lumaQuant = new int[this.blockSize * this.blockSize];
        this.lumaScale = new double[this.blockSize * this.blockSize];
        this.chromaQuant = new int[this.blockSize * this.blockSize];
        this.chromaScale = new double[this.blockSize * this.blockSize];
        this.scaleQuantTables(quality);
    }
    
    /**
     * Reads an 8x8 block of samples in 0..255 and returns a new array, leaving the input
     * untouched; the coefficients come out unnormalized and get their missing factors only from
     * the scale tables in quantize.
     */
    public double[][] forwardDct(final float[][] block) {
        final int flag = BuildFlags.flag;
        final double[][] out = new double[this.blockSize][this.blockSize];
        int row = 0;
        while (row < 8) {
            int col = 0;
            while (col < 8) {
                // Centers samples on zero, as a DCT expects; 200 becomes 72 and 0 becomes -128.
                out[row][col] = block[row][col] - 128.0;
                ++col;
                if (flag != 0) {
                    break;
                }
            }
            ++row;
            if (flag != 0) {
                break;
            }
        }
        // Fast separable DCT: rows first, then columns.
        int r = 0;
        // Each row's results are written back in place; the butterfly builds outputs 0, 4, 2, 6
        // from the pair sums and 5, 3, 1, 7 from the pair differences, all still scaled by AAN
        // factors.
        while (r < 8) {
            final double s07 = out[r][0] + out[r][7];
            final double d07 = out[r][0] - out[r][7];
            final double s16 = out[r][1] + out[r][6];
            final double d16 = out[r][1] - out[r][6];
            final double s25 = out[r][2] + out[r][5];
            final double d25 = out[r][2] - out[r][5];
            final double s34 = out[r][3] + out[r][4];
            final double d34 = out[r][3] - out[r][4];
            final double e0 = s07 + s34;
            final double e1 = s07 - s34;
            final double e2 = s16 + s25;
            final double e3 = s16 - s25;
            out[r][0] = e0 + e2;
            out[r][4] = e0 - e2;
            // 0.707106781 is cos(pi/4); scaling e3 + e1 by it gives the shared term for outputs 2
            // and 6.
            final double z1 = (e3 + e1) * 0.707106781;
            out[r][2] = e1 + z1;
            out[r][6] = e1 - z1;
            final double o0 = d34 + d25;
            final double o1 = d25 + d16;
            final double o2 = d16 + d07;
            // These constants rotate the odd-part differences; z5 is shared so that z2 and z4 each
            // need only one more multiply.
            final double z5 = (o0 - o2) * 0.382683433;
            final double z2 = 0.5411961 * o0 + z5;
            final double z4 = 1.306562965 * o2 + z5;
            final double z3 = o1 * 0.707106781;
            final double z11 = d07 + z3;
            final double z13 = d07 - z3;
            out[r][5] = z13 + z2;
            out[r][3] = z13 - z2;
            out[r][1] = z11 + z4;
            out[r][7] = z11 - z4;
            ++r;
            if (flag != 0) {
                break;
            }
        }
        int c = 0;
        // Runs the same butterfly down each column of the row-pass result; since both passes use
        // unnormalized sums, a flat block of shifted value 8 gives a DC term of 512, the sum of
        // all 64 samples.
        while (c < 8) {
            final double s07 = out[0][c] + out[7][c];
            final double d07 = out[0][c] - out[7][c];
            final double s16 = out[1][c] + out[6][c];
            final double d16 = out[1][c] - out[6][c];
            final double s25 = out[2][c] + out[5][c];
            final double d25 = out[2][c] - out[5][c];
            final double s34 = out[3][c] + out[4][c];
            final double d34 = out[3][c] - out[4][c];
            final double e0 = s07 + s34;
            final double e1 = s07 - s34;
            final double e2 = s16 + s25;
            final double e3 = s16 - s25;
            out[0][c] = e0 + e2;
            out[4][c] = e0 - e2;
            final double z1 = (e3 + e1) * 0.707106781;
            out[2][c] = e1 + z1;
            out[6][c] = e1 - z1;
            final double o0 = d34 + d25;
            final double o1 = d25 + d16;
            final double o2 = d16 + d07;
            final double z5 = (o0 - o2) * 0.382683433;
            final double z2 = 0.5411961 * o0 + z5;
            final double z4 = 1.306562965 * o2 + z5;
            final double z3 = o1 * 0.707106781;
            final double z11 = d07 + z3;
            final double z13 = d07 - z3;
            out[5][c] = z13 + z2;
            out[3][c] = z13 - z2;
            out[1][c] = z11 + z4;
            out[7][c] = z11 - z4;
            ++c;
            if (flag != 0) {
                break;
            }
        }
        return out;
    }
    
    /**
     * Computes each output sample by the direct cosine sum over all 64 coefficients, 4096 products
     * per block; v and u index the output row and column, x and y the coefficient row and column.
     * It takes an 8x8 float array rather than the flat int[] that dequantize returns, and adds no
     * 128 back, so its values stay centered on zero.
     */
    public double[][] inverseDct(final float[][] block) {
        final int flag = BuildFlags.flag;
        final double[][] out = new double[this.blockSize][this.blockSize];
        int v = 0;
        while (v < 8) {
            int u = 0;
            while (u < 8) {
                int x = 0;
                while (x < 8) {
                    int y = 0;
                    while (y < 8) {
                        // The 1/sqrt(2) factors weight the zero-frequency row and column, and the
                        // 0.25 applied after the sum is the product of the two 1/2 normalizations
                        // of an 8-point DCT.
                        out[v][u] += ((x != 0) ? 1.0 : (1.0 / Math.sqrt(2.0))) * ((y != 0) ? 1.0 : (1.0 / Math.sqrt(2.0))) * block[x][y] * Math.cos((2 * v + 1) * x * Math.PI / 16.0) * Math.cos((2 * u + 1) * y * Math.PI / 16.0);
                        ++y;
                        if (flag != 0) {
                            break;
                        }
                    }
                    ++x;
                    if (flag != 0) {
                        break;
                    }
                }
                out[v][u] *= 0.25;
                ++u;
                if (flag != 0) {
                    break;
                }
            }
            ++v;
            if (flag != 0) {
                return out;
            }
        }
        return out;
    }
    
    /**
     * Rebuilds both table pairs from the clamped quality; the base divisors are reassigned on each
     * call, so scaling never compounds.
     */
    private void scaleQuantTables(final int requestedQuality) {
        final int flag = BuildFlags.flag;
        final double[] aanScale = { 1.0, 1.387039845, 1.306562965, 1.175875602, 1.0, 0.785694958, 0.5411961, 0.275899379 };
        int scale = requestedQuality;
        // Clamping to 1..100 keeps the division below from ever being by zero.
        if (scale <= 0) {
            scale = 1;
        }
        if (scale > 100) {
            scale = 100;
        }
        // Maps quality to a percentage multiplier: 25 gives 5000 / 25 = 200 (doubled divisors), 75
        // gives 200 - 150 = 50 (halved), 100 gives 0. The extra step inside this branch runs only
        // when BuildFlags.flag is nonzero.
        if (scale < 50) {
            scale = 5000 / scale;
            if (flag != 0) {
                scale = 200 - scale * 2;
            }
        }
        else {
            scale = 200 - scale * 2;
        }
        // Base luminance divisors in row-major order, index 0 being the DC term.
        this.lumaQuant[0] = 16;
        this.lumaQuant[1] = 11;
        this.lumaQuant[2] = 10;
        this.lumaQuant[3] = 16;
        this.lumaQuant[4] = 24;
        this.lumaQuant[5] = 40;
        this.lumaQuant[6] = 51;
        this.lumaQuant[7] = 61;
        this.lumaQuant[8] = 12;
        this.lumaQuant[9] = 12;
        this.lumaQuant[10] = 14;
        this.lumaQuant[11] = 19;
        this.lumaQuant[12] = 26;
        this.lumaQuant[13] = 58;
        this.lumaQuant[14] = 60;
        this.lumaQuant[15] = 55;
        this.lumaQuant[16] = 14;
        this.lumaQuant[17] = 13;
        this.lumaQuant[18] = 16;
        this.lumaQuant[19] = 24;
        this.lumaQuant[20] = 40;
        this.lumaQuant[21] = 57;
        this.lumaQuant[22] = 69;
        this.lumaQuant[23] = 56;
        this.lumaQuant[24] = 14;
        this.lumaQuant[25] = 17;
        this.lumaQuant[26] = 22;
        this.lumaQuant[27] = 29;
        this.lumaQuant[28] = 51;
        this.lumaQuant[29] = 87;
        this.lumaQuant[30] = 80;
        this.lumaQuant[31] = 62;
        this.lumaQuant[32] = 18;
        this.lumaQuant[33] = 22;
        this.lumaQuant[34] = 37;
        this.lumaQuant[35] = 56;
        this.lumaQuant[36] = 68;
        this.lumaQuant[37] = 109;
        this.lumaQuant[38] = 103;
        this.lumaQuant[39] = 77;
        this.lumaQuant[40] = 24;
        this.lumaQuant[41] = 35;
        this.lumaQuant[42] = 55;
        this.lumaQuant[43] = 64;
        this.lumaQuant[44] = 81;
        this.lumaQuant[45] = 104;
        this.lumaQuant[46] = 113;
        this.lumaQuant[47] = 92;
        this.lumaQuant[48] = 49;
        this.lumaQuant[49] = 64;
        this.lumaQuant[50] = 78;
        this.lumaQuant[51] = 87;
        this.lumaQuant[52] = 103;
        this.lumaQuant[53] = 121;
        this.lumaQuant[54] = 120;
        this.lumaQuant[55] = 101;
        this.lumaQuant[56] = 72;
        this.lumaQuant[57] = 92;
        this.lumaQuant[58] = 95;
        this.lumaQuant[59] = 98;
        this.lumaQuant[60] = 112;
        this.lumaQuant[61] = 100;
        this.lumaQuant[62] = 103;
        this.lumaQuant[63] = 99;
        int lumaIndex = 0;
        while (lumaIndex < 64) {
            // Adding 50 before dividing by 100 rounds to nearest: at scale 50, 16 becomes (800 +
            // 50) / 100 = 8.
            int value = (this.lumaQuant[lumaIndex] * scale + 50) / 100;
            // Keeps each divisor in 1..255; at quality 100 every product is 0, so every divisor
            // becomes 1.
            if (value <= 0) {
                value = 1;
            }
            if (value > 255) {
                value = 255;
            }
            this.lumaQuant[lumaIndex] = value;
            ++lumaIndex;
            if (flag != 0) {
                break;
            }
        }
        int lumaScaleIndex = 0;
        int lumaRow = 0;
        while (lumaRow < 8) {
            int lumaCol = 0;
            while (lumaCol < 8) {
                // Combines the divisor with the AAN factors of its row and column; for the DC
                // entry with divisor 16 this is 1 / (16 * 1 * 1 * 8) = 1/128, which turns a
                // forwardDct DC of 512 into 4.
                this.lumaScale[lumaScaleIndex] = 1.0 / (this.lumaQuant[lumaScaleIndex] * aanScale[lumaRow] * aanScale[lumaCol] * 8.0);
                ++lumaScaleIndex;
                ++lumaCol;
                if (flag != 0) {
                    break;
                }
            }
            ++lumaRow;
            if (flag != 0) {
                break;
            }
        }
        // Base chrominance divisors in row-major order; every entry outside the top-left 4x4
        // corner is 99, filled through chained assignments.
        this.chromaQuant[0] = 17;
        this.chromaQuant[1] = 18;
        this.chromaQuant[2] = 24;
        this.chromaQuant[3] = 47;
        this.chromaQuant[4] = 99;
        this.chromaQuant[5] = 99;
        this.chromaQuant[6] = 99;
        this.chromaQuant[7] = 99;
        this.chromaQuant[8] = 18;
        this.chromaQuant[9] = 21;
        this.chromaQuant[10] = 26;
        this.chromaQuant[11] = 66;
        this.chromaQuant[12] = 99;
        this.chromaQuant[15] = (this.chromaQuant[14] = (this.chromaQuant[13] = 99));
        this.chromaQuant[16] = 24;
        this.chromaQuant[17] = 26;
        this.chromaQuant[18] = 56;
        this.chromaQuant[19] = 99;
        this.chromaQuant[23] = (this.chromaQuant[22] = (this.chromaQuant[21] = (this.chromaQuant[20] = 99)));
        this.chromaQuant[24] = 47;
        this.chromaQuant[25] = 66;
        this.chromaQuant[26] = 99;
        this.chromaQuant[31] = (this.chromaQuant[30] = (this.chromaQuant[29] = (this.chromaQuant[28] = (this.chromaQuant[27] = 99))));
        this.chromaQuant[39] = (this.chromaQuant[38] = (this.chromaQuant[37] = (this.chromaQuant[36] = (this.chromaQuant[35] = (this.chromaQuant[34] = (this.chromaQuant[33] = (this.chromaQuant[32] = 99)))))));
        this.chromaQuant[47] = (this.chromaQuant[46] = (this.chromaQuant[45] = (this.chromaQuant[44] = (this.chromaQuant[43] = (this.chromaQuant[42] = (this.chromaQuant[41] = (this.chromaQuant[40] = 99)))))));
        this.chromaQuant[55] = (this.chromaQuant[54] = (this.chromaQuant[53] = (this.chromaQuant[52] = (this.chromaQuant[51] = (this.chromaQuant[50] = (this.chromaQuant[49] = (this.chromaQuant[48] = 99)))))));
        this.chromaQuant[63] = (this.chromaQuant[62] = (this.chromaQuant[61] = (this.chromaQuant[60] = (this.chromaQuant[59] = (this.chromaQuant[58] = (this.chromaQuant[57] = (this.chromaQuant[56] = 99)))))));
        int chromaIndex = 0;
        while (chromaIndex < 64) {
            // Scaled and rounded like the luminance divisors; the >= 255 cap gives the same result
            // as the > 255 cap used there.
            int value = (this.chromaQuant[chromaIndex] * scale + 50) / 100;
            if (value <= 0) {
                value = 1;
            }
            if (value >= 255) {
                value = 255;
            }
            this.chromaQuant[chromaIndex] = value;
            ++chromaIndex;
            if (flag != 0) {
                break;
            }
        }
        int chromaScaleIndex = 0;
        int chromaRow = 0;
        while (chromaRow < 8) {
            int chromaCol = 0;
            while (chromaCol < 8) {
                // Same reciprocal construction as lumaScale, using the chrominance divisors.
                this.chromaScale[chromaScaleIndex] = 1.0 / (this.chromaQuant[chromaScaleIndex] * aanScale[chromaRow] * aanScale[chromaCol] * 8.0);
                ++chromaScaleIndex;
                ++chromaCol;
                if (flag != 0) {
                    break;
                }
            }
            ++chromaRow;
            if (flag != 0) {
                break;
            }
        }
        // Publishes the tables so that table index 0 selects luminance and 1 chrominance in
        // quantize and dequantize.
        this.quantTables[0] = this.lumaQuant;
        this.scaleTables[0] = this.lumaScale;
        this.quantTables[1] = this.chromaQuant;
        this.scaleTables[1] = this.chromaScale;
    }
    
    /**
     * Multiplies each coefficient by its reciprocal scale and rounds with Math.round into a flat
     * row-major array of 64; table must be 0 or 1, and coefficients must come from forwardDct for
     * the AAN factors to cancel. At quality 50, a DC of 512 with table 0 gives 4.
     */
    public int[] quantize(final double[][] coefficients, final int table) {
        final int flag = BuildFlags.flag;
        final int[] result = new int[this.blockSize * this.blockSize];
        int index = 0;
        int i = 0;
        while (i < 8) {
            int j = 0;
            while (j < 8) {
                result[index] = (int)Math.round(coefficients[i][j] * ((double[])this.scaleTables[table])[index]);
                ++index;
                ++j;
                if (flag != 0) {
                    break;
                }
            }
            ++i;
            if (flag != 0) {
                return result;
            }
        }
        return result;
    }
    
    /**
     * Multiplies each quantized value by its integer divisor and rounds, again into a flat
     * row-major array; because the AAN factors live only in the scale tables, the result is on the
     * normalized DCT scale that inverseDct works in. With the same table, 4 at the DC position
     * gives 64, which inverseDct turns back into 8 per sample.
     */
    public int[] dequantize(final double[][] coefficients, final int table) {
        final int flag = BuildFlags.flag;
        final int[] result = new int[this.blockSize * this.blockSize];
        int index = 0;
        int i = 0;
        while (i < 8) {
            int j = 0;
            while (j < 8) {
                result[index] = (int)Math.round(coefficients[i][j] * ((int[])this.quantTables[table])[index]);
                ++index;
                ++j;
                if (flag != 0) {
                    break;
                }
            }
            ++i;
            if (flag != 0) {
                return result;
            }
        }
        return result;
    }
}
