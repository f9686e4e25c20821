/*
 * Translates between HTTP request parameters and the barcode settings held by a PainterContext.
 * handleRequest first scans the parameters for the type key to build the context, then scans all
 * of them again, matching each lower-cased name by hash against the static key-hash fields. Parsed
 * values go into the context or into local render settings, and it finally writes either text or
 * an encoded image to the response. buildQueryParams goes the other way, turning a context plus
 * render settings into a Hashtable of parameter values, mostly only those that differ from
 * defaults. The parse and toString helpers are shared by both directions, and
 * PainterContext.debugMode is static state that handleRequest may set and buildQueryParams reads.
 */
package com.daldario.barcode.symbology;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Java Servlet request handler functions.
 */
public class BarcodeRequests {
    /**
     * Lookup table addressed by position throughout the class; each entry is produced at class
     * initialisation by running a literal through decodeChars and then decodeString, so inserting
     * or reordering entries changes what every strings[n] reference means.
     */
    private static final String[] strings = {
        /* 0 */ decodeString(decodeChars("")),
        /* 1 */ decodeString(decodeChars("")),
        /* 2 */ decodeString(decodeChars("")),
        /* 3 */ decodeString(decodeChars("")),
        /* 4 */ decodeString(decodeChars("")),
        /* 5 */ decodeString(decodeChars("")),
        /* 6 */ decodeString(decodeChars("")),
        /* 7 */ decodeString(decodeChars("")),
        /* 8 */ decodeString(decodeChars("")),
        /* 9 */ decodeString(decodeChars("")),
        /* 10 */ decodeString(decodeChars("")),
        /* 11 */ decodeString(decodeChars("")),
        /* 12 */ decodeString(decodeChars("")),
        /* 13 */ decodeString(decodeChars("")),
        /* 14 */ decodeString(decodeChars("")),
        /* 15 */ decodeString(decodeChars("")),
        /* 16 */ decodeString(decodeChars("")),
        /* 17 */ decodeString(decodeChars("")),
        /* 18 */ decodeString(decodeChars("")),
        /* 19 */ decodeString(decodeChars("")),
        /* 20 */ decodeString(decodeChars("")),
        /* 21 */ decodeString(decodeChars("")),
        /* 22 */ decodeString(decodeChars("")),
        /* 23 */ decodeString(decodeChars("")),
        /* 24 */ decodeString(decodeChars("")),
        /* 25 */ decodeString(decodeChars("")),
        /* 26 */ decodeString(decodeChars("")),
        /* 27 */ decodeString(decodeChars("")),
        /* 28 */ decodeString(decodeChars("")),
        /* 29 */ decodeString(decodeChars("")),
        /* 30 */ decodeString(decodeChars("")),
        /* 31 */ decodeString(decodeChars("")),
        /* 32 */ decodeString(decodeChars("")),
        /* 33 */ decodeString(decodeChars("")),
        /* 34 */ decodeString(decodeChars("")),
        /* 35 */ decodeString(decodeChars("")),
        /* 36 */ decodeString(decodeChars("")),
        /* 37 */ decodeString(decodeChars("")),
        /* 38 */ decodeString(decodeChars("")),
        /* 39 */ decodeString(decodeChars("")),
        /* 40 */ decodeString(decodeChars("")),
        /* 41 */ decodeString(decodeChars("")),
        /* 42 */ decodeString(decodeChars("")),
        /* 43 */ decodeString(decodeChars("")),
        /* 44 */ decodeString(decodeChars("")),
        /* 45 */ decodeString(decodeChars("")),
        /* 46 */ decodeString(decodeChars("")),
        /* 47 */ decodeString(decodeChars("")),
        /* 48 */ decodeString(decodeChars("")),
        /* 49 */ decodeString(decodeChars("")),
        /* 50 */ decodeString(decodeChars("")),
        /* 51 */ decodeString(decodeChars("")),
        /* 52 */ decodeString(decodeChars("")),
    };

