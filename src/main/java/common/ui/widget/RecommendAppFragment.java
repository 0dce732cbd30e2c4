package common.ui.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.galdarix.mute.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the recommended apps of the recommend_apps array, each entry an app's name and its link
 * joined with "|"; a tap on a row opens the link.
 */
public class RecommendAppFragment extends ListFragment
{
    /**
     * Kept in the same order as the adapter's names, so a row's position indexes its link.
     */
    List<String> links = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        List<String> names = new ArrayList<>();
        for(String entry : getResources().getStringArray(R.array.recommend_apps))
        {
            // split takes a regex, so the bar is escaped; an entry without a bar throws at
            // parts[1].
            String[] parts = entry.split("\\|");
            names.add(parts[0]);
            links.add(parts[1]);
        }

        setListAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id)
    {
        // The link is opened by whatever app handles it as a URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position))));
    }
}
