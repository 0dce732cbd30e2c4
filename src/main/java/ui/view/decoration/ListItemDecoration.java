package ui.view.decoration;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Draws a divider between the rows of a vertical list.
 */
public class ListItemDecoration extends DividerItemDecoration {
    public ListItemDecoration(Context context) {
        // Fixed to VERTICAL, so the divider lines run across each row.
        super(context, VERTICAL);
    }
}
