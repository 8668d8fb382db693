package com.sap.ifl.ui.properties;

/**
 * Defines a key-value pair.
 * 
 * @param <TKey> key type
 * @param <TValue> value type
 */
public class KeyValuePair<TKey, TValue> {

    /* Key */
    private TKey      key;

    /* Value */
    private TValue    value;

    /* The hash code */
    private int       hashCode;

    /**
     * Create a new instance of KeyValuePair
     * 
     * @param aKey key
     * @param aValue value
     * @exception IllegalArgumentException if the key is null
     */
    public KeyValuePair(TKey aKey,
                        TValue aValue) {

        // A null key is rejected because equals and the cached hash code dereference it.
        if (aKey == null) {
            throw new IllegalArgumentException("Key cannot be null.");
        }

        key   = aKey;
        value = aValue;

        // The hash code is cached and recomputed on every setter call. Changing key or value
        // alters it, so an instance stored in a hash-based collection must not be modified.
        updateHashCode ();
    }

    /**
     * Return the key
     * 
     * @return key
     */
    public TKey getKey() {

        return key;
    }

    /**
     * Return the value
     * 
     * @return value
     */
    public TValue getValue() {

        return value;
    }

    /**
     * Set the key
     * 
     * @param aKey new key value
     */
    public void setKey(TKey aKey) {

        // The key must stay non-null; updateHashCode calls key.hashCode().
        key = aKey;

        updateHashCode ();
    }

    /**
     * Set the value
     * 
     * @param aValue new value
     */
    public void setValue(TValue aValue) {

        value = aValue;

        updateHashCode ();
    }

    @Override
    public int hashCode() {

        return hashCode;
    }

    @Override
    public String toString() {

        return "KeyValuePair[key=" + String.valueOf (key) + ", value=" + String.valueOf (value) + "]";
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof KeyValuePair)) {
            return false;
        }

        @SuppressWarnings("unchecked") final KeyValuePair<TKey, TValue> other = (KeyValuePair<TKey, TValue>) obj;

        final Object otherKey = other.getKey ();
        // The other key must be an instance of this key's class. The value class is checked only
        // when this value is non-null.
        if (!key.getClass ().isInstance (otherKey)) {
            return false;
        }

        final Object otherValue = other.getValue ();
        if (value != null && !value.getClass ().isInstance (otherValue)) {
            return false;
        }

        if (!(key.equals (otherKey) &&
              (value == null ? otherValue == null : value.equals (otherValue)))) {
            return false;
        }

        return true;
    }

    private void updateHashCode() {

        // For example, key "a" (hash 97) and a null value give (17 + 97) * 59 = 6726. Larger
        // hashes wrap in int arithmetic.
        hashCode = (17 + key.hashCode ()) * 59 + (value != null ? value.hashCode () : 0);
    }
}
