/*
 * Maps int keys to non-null values in a chained hash table; the Dictionary methods get, put and
 * remove accept only Integer keys and unwrap them into lookup, insert and removeEntry. A key picks
 * its bucket by clearing the sign bit and taking the remainder by the bucket count, and each
 * bucket holds a linked chain of HashEntry nodes that store the key as both hash and key. insert
 * grows the table through rehash once the entry count reaches the threshold, and the threshold is
 * recomputed from the current capacity and load factor each time the array is replaced. Searching
 * and mutating methods are synchronized on the table, while size and isEmpty read the count
 * without locking.
 */
package com.daldario.barcode.png;

import java.util.Dictionary;
import java.util.Enumeration;

public class IntHashtable extends Dictionary implements Cloneable
{
	private static final String[] strings = { 
		"", "", ""
	};
	/**
	 * Each slot heads a chain of entries whose keys share the same bucket index.
	 */
	private HashEntry[] buckets;	// Array of buckets
	private int count;				// Number of elements
	private float loadFactor;		// Load factor
	/**
	 * Truncated capacity times load factor; for the default 101 buckets at 0.75 this is 75.
	 */
	private int threshold;			// Rehash threshold

	public IntHashtable(int initialCapacity, float loadFactor)
	{
		super();

		// A load factor above 1 is accepted, letting chains grow longer before a rehash.
		if (   (initialCapacity <= 0)
			|| (loadFactor <= 0.0))

                throw (new IllegalArgumentException());
        
		// With capacity 1 and load 0.75 the threshold truncates to 0, so the first insert already
		// triggers a rehash to 3 buckets.
		this.loadFactor = loadFactor;

		// Allocate the initial array

		this.buckets = (new HashEntry[initialCapacity]);

		// Set the rehash threshold

		this.threshold = (int)(initialCapacity * loadFactor);
	}

	public IntHashtable(int initialCapacity)
	{
		this(initialCapacity, (float)0.75);
	}

	public IntHashtable()
	{
		this(101, (float)0.75);
	}

	public int size()
	{
		return(this.count);
	}

	public boolean isEmpty()
	{
		return(this.count == 0);
	}

	/**
	 * The enumeration is built over the bucket array current at the call; elements() passes false
	 * where this passes true.
	 */
	public synchronized Enumeration keys()
	{
		return(new HashEnumerator(this.buckets, true));
	}

	public synchronized Enumeration elements()
	{
		return(new HashEnumerator(this.buckets, false));
	}

	/**
	 * Scans every bucket and chain, since values are not indexed; a null argument throws because
	 * null values cannot be stored.
	 */
	public synchronized boolean containsValue(Object value)
	{
		boolean flag = Flags.mode != 0;

        if (value == null)
        {
                throw (new NullPointerException());
		}

        HashEntry[] cache = this.buckets;
        int i = cache.length;
        HashEntry HashEntry;

		while (--i >= 0)
		{
			HashEntry = cache[i];

			while (HashEntry != null)
			{
				if ((HashEntry.value).equals(value))
				{
					return(true);
				}

				HashEntry = HashEntry.next;

				if (flag)
				{
					break;
				}
			}

			if (flag)
			{
				break;
			}
		}

        return(false);
	}

	public synchronized boolean containsKey(int key)
	{
		boolean flag = Flags.mode != 0;
        HashEntry[] cache = this.buckets;
		// Masking the sign bit keeps the remainder non-negative; key -5 becomes 2147483643, which
		// lands in bucket 29 of 101.
		int index = (key & 0x7fffffff) % cache.length;
        HashEntry HashEntry = cache[index];

        while (HashEntry != null)
        {
            if (   (HashEntry.hash == key)
                && (HashEntry.key == key))
            {
                return(true);
            }

            HashEntry = HashEntry.next;

			if (flag)
			{
				break;
			}
        }

        return(false);
	}

	public synchronized Object lookup(int key)
	{
		boolean flag = Flags.mode != 0;
        HashEntry[] cache = this.buckets;
		int index = (key & 0x7fffffff) % cache.length;
        HashEntry HashEntry = cache[index];

        while (HashEntry != null)
        {
            if (   (HashEntry.hash == key)
                && (HashEntry.key == key))
            {
                return(HashEntry.value);
            }

            HashEntry = HashEntry.next;

			if (flag)
			{
				break;
			}
        }

        return(null);
	}

	/**
	 * Any key that is not an Integer, including null, raises InternalError instead of returning
	 * null.
	 */
	public Object get(Object key)
	{
		if (!(key instanceof Integer))
		{
			throw (new InternalError(strings[0]));
		}
        
		return(this.lookup(((Integer)key).intValue()));
	}

	protected void rehash()
	{
		boolean flag = Flags.mode != 0;
        int oldcapacity = this.buckets.length;
        HashEntry[] oldCache = this.buckets;

        // Capacity grows to twice plus one, so 101 becomes 203 and the threshold becomes 152.
        int newcapacity = (oldcapacity * 2) + 1;
        HashEntry[] newCache = (new HashEntry[newcapacity]);

        this.threshold = (int)(newcapacity * this.loadFactor);
        this.buckets = newCache;

        while (--oldcapacity >= 0)
        {
			HashEntry oldHashEntry = oldCache[oldcapacity];

            while (oldHashEntry != null)
            {
                HashEntry HashEntry = oldHashEntry;
                oldHashEntry = oldHashEntry.next;

                // Bucket indices are recomputed against the new capacity because the remainder
                // changes with it; entries are relinked at the chain heads, so chain order may
                // reverse.
                int index = (HashEntry.hash & 0x7fffffff) % newcapacity;

                HashEntry.next = newCache[index];
                newCache[index] = HashEntry;

				if (flag)
				{
					break;
				}
            }

			if (flag)
			{
				break;
			}
        }
	}

