/*
 * Binds a list of AppThemeOrLockScreen entries to a RecyclerView by inflating theme_item as a bare
 * TextView for each cell. It sets that view's text to the entry's name each time the cell is bound
 * or rebound to a position.
 */
package com.calroro.w10launcher.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.model.AppThemeOrLockScreen;

import java.util.ArrayList;

/**
 * One grid cell an entry, showing the entry's name. The list is the screen's own, so its
 * changes show after notifyDataSetChanged. Both screens ("activity_name") show their entries
 * the same way.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final ArrayList<AppThemeOrLockScreen> items;

    public RecyclerViewAdapter(Context context, ArrayList<AppThemeOrLockScreen> items, String activity_name) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of theme_item must be a TextView, or this cast throws ClassCastException.
        // Passing false for attachToRoot leaves adding the view to the RecyclerView itself.
        return new ViewHolder((TextView) inflater.inflate(R.layout.theme_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null name shows as empty text, as TextView.setText treats null.
        holder.name.setText(items.get(position).name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The cell's root view is itself the name label, so binding needs no findViewById lookup.
         */
        final TextView name;

        ViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