    /** Encode the parameters necessary to re-render this barcode into a Hashtable
     */
    public static Hashtable buildQueryParams(
            PainterContext pc, int format, int width, int height,
            boolean widthPerModule, boolean draw, int scale,
            String outPlain, String formatMode) {
      Hashtable ht = new Hashtable(10);
      // Two shapes of output: with outPlain only the escaped plain text and any non-zero width and
      // height are stored, otherwise the encoder name, raw data, input text and both dimensions
      // are stored.
      if (outPlain != null) {
        ht.put(strings[19], URLEncoder.encode(new String(outPlain)));
        if (width != 0) {
          ht.put(strings[15], Integer.toString(width));
        }
        if (height != 0) {
          ht.put(strings[18], Integer.toString(height));
        }
      } else {
        // The encoder type comes from getEncoderRawLength and is matched against each
        // ENCODER_TABLE entry's getType; the first match supplies the name, and when none matches
        // no type entry is written.
        int type = pc.getEncoderRawLength();
        for (int i = 0; i < PainterContext.ENCODER_TABLE.length; i++) {
          if (type == PainterContext.ENCODER_TABLE[i].getType()) {
            ht.put(strings[33], PainterContext.ENCODER_TABLE[i].getName());
            break;
          }
        }
  
        // Values passed through URLEncoder are query-escaped, while header, footer and font values
        // below are stored as they are.
        ht.put(strings[20], URLEncoder.encode(new String(pc.getRawData())));
        if (pc.getInputText() != null) {
          ht.put(strings[36], URLEncoder.encode(new String(pc.getInputText())));
        }
        // widthPerModule decides which of the two width keys carries the value; in this branch
        // height is always written, even when it is zero.
        ht.put(widthPerModule ? strings[24] : strings[15], Integer.toString(width));
        ht.put(strings[18], Integer.toString(height));
      }
  
      // Orientation 1 is the default handleRequest starts from, so only another value is written.
      if (format != 1) {
        ht.put(strings[25], orientationToString(format));
      }
      if (pc.getRotation() != 0) {
        ht.put(strings[17], String.valueOf(pc.getRotation()));
      }
      if (draw) {
        ht.put(strings[28], booleanToString(draw));
      }
      if (scale > 1) {
        ht.put(strings[29], new Integer(scale).toString());
      }
      if (pc.getHeaderText() != null) {
        ht.put(strings[30], pc.getHeaderText());
      }
      if (pc.getFooterText() != null) {
        ht.put(strings[32], pc.getFooterText());
      }
  
      // Font name, size and style are written together, and only when the current font differs
      // from the context's default font according to sameAs.
      Font2 f = pc.getCurrentFont();
      if (!f.sameAs(pc.defaultFont)) {
        ht.put(strings[41], f.getName());
        ht.put(strings[31], new Integer(f.getSize()).toString());
        ht.put(strings[39], flagsToString(f.getStyle()));
      }
  
      if (pc.getAlignment() != 1) {
        ht.put(strings[16], String.valueOf(pc.getAlignment()));
      }
      if (pc.getTextMode() != 0) {
        ht.put(strings[43], String.valueOf(pc.getTextMode()));
      }
      if (pc.isMirrored()) {
        ht.put(strings[44], booleanToString(pc.isMirrored()));
      }
      if (!pc.isShowText()) {
        ht.put(strings[23], booleanToString(pc.isShowText()));
      }
      // Inside this branch the comparison is false, so the value stored is always
      // booleanToString(false).
      if (pc.getTextPosition() == 2) {
        ht.put(strings[35], booleanToString(pc.getTextPosition() != 2));
      }
      if (pc.isInverted()) {
        ht.put(strings[42], booleanToString(pc.isInverted()));
      }
      if (!pc.isQuietZone()) {
        ht.put(strings[38], booleanToString(pc.isQuietZone()));
      }
      if (!pc.getBarColorSpec().matches(255, 255, 255)) {
        ht.put(strings[34], colorToHex(pc.getBarColorSpec()));
      }
      if (!pc.getTextColorSpec().matches(0, 0, 0)) {
        ht.put(strings[27], colorToHex(pc.getTextColorSpec()));
      }
  
      // Text align 3 is the value handleRequest sets right after building the context, so only
      // other alignments are recorded.
      if (pc.getTextAlign() != 3) {
        ht.put(strings[26], rotationToString(pc));
      }
      if (pc.getTextPosition() != 0) {
        ht.put(strings[37], String.valueOf(pc.getTextPosition()));
      }
      // The bar color mode is written only alongside non-empty supplement text.
      if (pc.getSupplementText().length() > 0) {
        ht.put(strings[40], URLEncoder.encode(pc.getSupplementText()));
        if (pc.getBarColorMode() != 0) {
          ht.put(strings[22], String.valueOf(pc.getBarColorMode()));
        }
      }
  
      // debugMode is static, so a flag turned on by any earlier request is carried into the
      // parameters built here.
      if (PainterContext.debugMode) {
        ht.put(strings[21], booleanToString(true));
      }
      return ht;
    }

