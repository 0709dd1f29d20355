package Lanteto.Android.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class KeyedGrabbler
{
	private Hashtable<Integer, Integer> indexToNewIndex;
	public byte[] indexes;
	
	/**
	 * constructor
	 * @param key
	 */
	public KeyedGrabbler(byte[] key)
	{
		// we want to create a permutation of indexes from the key values
		// for that we create an actual array of bytes and an index array
		// so we can sort the key array keeping index intact 

		ArrayList<KeyValuePair<Byte, Integer>> keyValuePairs = new ArrayList<KeyValuePair<Byte, Integer>>();

		for (int i = 0; i < key.length; i++)
		{
			keyValuePairs.add(new KeyValuePair<Byte, Integer>(new Byte(key[i]), new Integer(i)));
		}

		// now sort the keyValuePairs

		Collections.sort(keyValuePairs, new Comparator<KeyValuePair<Byte, Integer>>() {
			public int compare(KeyValuePair<Byte, Integer> o1,
					KeyValuePair<Byte, Integer> o2) {
				int dif = o1.Key - o2.Key;
				if (dif == 0)
					return 0;
				else if (dif < 0)
					return -1;
				else
					return 1;
			}
		});
		

		// now lets create indexToNewIndex hashtable

		indexToNewIndex = new Hashtable<Integer, Integer>();

		for (int i = 0; i < key.length; i++)
		{
			indexToNewIndex.put(keyValuePairs.get(i).Value, i);
		}

		// now read indexes from key Value Pairs 

		indexes = new byte[keyValuePairs.size()];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = keyValuePairs.get(i).Value.byteValue();
	}
	
	/**
	 * grabbles array of bytes
	 * @param plain
	 * @return
	 */
	public byte[] Grabble(byte[] plain)
	{
		// we need the plainLength to pad with '/' bytes if necessary
		int plainLength = plain.length;
		int padding = 0;
		if (plainLength % indexes.length != 0)
			padding = indexes.length - plainLength % indexes.length;
		
		// create the output and a new array with '/' padding
		byte[] output = new byte[plainLength + padding + 1];		
		byte[] plainpadded = new byte[output.length - 1];
		
		// copy plain bytes to the new bytes
		System.arraycopy(plain, 0, plainpadded, 0, plain.length);		
		
		// now create the padding and store it in output
		for (int i = 0; i < padding; i++)
		{
			output[plainLength + i] = (byte)'/';
			plainpadded[plainLength + i] = (byte)'/';
		}
			

		// we need a counter to know when to calculate new offset
		int counter = 0;

		// we also need to calculate new positions in the output
		int offset = 0;
		
		// to properly write to output we need number of packets
		// packet = the output bytes for one section of indexes 
		// to calculate the format of the output
		// output looks like
		// k1_section1 k1_section2 k2_section1 k2_section2
		// imagine we have two indexes, but different sections
		// then number of packets is basically amount of sections		
		int numberOfPackets = plainpadded.length / indexes.length;
		
		int counterMax = plainpadded.length; 

		// write bytes to output in a loop
		for(int index = 0; index < counterMax;)
		{
			int position = offset + indexToNewIndex.get(counter);
			int finalIndex = numberOfPackets * (position % indexes.length) + position / indexes.length;

			output[finalIndex] = plainpadded[index++];
			
			// calculate new offset
			counter = (counter + 1) % indexes.length;
			if(counter == 0)
				offset += indexes.length;
		}

		return output;
	}
	
	/**
	 * ungrabble with default ignoreLastByte parameter (false)
	 * @param grabbled
	 * @return
	 */
	public byte[] Ungrabble(byte[] grabbled)
	{		
		return Ungrabble(grabbled, false);
	}
	
	/**
	 * ungrabble with ignoreLastByte parameter
	 * @param grabbled
	 * @param ignoreLastByte
	 * @return
	 */
	public byte[] Ungrabble(byte[] grabbled, boolean ignoreLastByte)
	{
		int grabbledLen = grabbled.length - (ignoreLastByte ? 1 : 0);
		byte[] output = new byte[grabbledLen];

		
		int divideBy = grabbledLen / indexes.length;
		int numberOfIndexes = (grabbledLen / divideBy);
		int counter = 0;
		// write bytes to output in a loop
		for (int index = 0; index < numberOfIndexes; index++)
		{
			counter %= indexes.length;
			for (int counter2 = 0; counter2 < divideBy; counter2++)
				output[indexes[counter] + indexes.length * counter2] = grabbled[index * divideBy + counter2];
			counter++;
		}

		return output;
	}
	
}
