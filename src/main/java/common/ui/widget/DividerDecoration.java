package common.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Draws a divider between the rows of a vertical list.
 */
public class DividerDecoration extends DividerItemDecoration
{
    public DividerDecoration(Context context)
    {
        // Fixed to VERTICAL, so the divider lines run across each row.
        super(context, VERTICAL);
    }
}
