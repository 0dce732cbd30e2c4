/*
 * Shows the apps kept in the stored app list, led by an add row and the default camera app, and
 * lets the user remove stored apps. A background AsyncTask builds the rows from the stored package
 * names and the package manager, then swaps them into the fragment's apps list. The adapter holds
 * that list by reference, so the list is refilled in place rather than replaced. The task runs
 * when the view is made and again on each resume. Row zero is a placeholder rendered as the add
 * row, which opens PackageListActivity; stored apps get a delete button that edits the stored list
 * and the shown list together.
 */
package com.galdarix.mute;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.view.decoration.ListItemDecoration;

public class AppListFragment extends Fragment {
    SelectedAppAdapter adapter;
    /**
     * Shared with SelectedAppAdapter by reference; only its contents change after creation.
     */
    List<AppInfoItem> apps = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listview_app, container, false);

        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        // The bar stays visible until a LoadAppsTask finishes.
        progressBar.setVisibility(View.VISIBLE);


        RecyclerView recyclerView = rootView.findViewById(R.id.scroll);
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        adapter = new SelectedAppAdapter(getContext(), apps);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListItemDecoration(getContext()));

        new LoadAppsTask().execute();

        return rootView;
    }

    View rootView;

    private class LoadAppsTask extends AsyncTask<Void, Void, List<AppInfoItem>> {
        // Taken when the task is made, since getContext() is null once the fragment detaches.
        private final Context context = getContext().getApplicationContext();

        @Override
        protected List<AppInfoItem> doInBackground(Void... params) {
            List<AppInfoItem> items = new ArrayList<>();
            // Placeholder item placed first; getItemViewType renders position zero as the add row,
            // so it must stay at index 0.
            items.add(new AppInfoItem());

            // An unset list reads as one empty string, which the loop below skips.
            String[] apps = MuteSettings.getAppList(context);
            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo cameraApp = MuteSettings.getCameraApp(context);

            if (cameraApp != null) {
                AppInfoItem item = new AppInfoItem(cameraApp, packageManager);
                // selected false keeps the delete button hidden, so the camera app cannot be
                // removed from this list.
                item.selected = false;
                items.add(item);
            }

            for (int i = 0; i < apps.length; i++) {
                try {
                    if (!apps[i].isEmpty()) {
                        // A package that is no longer installed throws here; the catch skips that
                        // entry and keeps the rest.
                        ApplicationInfo app = packageManager.getApplicationInfo(apps[i], 0);
                        AppInfoItem item = new AppInfoItem(app, packageManager);
                        item.selected = true;
                        items.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<AppInfoItem> apps) {
            // Refilled in place because the adapter holds this same list object; assigning a new
            // list would leave the adapter showing the old one.
            AppListFragment.this.apps.clear();
            AppListFragment.this.apps.addAll(apps);
            adapter.notifyDataSetChanged();
            // INVISIBLE keeps the bar's layout space, unlike GONE.
            rootView.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, which picks up changes to the stored list made while another
        // activity was in front.
        new LoadAppsTask().execute();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rebinds all rows when the page becomes visible.
        if (isVisibleToUser)
            adapter.notifyDataSetChanged();
    }

    /**
     * Two row types: the add row at position 0 and app rows after it, which show a delete button
     * only for selected items.
     */
    public static class SelectedAppAdapter extends RecyclerView.Adapter<SelectedAppAdapter.SelectedAppViewHolder> {
        private Context context;
        private List<AppInfoItem> apps;

        public SelectedAppAdapter(Context context, List<AppInfoItem> apps) {
            this.context = context;
            this.apps = apps;
        }

        @Override
        public void onBindViewHolder(SelectedAppViewHolder holder, int position) {

            final AppInfoItem item = apps.get(position);
            holder.bind(item);
            if (item.selected) {
                // deleteView is null for holders built as the add row.
                if (holder.deleteView != null) {
                    holder.deleteView.setVisibility(View.VISIBLE);
                    holder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes only the first stored entry equal to this package name, then
                            // writes the rest back; setAppList drops empty entries on the way.
                            String[] list = MuteSettings.getAppList(v.getContext());
                            List<String> stringList = new ArrayList<String>();
                            stringList.addAll(Arrays.asList(list));
                            for (int i = 0; i < stringList.size(); i++) {
                                if (stringList.get(i).equals(item.packageName)) {
                                    stringList.remove(i);
                                    break;
                                }
                            }
                            String arr[] = new String[stringList.size()];
                            stringList.toArray(arr);
                            MuteSettings.setAppList(v.getContext(), arr);
                            // Looks the position up again, since positions may have moved since
                            // binding; a second tap on a removed row finds nothing to remove.
                            int index = apps.indexOf(item);
                            if (index < 0)
                                return;
                            apps.remove(index);
                            notifyItemRemoved(index);
                        }
                    });
                }
            } else {
                if (holder.deleteView != null) {
                    // Hidden again because a recycled app row may have shown it for a selected
                    // item.
                    holder.deleteView.setVisibility(View.GONE);
                }
            }
        }

        public static class SelectedAppViewHolder extends RecyclerView.ViewHolder {
            public final View itemView;
            public final TextView nameView, packageView;
            public final ImageView iconView, deleteView;

            /**
             * addItem picks the row's role: the add row gets no text or icon views and opens
             * PackageListActivity on tap, while an app row looks up its views.
             */
            public SelectedAppViewHolder(View itemView, boolean addItem) {
                super(itemView);
                this.itemView = itemView;
                if (!addItem) {
                    this.nameView = itemView.findViewById(R.id.app_name);
                    this.packageView = itemView.findViewById(R.id.app_paackage);
                    this.iconView = itemView.findViewById(R.id.app_icon);
                    this.deleteView = itemView.findViewById(R.id.ivDel);
                } else {
                    this.nameView = null;
                    this.packageView = null;
                    this.iconView = null;
                    this.deleteView = null;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SelectedAppViewHolder.this.itemView.getContext(), PackageListActivity.class);
                            // CLEAR_TOP with SINGLE_TOP brings an existing PackageListActivity in
                            // the task to the front, closing activities above it, instead of
                            // starting a second one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            SelectedAppViewHolder.this.itemView.getContext().startActivity(intent);
                        }
                    });
                }
            }

            public void bind(AppInfoItem item) {
                // Nothing is set for the add row, whose views are all null.
                if (this.nameView != null) {
                    this.nameView.setText(item.label);
                    this.packageView.setText(item.packageName);
                    this.iconView.setImageDrawable(item.getIcon());
                }
            }
        }

        @Override
        public int getItemViewType(int pos) {
            // Type 0 is the add row; this depends on LoadAppsTask putting the placeholder first.
            if (pos == 0)
                return 0;
            return 1;
        }

        @Override
        public SelectedAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Type 0 inflates the add layout with addItem true; any other type gets the app row
            // layout.
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.package_listitem_add, parent, false);
                    return new SelectedAppViewHolder(view, true);
                default:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.package_listitem, parent, false);
                    return new SelectedAppViewHolder(view, false);

            }
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

    }
}