    public static String colorToHex( ColorValue color ) {
        // A color that has a name is returned by name; otherwise the three channels are
        // concatenated as lowercase hex from Integer.toHexString, e.g. red 255 gives ff.
        // parseColor upper-cases its input before checking it, so lowercase digits are read back.
        String colorStr = color.getName();
        if ( colorStr != null ) { return colorStr; }

        StringBuffer sb = new StringBuffer( "" );

        String scratch = Integer.toHexString( color.getRed() );
        if ( scratch.length() < 2 ) { sb.append( "" ); }
        sb.append( scratch );
        scratch = Integer.toHexString( color.getGreen() );
        if ( scratch.length() < 2 ) { sb.append( "" ); }
        sb.append( scratch );
        scratch = Integer.toHexString( color.getBlue() );
        if ( scratch.length() < 2 ) { sb.append( "" ); }
        sb.append( scratch );
        return sb.toString();
    }

    public static String flagsToString( int flags ) {
        // Bit 1 and bit 2 each map to one token, joined by a comma in that order; other bits are
        // ignored, so flags 3 yields both tokens and flags 0 an empty string.
        StringBuffer sb = new StringBuffer();
        if ( ( flags & 1 ) != 0 ) {
            if ( sb.length() != 0 ) { sb.append( ',' ); }
            sb.append( strings[13] );
        }
        if ( ( flags & 2 ) != 0 ) {
            if ( sb.length() != 0 ) { sb.append( ',' ); }
            sb.append( strings[14] );
        }
        return sb.toString();
    }

    private static int hexDigitValue( char c ) {
        // Callers pass only 0 to 9 or upper-case A to F, so results span 0 to 15, e.g. 'C' gives
        // 10 + 2 = 12.
        if ( c >= '0' && c <= '9' ) {
            return ( c - '0' );
        } else {
            return ( 10 + ( c - 'A' ) );
        }
    }

    public static int parseType( String s ) {
        // An all-digit string is treated as a numeric type and anything else as a name; a leading
        // sign counts as a non-digit.
        boolean anyNotDigit = false;

        int len = s.length();
        for ( int i = 0; i < len; i++ ) {
            char c = s.charAt( i );
            if ( c < '0' ) { 
                anyNotDigit = true;
                break; 
            }
            if ( c > '9' ) { 
                anyNotDigit = true;
                break; 
            }
        }
        if ( !anyNotDigit ) {
            // The number is returned only if some ENCODER_TABLE entry has that type; e.g. "12"
            // returns 12 only when an entry reports type 12, and otherwise -1, which handleRequest
            // treats as unknown.
            int num = parseIntOrDefault( s, -1 );
            for ( int i = 0; i < PainterContext.ENCODER_TABLE.length; i++ ) {
                if ( num == PainterContext.ENCODER_TABLE[i].getType() ) { 
                    return num;
                }
            }
            return -1;
        }

        // Names are matched case-insensitively by comparing the hash of the upper-cased string
        // with each entry's getNameHash; no full string comparison is made.
        int hashCode = s.toUpperCase().hashCode();
        if ( hashCode == PainterContext.TYPE_31_ALT_HASH ) {
            // accept both spellings
            hashCode = PainterContext.TYPE_31_HASH;
        }
        for ( int i = 0; i < PainterContext.ENCODER_TABLE.length; i++ ) {
            if ( hashCode == PainterContext.ENCODER_TABLE[i].getNameHash() ) {
                return PainterContext.ENCODER_TABLE[i].getType();
            }
        }
        return -1;
    }

    public static boolean parseBoolean( String s, boolean defaultBool ) {
        // Input is lower-cased before being compared with the true group and then the false group;
        // anything else yields defaultBool, and a null string throws.
        s = s.toLowerCase();
        if ( s.equals( strings[0] ) ||
                s.equals( strings[4] ) ||
                s.equals( "" ) ||
                s.equals( strings[2] ) ) {
            return true;
        } else if ( s.equals( strings[1] ) ||
                    s.equals( strings[3] ) ||
                    s.equals( "" ) ||
                    s.equals( strings[5] ) ) {
            return false;
        } else {
            return defaultBool;
        }
    }

