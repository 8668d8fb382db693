/*
 * Pairs a key, which the constructor requires to be non-null, with a value that may be null, and
 * caches a hash code built from both. The constructor and each setter recompute that hash. equals
 * first checks runtime types and then compares keys and values with their own equals, while
 * hashCode returns the cached number. A pair held in a hash-based collection must therefore not be
 * changed while it is stored.
 */
package com.sap.ifl.ui.utils;

/**
 * Represents a Key Value Pair.
 *
 */
public class KeyValuePair<TKey, TValue> {

    private TKey key;
    private TValue value;
    /**
     * Cached result of updateHashCode, kept current by the constructor and by both setters.
     */
    private int hashCode;

    public KeyValuePair(TKey key, TValue value) {
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null.");
        }
        this.key = key;
        this.value = value;
        updateHashCode();
    }

    public TKey getKey() {
        return key;
    }

    public TValue getValue() {
        return value;
    }

    public void setKey(TKey aKey) {
        this.key = aKey;
        updateHashCode();
    }

    public void setValue(TValue aValue) {
        this.value = aValue;
        updateHashCode();
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("KeyValuePair[");
        sb.append("key=").append(String.valueOf(key));
        sb.append(", value=").append(String.valueOf(value));
        sb.append("]");
        return sb.toString();
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            if (obj == this) {
                return true;
            } else {
                if (obj instanceof KeyValuePair) {
                    KeyValuePair other = (KeyValuePair) obj;

                    Object otherKey = other.getKey();
                    // Returns false when the other key is not an instance of this key's runtime
                    // class, which also covers a null other key.
                    if (!this.key.getClass().isInstance(otherKey)) {
                        return false;
                    }

                    Object otherValue = other.getValue();
                    // When this value is null the type check is skipped, and only a null other
                    // value then counts as equal.
                    if (this.value != null) {
                        if (!this.value.getClass().isInstance(otherValue)) {
                            return false;
                        }
                    }

                    return (this.key.equals(otherKey)
                            && (this.value == null ? otherValue == null : this.value.equals(otherValue)));
                } else {
                    return false;
                }
            }
        }
    }

    private void updateHashCode() {
        int hashIdx = 17;
        // Example: a key hash of 1 and a value hash of 2 give 59 * (17 + 1) + 2 = 1064; a null
        // value adds 0, giving 1062.
        hashIdx = 59 * (hashIdx + this.key.hashCode())
                + (this.value != null ? this.value.hashCode() : 0);
        hashCode = hashIdx;
    }
}
