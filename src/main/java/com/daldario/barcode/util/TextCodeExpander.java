/*
 * Rewrites a string by scanning it one character at a time. Two kinds of three-character prefix,
 * each followed by content and a closing parenthesis, are replaced by an encoded form, and
 * everything else is copied unchanged. The prefixes and the inserted texts come from the tokens
 * table, which decode builds when the class loads.
 */
package com.daldario.barcode.util;

import com.daldario.barcode.render.BaseEncoder;

/**
 * A minor utility class for expanding the text codes found in a String.
 * 
 */
public class TextCodeExpander {

  /**
   * Indexes 3 and 2 hold the two prefixes, which are matched without regard to case; indexes 1 and
   * 0 are inserted into the output.
   */
  private final static String tokens[] = { decode(""), decode(""),
      decode(""), decode("") };

  // Restores a string stored in scrambled form.
  private static String decode(String s) {
    // Each character is XORed with one of five keys chosen by its position modulo 5, so running
    // the routine twice gives back its input; the result is interned.
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 48;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 46;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 104;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars).intern();
  }

  /**
   * Expands a String containing codes of the form token, content and a closing
   * parenthesis into their encoded form.
   * 
   * @param s
   *          the String to be expanded.
   * @return the expanded String.
   */
  public static String expandTextCodes(String s) {
    // The steps below are described for the path taken when strictMode, read here, is false.
    boolean flag = UnitConverter.strictMode;
    
    StringBuffer stringbuffer = new StringBuffer();
    int i = 0;
    while (i < s.length()) {
      String current = s.substring(i, i + 1);
      expand: {
        // too close to the end to hold a code
        if (i >= s.length() - 5) {
          // A code needs at least six characters starting at i, so in a 10-character string only
          // positions 0 to 4 can start one.
          stringbuffer.append(current);
          if (!flag)
            break expand;
        }
        String prefix = s.substring(i, i + 3);
        // count ends as the number of characters between the prefix and the first ')', or up to
        // the end of the string with closed left false.
        int count = 0;
        boolean closed = false;
        int pos = i + 3;
        while (true) {
          // count the characters up to the closing parenthesis
          scan: {
            if (pos < s.length()) {
              if (s.substring(pos, pos + 1).equalsIgnoreCase(")")) {
                closed = true;
                if (!flag)
                  break scan;
              }
              count++;
              pos++;
              if (!flag)
                continue;
            }
          }

          // First prefix: 2 to 7 content characters become tokens[1], the count and the content,
          // and i skips past them; otherwise only the current character is copied.
          if (prefix.equalsIgnoreCase(tokens[3])) {
            if (closed) {
              if (count >= 2 && count <= 7) {
                stringbuffer.append(tokens[1]);
                stringbuffer.append(count);
                stringbuffer.append(s.substring(i + 3, i + 3 + count));
                i += 3 + count;
                if (!flag)
                  break;
              }
              stringbuffer.append(current);
              if (!flag)
                break;
            }
            stringbuffer.append(current);
            if (!flag)
              break;
          }
          // Second prefix: 1 to 3 characters parsed as an integer become '~' plus the value padded
          // to three places, with tokens[0] before one digit and '0' before two. For example, '65'
          // gives '~065', while '007' gives '~7' because parsing drops the zeros and count 3 adds
          // no padding.
          if (prefix.equalsIgnoreCase(tokens[2])) {
            if (closed) {
              if (count >= 1 && count <= 3) {
                String digits = s.substring(i + 3, i + 3 + count);
                int value = 0;
                try {
                  value = Integer.parseInt(digits);
                  stringbuffer.append("~");
                  pad: {
                    if (count == 1) {
                      stringbuffer.append(tokens[0]);
                      if (!flag)
                        break pad;
                    }
                    if (count == 2)
                      stringbuffer.append("0");
                  }
                  stringbuffer.append(value);
                  i += 3 + count;
                  break;
                } catch (NumberFormatException ex) {
                  stringbuffer.append(current);
                  break;
                }
              }
              stringbuffer.append(current);
              if (!flag)
                break;
            }
            stringbuffer.append(current);
            if (!flag)
              break;
          }
          stringbuffer.append(current);
          break;
        }
      }
      // This increment also steps over the ')' after a code has been expanded.
      i++;
      if (flag)
        break;
    }

    String result = stringbuffer.toString();
    if(BaseEncoder.active == true) {
      UnitConverter.strictMode = !flag;
    }
    
    return result;
  }

  public static void main(String[] args) {

  }

}
