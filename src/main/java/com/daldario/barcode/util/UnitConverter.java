package com.daldario.barcode.util;

/**
 * A utility class for converting lengths between pixels (dots), centimeters
 * and inches.
 * 
 */
public class UnitConverter {

  public static final int UNIT_PIXEL = 0;
  public static final int UNIT_CM = 1;
  public static final int UNIT_INCH = 2;

  public static boolean strictMode;

  /**
   * Converts a length in centimeters to inches by dividing by 2.54. Note that
   * this only converts from one unit to another.
   * 
   * @param cm
   *          the unit, in centimeters, to be converted to inches.
   * @return the input unit, converted to inches.
   */
  public static int toInches(int cm) {
    return (int) (cm / 2.54D);
  }

  /**
   * Converts a length in centimeters to inches by dividing by 2.54. Note that
   * this only converts from one unit to another.
   * 
   * @param cm
   *          the length, in centimeters, to be converted to inches.
   * @return the input length, converted to inches.
   */
  public static float toInches(float cm) {
    return cm / 2.54F;
  }

  /**
   * Converts a length from one unit to another.
   * 
   * @param sourceUnit
   *          the original unit type, such as <code>UNIT_CM</code>.
   * @param destUnit
   *          the destination unit type, such as <code>UNIT_INCH</code>.
   * @param length
   *          the length, in <code>sourceUnit</code> units.
   * @param dpi
   *          the current dots-per-inch, for conversion as necessary
   * @param allowZero
   *          flag to indicate whether 0-size lengths should be allowed.
   * @return the resulting source length, now in <code>destUnit</code> units.
   */
  public static float convertUnits(int sourceUnit, int destUnit,
      float length, int dpi, boolean allowZero) {
    boolean strictMode = UnitConverter.strictMode;
    
    if (sourceUnit == destUnit)
      return length;
    
    float result;
    if (sourceUnit == UnitConverter.UNIT_CM) {
      if (destUnit == UNIT_INCH) {
        result = length / 2.54F;
        if (!strictMode)
          return result;
      }
      result = scaleToDots(dpi, length, allowZero);
      if (!strictMode)
        return result;
    } 
    
    if (sourceUnit == UnitConverter.UNIT_INCH) {
      if (destUnit == UNIT_CM) {
        result = length * 2.54F;
        if (!strictMode)
          return result;
      }
      result = scaleCmToDots(dpi, length, allowZero);
      if (!strictMode)
        return result;
    } 
    
    float dotsPerCm = toInches((float) dpi);
    
    if (destUnit == UNIT_CM) {
      result = length / dotsPerCm;
      if (!strictMode)
        return result;
    }
    
    return length / dpi;
  }

  /**
   * Transforms the <tt>value</tt> to an <tt>int</tt> dot value, which is
   * minimum of 1 unless zero values are allowed.
   * 
   * @param value
   *          the value to be transformed.
   * @param allowZero
   *          a flag to indicate whether zero values are allowed.
   * @return the resulting <tt>int</tt>.
   */
  public static int toDotsMin1(float value, boolean allowZero) {
    if (!allowZero && value < 1.0F)
      return 1;
    return (int) value;
  }

  /**
   * Scales a length in centimeters to dots at the given resolution.
   * 
   * @param dpi
   *          the current dots-per-inch, for conversion as necessary
   * @param value
   *          the value to be scaled.
   * @param allowZero
   *          a value indicating whether zero values are allowed.
   * @return the resulting scaled value, at least 1 unless zero is allowed.
   */
  public static int scaleToDots(int dpi, float value, boolean allowZero) {
    int dots = (int) (value * toInches((float) dpi));
    if (!allowZero && dots < 1)
      dots = 1;
    return dots;
  }

  /**
   * Scales a length in inches to dots at the given resolution.
   * 
   * @param dpi
   *          the current dots-per-inch, for conversion as necessary
   * @param inches
   *          the value to be scaled
   * @param allowZero
   *          a flag indicating whether zero values are permitted
   * @return the resultant dot length for the given length
   */
  public static int scaleCmToDots(int dpi, float inches, boolean allowZero) {
    return scaleToDots(dpi, (float) (inches * 2.54D), allowZero);
  }

  /**
   * Converts a number of dots to centimeters at the given resolution.
   * 
   * @param dpi
   *          the current dots-per-inch, for conversion as necessary
   * @param dots
   *          the amount of dots
   * @return the length of the dots in centimeters
   */
  public static float ratio(int dpi, int dots) {
    return (float) (dots * 1.0 / toInches((float) dpi));
  }

}
