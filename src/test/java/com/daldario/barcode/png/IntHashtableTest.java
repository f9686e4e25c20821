/*
 * Exercises IntHashtable as a map from int keys to objects: growth from a small capacity, put,
 * get, remove, the key and value enumerations, and clone.
 */
package com.daldario.barcode.png;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import org.junit.Test;

public class IntHashtableTest {

  @Test
  public void storesFindsAndRemovesIntKeysPastItsLoadFactor() {
    IntHashtable table = new IntHashtable(3);
    for (int i = 0; i < 50; i++) {
      // Fifty keys, each a multiple of 7, go into a table created with 3, so the table must grow
      // and keep every entry; put returns null for each new key.
      assertNull(table.put(Integer.valueOf(i * 7), "v" + i));
    }
    assertEquals(50, table.size());
    // Key 21 was stored when i was 3: put hands back the old value and replaces it without raising
    // the size.
    assertEquals("v3", table.put(Integer.valueOf(21), "x"));
    assertEquals("x", table.get(Integer.valueOf(21)));
    assertTrue(table.containsKey(49 * 7));
    assertFalse(table.containsKey(1));
    assertTrue(table.containsValue("v49"));
    assertEquals("v10", table.remove(Integer.valueOf(70)));
    assertNull(table.get(Integer.valueOf(70)));
    assertNull(table.remove(Integer.valueOf(70)));
    assertEquals(49, table.size());

    Enumeration keys = table.keys();
    Enumeration values = table.elements();
    int n = 0;
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      // Both enumerations walk in the same order, so each key pairs with the value taken at the
      // same step.
      assertEquals(table.get(key), values.nextElement());
      n++;
    }
    assertFalse(values.hasMoreElements());
    assertEquals(49, n);
  }

  @Test
  public void cloneIsIndependentOfTheOriginal() {
    IntHashtable table = new IntHashtable(2);
    table.put(Integer.valueOf(1), "a");
    table.put(Integer.valueOf(3), "b");
    table.put(Integer.valueOf(5), "c");
    IntHashtable copy = (IntHashtable) table.clone();
    // Changes made to the original after clone must not show in the copy.
    table.remove(Integer.valueOf(3));
    table.put(Integer.valueOf(1), "z");
    assertEquals("a", copy.get(Integer.valueOf(1)));
    assertEquals("b", copy.get(Integer.valueOf(3)));
    assertEquals("c", copy.get(Integer.valueOf(5)));
    assertEquals(3, copy.size());
  }
}
