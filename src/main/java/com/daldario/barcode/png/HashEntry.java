package com.daldario.barcode.png;

/**
 * One entry of an IntHashtable bucket chain.
 */
class HashEntry implements Cloneable
{
	int hash;
	int key;
	Object value;
	HashEntry next;

	// Copies the entry and the rest of its chain
	protected Object clone()
	{
		HashEntry entry = new HashEntry();
		entry.hash = this.hash;
		entry.key = this.key;
		entry.value = this.value;
		// The chain is copied recursively, one call per entry. The value object itself is shared
		// between the copies.
		entry.next = (this.next != null) ? (HashEntry)this.next.clone() : null;
		return(entry);
	}
}