    public static ColorValue parseColor( String s, ColorValue defaultColor ) {
        final char[] chars;
        boolean usesHex = false;
        // A leading '#' marks strict hex, which must be exactly six digits; "#" alone leaves an
        // empty array and yields the default.
        if ( s.length() >= 1 && s.charAt(0) == '#' ) {
            chars = s.substring(1).toCharArray();
            usesHex = true;
        } else {
            chars = s.toCharArray();
        }
        if ( chars == null || chars.length == 0 ) { return defaultColor; }

        final int len = chars.length;
        if ( usesHex && len != 6 ) {
            return defaultColor;
        } else if ( len == 6 ) {
            for ( int i = 0; i < len; i++ ) {
                // Characters are upper-cased in place so hexDigitValue only ever sees 0 to 9 or A
                // to F.
                chars[i] = Character.toUpperCase( chars[i] );
                char c = chars[i];
                if ( ! (
                       ( c >= '0' && c <= '9' )
                    || ( c >= 'A' && c <= 'F' )
                ) ) {
                    ColorValue named = ColorValue.fromName( s );
                    return named != null ? named : defaultColor;
                }
            }

            // Each channel is high digit times 16 plus low digit; e.g. "#1A2b3C" gives r = 1*16+10
            // = 26, g = 2*16+11 = 43, b = 3*16+12 = 60.
            int r, g, b;
            int scratch = 0;
            scratch = hexDigitValue( chars[0] );
            scratch *= 16;
            scratch += hexDigitValue( chars[1] );
            r = scratch;
            scratch = hexDigitValue( chars[2] );
            scratch *= 16;
            scratch += hexDigitValue( chars[3] );
            g = scratch;
            scratch = hexDigitValue( chars[4] );
            scratch *= 16;
            scratch += hexDigitValue( chars[5] );
            b = scratch;

            return new ColorValue( r, g, b );
        } else {
            // Strings of any other length are looked up as color names, falling back to the
            // default when the lookup returns null.
            ColorValue named = ColorValue.fromName( s );
            if ( named != null ) { return named; }
            return defaultColor;
        }
    }

    public static int parseFlags( String s, int defaultValue ) {
        int bitField = 0;
        // Tokens are split on the delimiter characters in strings[12] and compared
        // case-insensitively; unknown tokens are ignored and repeats are harmless because bits are
        // OR-ed.
        StringTokenizer st = new StringTokenizer( s, strings[12] );
        int count = st.countTokens();
        for ( int i = 0; i < count; i++ ) {
            String token = st.nextToken();
            token = token.toLowerCase();
            if ( token.equals( strings[13] ) ) {
                bitField |= 1;
            } else if ( token.equals( strings[14] ) ) {
                bitField |= 2;
            }
        }
        // When no token is recognised the default is returned instead of 0, so a caller cannot ask
        // for an explicit empty set by passing unknown words.
        if ( bitField == 0 ) { bitField = defaultValue; }
        return bitField;
    }

    public static int parseOrientation( String s, int defaultFormat ) {
        // A single character is read as a digit and accepted only as 1 or 3; any other single
        // character, digit or not, gives the default.
        if ( s.length() == 1 ) {
            int format = s.charAt(0) - '0';
            switch ( format ) {
                case 1:
                case 3:
                    return format;
                default:
                    return defaultFormat;
            }
        }
        // Longer or empty strings are compared upper-cased against the two names that
        // orientationToString produces, giving 3 or 1.
        s = s.toUpperCase();
        if ( s.equals( strings[6] ) ) {
            return 3;
        } else if ( s.equals( strings[7] ) ) {
            return 1;
        } else {
            return defaultFormat;
        }
    }

    public static int parseIntOrDefault( String s, int defaultValue ) {
        try {
            // Radix 10 is explicit; a null or malformed string raises NumberFormatException, which
            // is turned into the default.
            return Integer.parseInt( s, 10 );
        } catch ( NumberFormatException nfe ) {
            return defaultValue;
        }
    }

    public static float parseFloatOrDefault( String s, float defaultValue ) {
        try {
            // Accepts decimal forms such as 12.5, which handleRequest later rounds for the font
            // size.
            return Float.valueOf( s ).floatValue();
        } catch ( NumberFormatException nfe ) {
            return defaultValue;
        }
    }

