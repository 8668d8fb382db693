package com.sap.ifl.ui.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>Technical Object as a bidirectional map, backed by two java.util.Map containers.</p>
 * 
 * The purpose is to achieve <b>LinkedHashMap</b>-based behaviours, thus by default the implemented Map containers are <b>LinkedHashMap</b>.
 *
 * @param <S> Parameterized Object as for from <b>LinkedHashMap.keySet</b> element class.
 * @param <T> Parameterized Object as for from <b>LinkedHashMap.values</b> element class.
 */
public class BidiMap<S, T> {

	private Map<S, T> keyValueMap;
	private Map<T, S> valueKeyMap;
	
	/**
	 * <p>The default constructor is instantiating the two java.util.Map-based Bidi-mapping objects.</p>
	 */
	public BidiMap() {
		keyValueMap = new LinkedHashMap<S, T>();
		valueKeyMap = new LinkedHashMap<T, S>();
	}
	
	/**
	 * <p>There is no constructor chain in reality.</p>
	 * <p>It is the behavior constructor that in the background Bidi-mapping object the "valueKeyMap" is invertized from "keyValueMap" as for the initialized one.</p>
	 * 
	 * @param initialMap the initialized keyValueMap of the background Bidi-mapping objects.
	 */
	public BidiMap(Map<S, T> initialMap) {
		// The given map is used as the forward map itself, not copied, so later put calls also
		// change the caller's map. The inverse map is built once, here.
		keyValueMap = initialMap;
		valueKeyMap = invertMap(initialMap);
	}
	
	/***
	 * <p>Extracting values into keys for "valueKeyMap" from "keyValueMap" as for the initialized one,
	 * through iterating initialMap.keySet() and looking up each value with initialMap.get().</p>
	 * 
	 * <p>There is no any obviously change with the original map.</p>
	 *  
	 * @param initialMap the initialized keyValueMap of the background Bidi-mapping objects.
	 * @return an inverted map as representation of mapping from the keyValueMap.
	 */
	private Map<T, S> invertMap(Map<S, T> initialMap) {
		Map<T, S> invertedMap = new LinkedHashMap<T, S>();
		// If two keys share a value, the key that comes later in iteration order is the one kept
		// in the inverse map.
		for(S key: initialMap.keySet()) {
			invertedMap.put(initialMap.get(key),key);
		}
		return invertedMap;
	}
	
	/***
	 * <p>Put the corresponding key-value and value-key into its own Map container, using the Map.put() operation.</p>
	 * 
	 * @param key the key to be put.
	 * @param value the value to be put.
	 */
	public void put(S key,T value) {
		// Neither map drops old entries. For example, re-putting key k with a new value leaves the
		// old value still mapped back to k in valueKeyMap.
		keyValueMap.put(key, value);
		valueKeyMap.put(value, key);
	}

	/***
	 * <p>Getting value with parameter of a key from the <b>keyValueMap</b>, through <b>Map.get</b> operation.</p>
	 * 
	 * @param key the key for use in this operation.
	 * @return value who matched from the key.
	 */
	public T getFromKey(Object key) {
		return keyValueMap.get(key);
	}
	
	/***
	 * <p>Getting key with parameter of a value from the <b>valueKeyMap</b>, through <b>Map.get</b> operation.</p>
	 * 
	 * @param value the value for use in this operation.
	 * @return key who matched from the value.
	 */
	public S getFromValue(Object value) {
		return valueKeyMap.get(value);
	}

	/**
	 * Returns the live forward map; changes made through it are not mirrored in valueKeyMap.
	 */
	public Map<S, T> getKeyValueMap() {
		return keyValueMap;
	}

	public Map<T, S> getValueKeyMap() {
		return valueKeyMap;
	}
	
	/***
	 * <p>Checks if the specified Map object contains a mapping with the specified key.</p>
	 * 
	 * @param key the key for use in this operation.
	 * @return <b>TRUE</b> if the Map object contains this specified key mapping 
	 * 			<b>FALSE</b> if not 
	 */
	public boolean containsKey(S key) {
		// Checks only the forward map.
		return keyValueMap.containsKey(key) ;
	}
}
