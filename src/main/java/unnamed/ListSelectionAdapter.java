/*
 * A BaseAdapter base class that remembers one selected position and marks it by setting the
 * activated state on the visible rows.
 */
package unnamed;

import android.widget.BaseAdapter;
import android.widget.ListView;

/** A list adapter that marks one row as selected (activated). */
public abstract class ListSelectionAdapter extends BaseAdapter {
    /**
     * -1 means no row is selected.
     */
    protected int selectedPosition = -1;

    /** Marks the row at the position and unmarks the others among the list's visible rows. */
    public void setSelectedPosition(int position, ListView list) {
        selectedPosition = position;
        int first = list.getFirstVisiblePosition();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i shows adapter position first + i, so with 5 rows scrolled off, child 2 is
            // position 7. Rows off screen are not touched here.
            list.getChildAt(i).setActivated(first + i == position);
        }
    }
}