    public static String booleanToString( boolean b ) {
        // parseBoolean checks a lower-cased input against strings[0] among its true values and
        // strings[1] among its false values.
        return ( b ? strings[0] : strings[1] );
    }

    public static String orientationToString( int value ) {
        // Only 3 has its own name; every other value, including unknown ones, is written like 1,
        // so it parses back as 1.
        switch ( value ) {
            case 3:
                return strings[6];
            case 1:
            default:
                return strings[7];
        }
    }

    public static String rotationToString( PainterContext pc ) {
        // Text align 0 to 3 map to four names, with anything else written like 3; applyOrientation
        // reads these same names back to the same numbers.
        switch ( pc.getTextAlign() ) {
            case 0:
                return strings[11];
            case 1:
                return strings[9];
            case 2:
                return strings[8];
            case 3:
            default:
                return strings[10];
        }
    }

    public static void applyValue( PainterContext pc, String value ) {
        // InvalidTextException is caught and dropped, so a value the encoder rejects does not
        // abort the request and rendering goes on with whatever the context then holds.
        try {
        pc.encodeWithKey(value);
        } catch ( InvalidTextException ite ) {
        }
    }

    public static void applyAltValue( PainterContext pc, String value ) {
        // Same pattern as applyValue, but through encodeString, catching InvalidInputException.
        try {
        pc.encodeString(value);
        } catch ( InvalidInputException iie ) {
        }
    }

    public static void applyOrientation( PainterContext pc, String value ) {
        // Input is lower-cased, then compared with the names rotationToString emits; no match
        // falls through to 3, the same value handleRequest sets by default.
        value = value.toLowerCase();
        if ( value.equals( "" ) || value.equals( strings[11] ) ) {
            pc.setTextAlign( 0 );
            return;
        }
        if ( value.equals( "" ) || value.equals( strings[9] ) ) {
            pc.setTextAlign( 1 );
            return;
        }
        if ( value.equals( "" ) || value.equals( strings[8] ) ) {
            pc.setTextAlign( 2 );
            return;
        }
        if ( value.equals( "" ) || value.equals( strings[10] ) ) {
            pc.setTextAlign( 3 );
            return;
        }
        pc.setTextAlign( 3 );
    }

