/**
 * Bundles a text label with an integer value, both set once by the constructor.
 */
final class Pair {

    String label;
    int value;

    Pair(String lbl, int val) {
        label = lbl;
        value = val;
    }
}