	/**
	 * Returns the replaced value when the key already exists, or null for a new key; count and
	 * threshold are only checked for new keys.
	 */
	public synchronized Object insert(int key, Object value)
	{
		boolean flag = Flags.mode != 0;

        if (value == null)
        {
                throw (new NullPointerException());
        }

    	// Finds out whether the key used to store a previous element
		// is in the table.

        HashEntry[] cache = this.buckets;
		int hash = key;
        int index = (hash & 0x7fffffff) % cache.length;
        HashEntry HashEntry = cache[index];

        while (HashEntry != null)
        {
            if (   (HashEntry.hash == hash)
                && (HashEntry.key == key))
            {
				Object oldValue = HashEntry.value;

                HashEntry.value = value;

                return(oldValue);
            }

            HashEntry = HashEntry.next;

			if (flag)
			{
				break;
			}
        }

        if (this.count >= this.threshold)
        {
    		// Rehash dictionary if the threshold is exceeded

            this.rehash();

            // The local cache still refers to the old array, so the insert restarts against the
            // grown table; the larger threshold keeps this from recursing again.
            return(this.insert(key, value));
        }

		// Create a new entry

        HashEntry = new HashEntry();

        HashEntry.hash = hash;
        HashEntry.key = key;
        HashEntry.value = value;

        // New entries are pushed onto the front of their chain.
        HashEntry.next = cache[index];
        cache[index] = HashEntry;
        this.count++;

        return(null);
	}

	public Object put(Object key, Object value)
	{
		if (!(key instanceof Integer))
		{
			throw (new InternalError(strings[1]));
		}
        
		return(this.insert(((Integer)key).intValue(), value));
	}

	/**
	 * Returns the removed value, or null when the key is absent, leaving count unchanged in that
	 * case.
	 */
	public synchronized Object removeEntry(int key)
	{
		boolean flag = Flags.mode != 0;

		// Remove dictionary entry from corresponding bucket

        HashEntry[] cache = this.buckets;
		int hash = key;
        int index = (hash & 0x7fffffff) % cache.length;
        HashEntry HashEntry = cache[index];
        HashEntry prev = null;

        while (HashEntry != null)
        {
            if (   (HashEntry.hash == hash)
                && (HashEntry.key == key))
            {
                // A match at the chain head has no predecessor, so the bucket slot itself must
                // point past it.
                if (prev != null)
                {
                    prev.next = HashEntry.next;

					if (flag)
					{
						cache[index] = HashEntry.next;
					}
                }
                else
                {
                    cache[index] = HashEntry.next;
                }

                this.count--;

                return(HashEntry.value);
            }
            
			prev = HashEntry;
            HashEntry = HashEntry.next;

			if (flag)
			{
				break;
			}
        }

        return(null);
	}

	/**
	 * Shares the non-Integer key check with put, and removes nothing in that case.
	 */
	public Object remove(Object key)
	{
		if (!(key instanceof Integer))
		{
			throw (new InternalError(strings[1]));
		}
        
        return(this.removeEntry(((Integer)key).intValue()));
	}

    	// Clear the dictionary

	public synchronized void clear()
	{
		boolean flag = Flags.mode != 0;
        HashEntry[] cache = this.buckets;

        for (int i = cache.length; --i >= 0; )
        {
			cache[i] = null;

			if (flag)
			{
				break;
			}
        }

        // The bucket array keeps its current length, so a table grown by rehash stays large after
        // clearing.
        this.count = 0;
	}

    	// Returns a clone of the dictionary

	public synchronized Object clone()
	{
		boolean flag = Flags.mode != 0;

            // Use Object.clone
		try
		{ 
            IntHashtable t = (IntHashtable)super.clone();

			// Object.clone copies count, loadFactor and threshold, but would share the bucket
			// array, so a fresh array is allocated before copying each chain head with
			// HashEntry.clone.
			t.buckets = new HashEntry[this.buckets.length];

			for (int i = this.buckets.length; --i >= 0; )
			{
				if (this.buckets[i] == null)
				{
					t.buckets[i] = null;
				}
				else
				{
					t.buckets[i] = (HashEntry)this.buckets[i].clone();
				}

				if (flag)
				{
					break;
				}
			}

			return(t);
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot occur, since this class implements Cloneable.
			throw (new InternalError());
		}
	}

	// Convert the dictionary to a string

	public synchronized String toString()
	{
		boolean flag = Flags.mode != 0;
		String key  = null;
		String value = null;

		int max = this.size() - 1;
		StringBuffer buf = (new StringBuffer());
		Enumeration k = this.keys();
		Enumeration e = this.elements();
		int i = 0;

		buf.append("");

		// Pairs the i-th key with the i-th element, relying on both enumerations walking the
		// buckets in the same order; an empty table gives max -1 and skips the loop.
		while (i <= max)
		{
			key = (k.nextElement()).toString();
			value = (e.nextElement()).toString();
			buf.append(key + "" + value);

			// A separator goes only between entries, never after the last.
			if (i < max)
			{
				buf.append(strings[2]);
			}

			i++;

			if (flag)
			{
				break;
			}
		}

		buf.append("");

		return(buf.toString());
	}
}
