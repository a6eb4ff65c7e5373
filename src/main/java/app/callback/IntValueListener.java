/*
 * Callback that takes one int, named index, through its single method onValue.
 */
package app.callback;

public interface IntValueListener {
    void onValue(int index);
}
