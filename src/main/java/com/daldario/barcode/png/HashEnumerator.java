/*
 * Walks an IntHashtable's bucket array from the highest index down, following each bucket's chain
 * front to back. It hands out keys or values; hasMoreElements moves to the next non-empty bucket,
 * and nextElement takes one entry.
 */
package com.daldario.barcode.png;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the keys (as Integer) or the values of an IntHashtable, in the same order.
 */
class HashEnumerator implements Enumeration
{
	private final HashEntry[] buckets;
	private final boolean keys;
	private int index;
	private HashEntry entry;

	HashEnumerator(HashEntry[] buckets, boolean keys)
	{
		this.buckets = buckets;
		this.keys = keys;
		// Starting at the length makes the first hasMoreElements pre-decrement into the last
		// bucket.
		this.index = buckets.length;
	}

	public boolean hasMoreElements()
	{
		while (this.entry == null && this.index > 0)
		{
			this.entry = this.buckets[--this.index];
		}
		return(this.entry != null);
	}

	public Object nextElement()
	{
		if (!hasMoreElements())
		{
			throw (new NoSuchElementException());
		}
		HashEntry e = this.entry;
		this.entry = e.next;
		return(this.keys ? (Object)Integer.valueOf(e.key) : e.value);
	}
}
