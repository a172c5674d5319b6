/*
 * Defines a lookup from key names to values, with a shared implementation that returns null for
 * every name.
 */
package remote.keys;

public interface KeyLookup {

    class EmptyKeyLookup implements KeyLookup {
        public static final KeyLookup instance = new EmptyKeyLookup();

        @Override
        public String lookup(String keyName) {
            return null;
        }
    }

    String lookup(String keyName);

}