    /** Reads the barcode settings from the request and writes the result to the response.
     */
  public static void handleRequest(
        HttpServletRequest req,
        HttpServletResponse res
      ) throws IOException, ServletException {
        // The debug parameter is handled before anything else so this request's own parameters are
        // logged; an unrecognised value turns debugging on, and since the flag is static it stays
        // set for later requests.
        String req_param = req.getParameter(strings[21]);
        if (req_param != null) {
          PainterContext.debugMode = parseBoolean(req_param, true);
        }
        if (PainterContext.debugMode) {
          // Write out all incoming parameters
          Enumeration parameterNames = req.getParameterNames();
          while (parameterNames.hasMoreElements()) {
            String k = (String) parameterNames.nextElement();
            String key_value = req.getParameter(k);
            System.out.println(strings[46] + k + strings[50] + key_value);
          }
        }
        // Type 6 is used when no type parameter is present; the first pass stops at the first key
        // whose lower-cased name hashes to either type key.
        int req_type = 6;
        String extraText = null;
        // Enumerate parameter keys checking only for type
        Enumeration parameterNames = req.getParameterNames();
        while (parameterNames.hasMoreElements()) {
          String k = (String) parameterNames.nextElement();
          String key_value = req.getParameter(k);
          // Parameter names are matched case-insensitively by comparing only hash codes of the
          // lower-cased name against the static key-hash fields.
          int req_key_hash = k.toLowerCase().hashCode();
          if (req_key_hash == typeKeyHash
                  || req_key_hash == typeAltKeyHash
                  ) {
              req_type = BarcodeRequests.parseType( key_value );
              break;
          }
        }

        // An unrecognised type falls back to 6 and sets a message as extraText, which an explicit
        // extra-text parameter in the second pass would overwrite.
        if ( req_type == -1 ) {
            // unknown type: fall back to the default type and pass a message along
            req_type = 6;
            extraText = strings[47];
        }

        // Barcode class
        PainterContext pc = null;
        try {
            // Any constructor failure is wrapped in ServletException, so the caller sees a servlet
            // error rather than a partial response.
            pc = new PainterContext(req_type);
        } catch (Exception ex) {
            throw new ServletException(ex);
        }
        // Set before the parameter loop so a direction parameter can override it, and matching the
        // default buildQueryParams omits.
        pc.setTextAlign( 3 );

        String with_text = null;

        // defaults
        int format  = 1;
        int scale = 1;
        String plain = null;

        // -1 marks a dimension not given; the real defaults are chosen after the loop because they
        // depend on extraText.
        int width = -1;
        int height = -1;
        boolean widthPerModule = true;
        boolean draw = true;
        boolean drawParameter = false;

        String fontFace = null;
        // Any value of zero or less means no size was requested; -9 is simply below that limit.
        float  fontSize = -9;
        int fontStyle = 0;
        Enumeration parameterNames1 = req.getParameterNames();
        // Every parameter is dispatched by its name hash; where two keys feed the same field, such
        // as the two width keys or checkDigitVisible and textPosition, whichever the enumeration
        // yields later wins.
        while (parameterNames1.hasMoreElements()) {
          String k = (String) parameterNames1.nextElement();

          String key_value = req.getParameter(k);
          if (PainterContext.debugMode) {
            System.out.println(strings[45] + k + strings[50] + key_value);
          }
          int req_key_hash = k.toLowerCase().hashCode();
          if (req_key_hash == drawOffKeyHash) {
              // draw only ever changes from true to false here, when the lower-cased value matches
              // one of the listed strings.
              key_value = key_value.toLowerCase();
              if (key_value.equals("")
                        || key_value.equals( strings[0] )
                        || key_value.equals(strings[4])) {
                  draw = false;
              }
          } else if ( req_key_hash == infoTextKeyHash ) {
                // The value's bytes in charset strings[51] are re-read as charset strings[48]; an
                // unsupported charset name throws an IOException that leaves the method.
                with_text = pc.convertText( 
                        new String( key_value.getBytes( 
                                strings[51] ), strings[48] )
                        );
          } else if (req_key_hash == altValueKeyHash
                  || req_key_hash == valueKeyHash
                 ) {
              if (req_key_hash == altValueKeyHash) {
                  // A value equal to strings[52] sets with_text from convertText(null), which
                  // later makes the response text instead of an image.
                  if (key_value.equals(strings[52])) {
                      with_text = pc.convertText((String) null);
                  } else {
                      applyAltValue(pc, key_value);
                  }
              } else {
                  applyValue(pc, key_value);
              }
          } else if (req_key_hash == formatKeyHash
                  || req_key_hash == formatAltKeyHash) {
              // An unparsable format resets to 1 rather than keeping an earlier value.
              format = parseOrientation( key_value, 1 );
          } else if (req_key_hash == singleWidthKeyHash) {
              // The width mode flag is set even when parsing fails and the previous width is kept.
              width = parseIntOrDefault( key_value, width );
              widthPerModule = true;
          } else if (req_key_hash == widthKeyHash) {
              width = parseIntOrDefault( key_value, width );
              widthPerModule = false;
          } else if (req_key_hash == heightKeyHash) {
              height = parseIntOrDefault( key_value, height );
          } else if (req_key_hash == rotationKeyHash
                  || req_key_hash == rotationAltKeyHash) {

              pc.setRotation( parseIntOrDefault( key_value, 0 ) );
          } else if (req_key_hash == drawKeyHash) {
              drawParameter = parseBoolean( key_value, drawParameter );
          } else if (req_key_hash == headerTextKeyHash) {
              pc.setHeaderText(
                new String( key_value.getBytes( strings[51] ), strings[48] )
                      );
          } else if (req_key_hash == footerTextKeyHash) {
              pc.setFooterText(
                new String( key_value.getBytes( strings[51] ), strings[48] )
                      );
          } else if (req_key_hash == fontFaceKeyHash) {
              fontFace = key_value;
          } else if (req_key_hash == fontSizeKeyHash) {
              fontSize = parseFloatOrDefault( key_value, fontSize );
          } else if (req_key_hash == fontStyleKeyHash) {
              fontStyle = parseFlags( key_value, 0 );
          } else if (req_key_hash == textAlignmentKeyHash) {
              pc.setAlignment(
                parseIntOrDefault(
                  key_value,
                  1
                )
              );
          } else if (req_key_hash == barAlignmentKeyHash) {
              pc.setTextMode(
                parseIntOrDefault(
                  key_value,
                  0
                )
              );
          } else if (req_key_hash == mirroredKeyHash) {
              pc.setMirrored( parseBoolean( key_value, false ) );
          } else if (req_key_hash == textVisibleKeyHash) {
              pc.setShowText( parseBoolean( key_value, true ) );
          } else if (req_key_hash == checkDigitVisibleKeyHash) {
              // Both this key and textPosition write the same field: true gives 1 and false gives
              // 2.
              pc.setTextPosition( parseBoolean( key_value, true ) ? 1 : 2 );
          } else if (req_key_hash == invertedKeyHash) {
              pc.setInverted( parseBoolean( key_value, false ) );
          } else if (req_key_hash == quietZoneKeyHash) { 
              pc.setQuietZone( parseBoolean( key_value, true ) );
          } else if (req_key_hash == backgroundKeyHash) {
              // An unparsable color falls back to WHITE, not to any color set earlier.
              pc.setBarColorSpec( 
                  parseColor( key_value, ColorValue.WHITE )
              );
          } else if (req_key_hash == foregroundKeyHash) {
              pc.setTextColorSpec( 
                  parseColor( key_value, ColorValue.BLACK )
              );
          } else if ( req_key_hash == directionKeyHash ) {
              applyOrientation( pc, key_value );
          } else if ( req_key_hash == textPositionKeyHash ) {
              pc.setTextPosition( parseIntOrDefault( key_value, 0 ) );
          } else if ( req_key_hash == supplementTextKeyHash ) {
              pc.setSupplementText( 
                  new String( key_value.getBytes( strings[51] ), strings[48] )
                  );
          } else if ( req_key_hash == supplementPositionKeyHash ) {
              pc.setBarColorMode( parseIntOrDefault( key_value, 0) );
          } else if ( req_key_hash == extraTextKeyHash ) {
              extraText = key_value;
          } else if ( req_key_hash == scaleKeyHash ) {
              scale = parseIntOrDefault( key_value, 1 );
          }
      }
      // A request for any one font attribute builds a new font, filling missing parts from the
      // current font; size is rounded half up, e.g. 11.6 + 0.5 = 12.1 gives 12. A style of 0
      // cannot be requested, because 0 means not given.
      if (fontFace != null || fontSize > 0 || fontStyle != 0) {
        if (fontFace == null) {
          fontFace = pc.getCurrentFont().getName();
        }
        if (fontSize <= 0) {
          fontSize = pc.getCurrentFont().getSize();
        }
        if (fontStyle == 0) {
          fontStyle = pc.getCurrentFont().getStyle();
        }
        pc.setFontSpec(
          new Font2(fontFace, fontStyle, (int) (fontSize + 0.5))
        );
      }
      // Without extraText the defaults are 1 and 40; with it both become 0.
      if (width == -1) {
        width = (extraText == null ? 1 : 0);
      }
      if (height == -1) {
        height = (extraText == null ? 40 : 0);
      }

      ServletOutputStream os = null;
      OutputStreamWriter osw = null;
      try {
        // plain is never assigned in this method, so in practice the choice is between with_text
        // as text of type strings[49] and the rendered image.
        if (plain != null) {
          res.setContentType(strings[49]);
          os = res.getOutputStream();
          osw = new OutputStreamWriter(os, strings[48]);
          osw.write(plain, 0, plain.length());
          osw.flush();
        } else if ( with_text != null ) {
          res.setContentType( strings[49] );
          os = res.getOutputStream();
          osw = new OutputStreamWriter( os, strings[48] );
          osw.write( with_text, 0, with_text.length() );
          osw.flush();
        } else {
          // The content type follows the output format chosen by parseOrientation.
          res.setContentType(PainterContext.typeName(format));
          os = res.getOutputStream();

          int swap;
          // Rotation 1 or 3 swaps the dimensions, e.g. width 1 and height 40 become width 40 and
          // height 1; other rotations leave them as given.
          switch (pc.getRotation()) {
            case 1:
            case 3:
              swap = height;
              height = width;
              width = swap;
              break;
          }

          // The draw flag picks drawToImageStream, and writeStreamSized is used only when a
          // draw-off parameter matched.
          if ( draw ) {
              pc.drawToImageStream(format, width, height, widthPerModule,
                      scale, extraText, os);
          } else {
              pc.writeStreamSized(format, width, height, widthPerModule,
                      scale, extraText, os);
          }
        }
      } catch (Exception ex) {
        // Exceptions raised while writing are wrapped in ServletException, and the finally block
        // still closes the streams.
        throw new ServletException(ex);
      } finally {
        // Closing happens whether writing succeeded or not; an IOException from close leaves the
        // method.
        if (os != null) { os.close(); }
        if (osw != null) { osw.close(); }
      }
    }

