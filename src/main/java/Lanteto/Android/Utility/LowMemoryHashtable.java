package Lanteto.Android.Utility;

import java.util.Arrays;

/**
 * a wrapper for a lowmemory hashtable class
 * this class creates a sorted hashtable with two int[]
 * values in the hashtable must be added only in a sorted increasing way
 * GetValue() does a binary search on sorted keys array
 */
public final class LowMemoryHashtable
{
	int currentAddIndex = 0;
	public final int[] keys;
	public final int[] values;
	
	/**
	 * constructor
	 * @param size fixed capacity of LMH
	 */
	public LowMemoryHashtable(int size)
	{
		keys = new int[size];
		values = new int[size];		
	}
	
	/**
	 * adds new key/value pair to LMH
	 * @param key key for added value
	 * @param value the value
	 */
	public final void AddValue(int key, int value)
	{
		keys[currentAddIndex] = key;
		values[currentAddIndex++] = value;
	}
	
	/**
	 * gets index of key
	 * @param key key to find value for it
	 * @return index of given key
	 */
	public final int GetIndex(int key)
	{
		return Arrays.binarySearch(keys, 0, currentAddIndex, key);
	}
	
	/**
	 * gets value of given key
	 * @param key key to find value for it
	 * @return value of given key
	 */
	public final int GetValue(int key)
	{
		int res = Arrays.binarySearch(keys, 0, currentAddIndex, key);
		return res >= 0 ? values[res] : -1;
	}
}
