package com.daldario.barcode.util;

import com.daldario.barcode.render.BaseEncoder;

/**
 * A minor utility class for expanding the text codes found in a String.
 * 
 */
public class TextCodeExpander {

  private final static String tokens[] = { decode(""), decode(""),
      decode(""), decode("") };

  // Restores a string stored in scrambled form.
  private static String decode(String s) {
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
    boolean flag = UnitConverter.strictMode;
    
    StringBuffer stringbuffer = new StringBuffer();
    int i = 0;
    while (i < s.length()) {
      String s1 = s.substring(i, i + 1);
      expand: {
        // too close to the end to hold a code
        if (i >= s.length() - 5) {
          stringbuffer.append(s1);
          if (!flag)
            break expand;
        }
        String s2 = s.substring(i, i + 3);
        int j = 0;
        boolean flag1 = false;
        int k = i + 3;
        while (true) {
          // count the characters up to the closing parenthesis
          scan: {
            if (k < s.length()) {
              if (s.substring(k, k + 1).equalsIgnoreCase(")")) {
                flag1 = true;
                if (!flag)
                  break scan;
              }
              j++;
              k++;
              if (!flag)
                continue;
            }
          }

          if (s2.equalsIgnoreCase(tokens[3])) {
            if (flag1) {
              if (j >= 2 && j <= 7) {
                stringbuffer.append(tokens[1]);
                stringbuffer.append(j);
                stringbuffer.append(s.substring(i + 3, i + 3 + j));
                i += 3 + j;
                if (!flag)
                  break;
              }
              stringbuffer.append(s1);
              if (!flag)
                break;
            }
            stringbuffer.append(s1);
            if (!flag)
              break;
          }
          if (s2.equalsIgnoreCase(tokens[2])) {
            if (flag1) {
              if (j >= 1 && j <= 3) {
                String s3 = s.substring(i + 3, i + 3 + j);
                int l = 0;
                try {
                  l = Integer.parseInt(s3);
                  stringbuffer.append("~");
                  pad: {
                    if (j == 1) {
                      stringbuffer.append(tokens[0]);
                      if (!flag)
                        break pad;
                    }
                    if (j == 2)
                      stringbuffer.append("0");
                  }
                  stringbuffer.append(l);
                  i += 3 + j;
                  break;
                } catch (NumberFormatException ex) {
                  stringbuffer.append(s1);
                  break;
                }
              }
              stringbuffer.append(s1);
              if (!flag)
                break;
            }
            stringbuffer.append(s1);
            if (!flag)
              break;
          }
          stringbuffer.append(s1);
          break;
        }
      }
      i++;
      if (flag)
        break;
    }

    String s4 = stringbuffer.toString();
    if(BaseEncoder.active == true) {
      UnitConverter.strictMode = !flag;
    }
    
    return s4;
  }

  public static void main(String[] args) {

  }

}
