package app.wheel;

/**
 * Interface definition for a callback to be invoked when an wheel item is selected.
 */
public interface OnItemSelectedListener {
    /**
     * Callback method to be invoked when an wheel item is selected.
     * @param index The number of the item that was selected.
     */
    void onItemSelected(int index);
}
