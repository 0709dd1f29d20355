package Lanteto.Android.Utility;

/**
 * 
 * @param <K> key type
 * @param <V> value type
 */
public class KeyValuePair<K,V>
{
	/**
	 * the Key
	 */
	public K Key;
	
	/**
	 * the value
	 */
	public V Value;
	
	/**
	 * constructor
	 * @param _key
	 * @param _value
	 */
	public KeyValuePair(K _key, V _value)
	{
		Key=_key;
		Value=_value;
	}
	
	@Override
	public final boolean equals (Object obj)
	{
		return obj instanceof KeyValuePair && (Key == null ? ((KeyValuePair<?,?>)obj).Key == null : Key.equals(((KeyValuePair<?,?>)obj).Key));
	}
	
	@Override
	public final int hashCode ()
	{
		return Key == null ? 0 : Key.hashCode();
	}
}
