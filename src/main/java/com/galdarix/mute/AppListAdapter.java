/*
 * Binds a list of AppInfoItem rows to RecyclerView rows showing label, package name, icon and a
 * checkbox, and forwards clicks, long clicks and checkbox taps to an optional AppActionListener.
 * The adapter keeps the caller's list by reference, so changes to that list show up only after a
 * notify call. Each checkbox is set from its item's flagged field, and a tap on it writes the new
 * state back to that field.
 */
package com.galdarix.mute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private Context context;
    private List<AppInfoItem> items = null;

    /**
     * Looks its views up once at creation, so rebinding a recycled row only sets values.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public final View rowView;
        public final TextView nameView, packageView;
        public final ImageView iconView;
        public final CheckBox checkBox;

        public AppInfoItem item;


        public AppViewHolder(View itemView) {
            super(itemView);
            this.rowView = itemView;
            this.nameView = itemView.findViewById(R.id.app_name);
            this.packageView = itemView.findViewById(R.id.app_paackage);
            this.iconView = itemView.findViewById(R.id.app_icon);
            this.checkBox = itemView.findViewById(R.id.chkSelected);
        }

        public void bind(AppInfoItem item) {
            this.item = item;
            this.nameView.setText(item.label);
            this.packageView.setText(item.packageName);
            this.iconView.setImageDrawable(item.getIcon());
            // The checked state is set on every bind, because a recycled row still shows the
            // previous item's state.
            this.checkBox.setChecked(item.flagged);
        }

    }

    private AppActionListener listener;

    public AppListAdapter(Context context, List<AppInfoItem> items) {
        this.context = context;
        this.items = items;
    }

    public AppInfoItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AppInfoItem item = getItem(position);
        holder.bind(item);
        // Listeners are set again on every bind and capture this position's item, so a recycled
        // row never reports the item it showed before.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(item);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the listener runs, so onToggle gets the new value;
                // with no listener set the flag still changes.
                item.flagged = !item.flagged;
                if (listener != null)
                    listener.onToggle(item, item.flagged);
            }
        });
        holder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onLongClick(item);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.package_listitem2, parent, false);
        return new AppViewHolder(view);
    }

    public void setListener(AppActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