    // Hash codes of the lower-case request parameter names
    static final int //
      drawOffKeyHash = decodeString(decodeChars("")).hashCode(),
      typeKeyHash = decodeString(decodeChars("")).hashCode(),
      typeAltKeyHash = decodeString(decodeChars("")).hashCode(),
      altValueKeyHash = decodeString(decodeChars("")).hashCode(),
      valueKeyHash = decodeString(decodeChars("")).hashCode(),
      formatKeyHash = decodeString(decodeChars("")).hashCode(),
      formatAltKeyHash = decodeString(decodeChars("")).hashCode(),
      singleWidthKeyHash = decodeString(decodeChars("")).hashCode(),
      widthKeyHash = decodeString(decodeChars("")).hashCode(),
      heightKeyHash = decodeString(decodeChars("")).hashCode(),
      rotationKeyHash = decodeString(decodeChars("")).hashCode(),
      rotationAltKeyHash = decodeString(decodeChars("")).hashCode(),
      drawKeyHash = decodeString(decodeChars("")).hashCode(),
      headerTextKeyHash = decodeString(decodeChars("")).hashCode(),
      footerTextKeyHash = decodeString(decodeChars("")).hashCode(),
      fontFaceKeyHash = decodeString(decodeChars("")).hashCode(),
      fontSizeKeyHash = decodeString(decodeChars("")).hashCode(),
      fontStyleKeyHash = decodeString(decodeChars("")).hashCode(),
      textAlignmentKeyHash = decodeString(decodeChars("")).hashCode(),
      barAlignmentKeyHash = decodeString(decodeChars("")).hashCode(),
      mirroredKeyHash = decodeString(decodeChars("")).hashCode(),
      textVisibleKeyHash = decodeString(decodeChars("")).hashCode(),
      checkDigitVisibleKeyHash = decodeString(decodeChars("")).hashCode(),
      invertedKeyHash = decodeString(decodeChars("")).hashCode(),
      quietZoneKeyHash = decodeString(decodeChars("")).hashCode(),
      backgroundKeyHash = decodeString(decodeChars("")).hashCode(),
      foregroundKeyHash = decodeString(decodeChars("")).hashCode(),
      directionKeyHash = decodeString(decodeChars("")).hashCode(),
      textPositionKeyHash = decodeString(decodeChars("")).hashCode(),
      supplementTextKeyHash = decodeString(decodeChars("")).hashCode(),
      supplementPositionKeyHash = decodeString(decodeChars("")).hashCode(),
      extraTextKeyHash = decodeString(decodeChars("")).hashCode(),
      infoTextKeyHash = decodeString(decodeChars("")).hashCode(),
      scaleKeyHash = decodeString(decodeChars("")).hashCode(),
      reservedKeyHash = decodeString(decodeChars("")).hashCode(),
      reservedAltKeyHash = decodeString(decodeChars("")).hashCode(),
      reservedExtraKeyHash = decodeString(decodeChars("")).hashCode()
      ;

    // First decoding step: a single-character value has its character flipped
    private static char[] decodeChars(String value) {
      // Inputs of length 0 or of two or more characters come back unchanged; the array is the
      // fresh copy from toCharArray, which decodeString then changes in place.
      char[] data = value.toCharArray();
      if (data.length >= 2) {
        return data;
      }
      if (data.length == 0) {
        return data;
      }
      data[0] ^= 0x7c;
      return data;
    }

    // Second decoding step: every character is flipped with a rotating five-value key
    private static String decodeString(char[] data) {
      // The key cycles by index modulo 5 through 126, 42, 28, 29 and 124; e.g. index 7 gives 7 % 5
      // = 2 and key 28. A one-character input has had 0x7c applied in decodeChars and gets 126
      // here.
      int i = 0;
      while (i < data.length) {
        int key;
        switch (i % 5) {
          case 0:
            key = 126;
            break;
          case 1:
            key = 42;
            break;
          case 2:
            key = 28;
            break;
          case 3:
            key = 29;
            break;
          default:
            key = 124;
            break;
        }
        data[i] ^= key;
        i++;
      }
      // Interning makes equal results share one String instance.
      return new String(data).intern();
    }
}
