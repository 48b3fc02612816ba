/*
 * Fills a GridView with desktop cells from a list of Attributes, one cell per list index, and lets
 * the user rearrange them by drag and drop. Each bind picks the cell's icon in priority order: a
 * remote image, an installed activity's icon, or a resource id. When theme entries are present,
 * drawables from the package named by Util.getPkgName are laid over it. A long press switches the
 * whole adapter into drag mode. In that mode a touch starts a platform drag, and the drop either
 * swaps two cells or moves an app into a folder through MainActivity, then saves the list on a
 * background thread. Every listener casts the context to MainActivity, so the host must be that
 * activity. The drag fields are shared by the listeners of all cells.
 */
package com.calroro.w10launcher.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.w10launcher.DB.ThemeInfoTable;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.dialogs.OpenAppFolderDialog;
import com.calroro.w10launcher.model.Attributes;
import com.calroro.w10launcher.util.Prefs;
import com.calroro.w10launcher.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter {
    private List<ThemeInfoTable> themeInfo;
    private Activity context;
    private ArrayList<Attributes> attributes;
    /**
     * Static, so each new adapter's constructor replaces the inflater used by every instance.
     */
    private static LayoutInflater inflater = null;
    /**
     * Empty picks the filled or empty recycle bin art. isDragEnabled is set by a long press and
     * cleared by a menu click, a drop, a drag end, or a touch on an empty slot while dragging.
     */
    public boolean Empty, isDragEnabled = false;
    private GridView gv;
    /**
     * Set on ACTION_DOWN of the touched cell and read by whichever cell later receives the drop.
     */
    private int draggedPosition;
    /**
     * Kept at INVALID_POSITION except while a drop is being handled; the drop handler resets it
     * before returning.
     */
    private int targetPosition = GridView.INVALID_POSITION;
    private View draggedView;
    /**
     * Set by ACTION_DRAG_STARTED, which every listening cell receives. The first cell to handle
     * ACTION_DRAG_ENDED clears it, so the other cells skip their ended block.
     */
    private boolean isDragStared = false;


    /**
     * Empty is unboxed into the boolean field, so a null argument throws NullPointerException.
     * themeInfo may be null or empty, which turns theming off.
     */
    public CustomAdapter(Activity mcontext, ArrayList<Attributes> attributes, Boolean Empty, GridView gv, List<ThemeInfoTable> themeInfo) {
        context = mcontext;
        this.attributes = attributes;
        this.Empty = Empty;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gv = gv;
        this.themeInfo = themeInfo;
    }

    /**
     * Counts empty slots too; an item whose name is empty is treated as a blank desktop cell
     * throughout.
     */
    public int getCount() {
        return attributes.size();
    }

    /**
     * Returns the position itself, not the Attributes, so callers must index the list themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are looked up on every call and no holder is stored as a tag. Because convertView may
     * be recycled, each visual property (menu visibility, background, text colour, padding, badge,
     * icon) is set on every path below.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_grid_items, parent, false);
        }
        // Package whose resources hold the theme drawables whose ids are stored in themeInfo.
        final String pkgName = Util.getPkgName(context);
        holder.tv_name = convertView.findViewById(R.id.tv_name);
        holder.iv_menu = convertView.findViewById(R.id.iv_menu);
        holder.iv_icon = convertView.findViewById(R.id.iv_icon);

        holder.tv_count = convertView.findViewById(R.id.tv_count);

        // The menu button shows only for non-empty cells in drag mode. The background cleared here
        // for other cells is overridden just below whenever drag mode is on, so empty slots still
        // get the cell outline.
        if (isDragEnabled && !(attributes.get(position).name.isEmpty())) {
            holder.iv_menu.setVisibility(View.VISIBLE);
        } else {
            holder.iv_menu.setVisibility(View.GONE);
            convertView.setBackgroundResource(0);
        }
        if (isDragEnabled) {
            convertView.setBackgroundResource(R.drawable.white_background_grid_cells);
        }
        holder.tv_name.setText(attributes.get(position).name);
        if (themeInfo != null && themeInfo.size() > 0) {
            // Color.parseColor throws IllegalArgumentException if the stored preference is not a
            // valid colour string.
            holder.tv_name.setTextColor(Color.parseColor(Prefs.getDesktopAppColor(context)));
        } else {
            holder.tv_name.setTextColor(Color.WHITE);
        }
        // Clears the theme background and padding that a recycled cell may still carry from an
        // earlier item.
        holder.iv_icon.setBackground(null);

        holder.iv_icon.setPadding(0, 0, 0, 0);
        // Badge priority: an app's notification count (for example noti_count 3 shows "3"), then
        // the stored theme count on the theme1 item, otherwise hidden.
        if (attributes.get(position).noti_count > 0 && attributes.get(position).isApp) {
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.tv_count.setText(String.valueOf(attributes.get(position).noti_count));
        } else if (attributes.get(position).name.equals(context.getString(R.string.theme1)) && !Prefs.getThemeCount(context).isEmpty()) {
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.tv_count.setText(Prefs.getThemeCount(context));
        } else {
            holder.tv_count.setVisibility(View.GONE);
        }

        // Every non-recycle-bin item also gets the empty bin image here as a placeholder, which
        // the branches below normally overwrite.
        if (attributes.get(position).name.contains("Recycle Bin") && !Empty) {
            holder.iv_icon.setImageResource(R.drawable.recycle_bin_filled);
        } else {
            holder.iv_icon.setImageResource(R.drawable.recycle_bin);
        }
        // A recycled cell may still wait for a remote icon of its earlier item.
        Picasso.with(context).cancelRequest(holder.iv_icon);
        // An item with both time and icon set loads a remote image whose path has the placeholder
        // segment replaced by the icon name. App items with a package and activity name use that
        // activity's icon, falling back to the APK file icon. Recycle bin items keep the image
        // chosen above.
        if (!(attributes.get(position).time == null) && !(attributes.get(position).icon == null)) {

            Picasso.with(context)
                    .load("http://launcher-icons.example/api/AppIcons/images/append_app_name_here.png".replace("append_app_name_here", attributes.get(position).icon))
                    .into(holder.iv_icon);

        } else if (!(attributes.get(position).pkg == null) && !(attributes.get(position).pkg.equals(""))
                && attributes.get(position).isApp && !(attributes.get(position).infoName == null)) {
            ActivityInfo info = Util.getActivityInfo(context, attributes.get(position).pkg, attributes.get(position).infoName);
            if (info != null) {
                holder.iv_icon.setImageDrawable(Util.drawableToBitmap(context, info.loadIcon(context.getPackageManager()), true));
            } else {
                holder.iv_icon.setImageDrawable(Util.drawableToBitmap(context, ContextCompat.getDrawable(context, R.drawable.filetype_apk), true));
            }
        } else if (!attributes.get(position).name.contains("Recycle Bin")) {
            holder.iv_icon.setImageResource(attributes.get(position).imageid);
        }


        // Any exception in this block, including the theme package not being installed, is only
        // logged. Whatever icon and background were set before the failure stay on the cell.
        if (themeInfo != null && themeInfo.size() > 0) {
            PackageManager manager = context.getPackageManager();

            try {
                Resources resources = manager.getResourcesForApplication(pkgName);
                if (resources != null && !attributes.get(position).name.equals("")) {
                    int id;
                    Drawable d;
                    try {
                        // Entry 0's bg_id is used as the generic tile background for every
                        // non-empty item; a failure here is logged and the rest of the theming
                        // still runs.
                        id = themeInfo.get(0).bg_id;
                        d = resources.getDrawable(id);
                        holder.iv_icon.setBackground(d);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int padding = (int) Util.convertDpToPixel(10, context);
                    holder.iv_icon.setPadding(padding, padding, padding, padding);
                    // Each entry whose pkgName matches the item's package replaces the background
                    // with its drawable. Recycle bin items accept only rec_fill or rec_empty,
                    // matching Empty. The names contacts and phone accept only their own icon. Any
                    // other item accepts any icon except those two. Later matching entries
                    // overwrite earlier ones.
                    for (int i = 0; i < themeInfo.size(); i++) {
                        if (themeInfo.get(i).pkgName.equalsIgnoreCase(attributes.get(position).pkg)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                                d = resources.getDrawableForDensity(themeInfo.get(i).drawableID, DisplayMetrics.DENSITY_XHIGH);
                            else
                                d = resources.getDrawable(themeInfo.get(i).drawableID);
                            if (attributes.get(position).name.contains("Recycle Bin")
                                    && !Empty && themeInfo.get(i).iconName.equalsIgnoreCase("rec_fill")) {
                                holder.iv_icon.setBackground(d);
                            } else if (attributes.get(position).name.contains("Recycle Bin")
                                    && Empty && themeInfo.get(i).iconName.equalsIgnoreCase("rec_empty")) {
                                holder.iv_icon.setBackground(d);
                            } else if (!attributes.get(position).name.contains("Recycle Bin")
                                    && attributes.get(position).name.equalsIgnoreCase("contacts")
                                    && themeInfo.get(i).iconName.equalsIgnoreCase("contacts")) {
                                holder.iv_icon.setBackground(d);
                            } else if (!attributes.get(position).name.contains("Recycle Bin")
                                    && attributes.get(position).name.equalsIgnoreCase("phone")
                                    && themeInfo.get(i).iconName.equalsIgnoreCase("phone")) {
                                holder.iv_icon.setBackground(d);
                            } else if (!attributes.get(position).name.contains("Recycle Bin")
                                    && !attributes.get(position).name.equalsIgnoreCase("phone")
                                    && !themeInfo.get(i).iconName.equalsIgnoreCase("phone")
                                    && !attributes.get(position).name.equalsIgnoreCase("contacts")
                                    && !themeInfo.get(i).iconName.equalsIgnoreCase("contacts")) {
                                holder.iv_icon.setBackground(d);
                            }
                            // The image is cleared whenever the package matches, even if no branch
                            // above took the drawable, so the tile background alone is then shown.
                            holder.iv_icon.setImageDrawable(null);

                        }

                        // The new-folder entry themes items whose package is empty or contains a
                        // slash.
                        if (themeInfo.get(i).pkgName.equals("computer.desktop.newfolder")) {
                            if (attributes.get(position).pkg.isEmpty() || attributes.get(position).pkg.contains("/")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                                    d = resources.getDrawableForDensity(themeInfo.get(i).drawableID, DisplayMetrics.DENSITY_XHIGH);
                                else
                                    d = resources.getDrawable(themeInfo.get(i).drawableID);
                                holder.iv_icon.setBackground(d);

                                holder.iv_icon.setImageDrawable(null);
                            }
                        }
                    }
                } else {
                    // Empty slots get no background even when theming is on.
                    holder.iv_icon.setBackground(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // Opens the item popup through the activity, then leaves drag mode and rebinds so every
        // menu button hides.
        holder.iv_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((MainActivity) context).gridLongClickShowPopup(v, position);

                isDragEnabled = false;

                notifyDataSetChanged();
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against the list having shrunk since this cell was bound.
                if (position < attributes.size()) {
                    // An item with both name and package opens through the activity, passing its
                    // time value. An item with a name but no package opens a folder dialog, and an
                    // empty slot calls setFlags.
                    if (!(attributes.get(position).name.equals(""))
                            && !(attributes.get(position).pkg.equals(""))) {
                        ((MainActivity) context).onItemClickListener(attributes.get(position), attributes.get(position).time);
                        // reset the count once the item has been opened
                        if (attributes.get(position).name.equals(context.getString(R.string.theme1))
                                && attributes.get(position).pkg.equals("computer.theme")) {
                            // Clearing the stored count hides the theme1 badge on the rebind that
                            // follows.
                            Prefs.setThemeCount(context, "");
                        }

                        // Zeroes the in-memory count so the badge disappears on the rebind.
                        attributes.get(position).noti_count = 0;
                        notifyDataSetChanged();

                    } else {
                        if (!(attributes.get(position).name.isEmpty())
                                && (attributes.get(position).pkg.isEmpty())) {
                            new OpenAppFolderDialog(context, attributes.get(position).name).showDialog();
                        } else {
                            ((MainActivity) context).setFlags();
                        }
                    }
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // A long press on an item enters drag mode. On an empty slot it shows the
                // background popup. Returning true reports the long press as handled, so lifting
                // the finger does not also click the cell.
                if (!(attributes.get(position).name.isEmpty())) {
                    isDragEnabled = true;
                    notifyDataSetChanged();
                } else {
                    ((MainActivity) context).backgroundShowPopup(view, position);
                }
                return true;
            }
        });


        // The anonymous listeners below need a final reference to the cell.
        final View finalConvertView = convertView;
        // On ACTION_DOWN in drag mode over an item, starts a platform drag with an empty ClipData
        // and the cell as local state. It hides the cell so only the shadow shows, and records the
        // source position. Returning true consumes the touch. Touching an empty slot in drag mode
        // leaves drag mode and returns false, so the view's own click and long-click handling
        // still runs; every other action returns false as well.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean flg = false;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!(attributes.get(position).name.isEmpty()) && isDragEnabled) {
                            ClipData items = ClipData.newPlainText("", "");
                            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(finalConvertView);
                            finalConvertView.startDrag(items, dragShadowBuilder, finalConvertView, 0);
                            finalConvertView.setVisibility(View.INVISIBLE);
                            draggedPosition = position;
                            draggedView = view;
                            flg = true;
                        } else if ((attributes.get(position).name.isEmpty()) && isDragEnabled) {
                            isDragEnabled = false;
                            notifyDataSetChanged();
                            flg = false;
                        }
                        break;
                }
                return flg;
            }
        });
        // Every cell listens, and returning true from each event keeps the cell receiving the
        // drag, including the drop.
        convertView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                switch (dragEvent.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        isDragStared = true;
                        Log.i("STARTED", "called");
                        break;
                    case DragEvent.ACTION_DROP:
                        // Uses the receiving cell's own top-left corner, so the result is that
                        // cell's index, not the finger position.
                        targetPosition = gv.pointToPosition((int) view.getX(), (int) view.getY());

                        if (targetPosition != GridView.INVALID_POSITION) {
                            Attributes item1 = attributes.get(draggedPosition);
                            Attributes item2 = attributes.get(targetPosition);
                            // Swap when the target is a full item or a fully empty slot. For
                            // example, dragging index 2 onto an empty index 5 moves the item to 5
                            // and the blank to 2. Dropping on the source cell swaps it with
                            // itself, so nothing changes.
                            if ((!(attributes.get(targetPosition).name.isEmpty()) && !(attributes.get(targetPosition).pkg.isEmpty()))
                                    || (attributes.get(targetPosition).name.isEmpty() && attributes.get(targetPosition).pkg.isEmpty())) {
                                attributes.set(draggedPosition, item2);
                                attributes.set(targetPosition, item1);
                            } else if (item1.isApp) {
                                boolean isAdded = ((MainActivity) context).saveFolderApp(item2.name, item1);

                                if (isAdded) {
                                    attributes.set(draggedPosition, new Attributes("", false, R.drawable.transparent, "", false));
                                }
                            } else {
                                Toast.makeText(context, attributes.get(draggedPosition).name + " cannot be added to " + attributes.get(targetPosition).name, Toast.LENGTH_LONG).show();
                            }

                            isDragEnabled = false;

                        }
                        targetPosition = GridView.INVALID_POSITION;
                        // The dragged view was hidden at ACTION_DOWN and is shown again whether or
                        // not the drop changed anything.
                        draggedView.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                        // Saves the whole reordered list off the main thread after every drop,
                        // including one on an invalid position.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) context).saveDesktopAppsListToDataBase();
                            }
                        }).start();

                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.i("ENTERED", "called");

                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.i("Exited", " called");
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Runs after a drop as well, since the drop resets targetPosition. Posting
                        // restores the hidden source cell and rebinds on the UI thread once the
                        // drag has finished.
                        if (targetPosition == GridView.INVALID_POSITION && isDragStared) {
                            isDragEnabled = false;
                            isDragStared = false;
                            if (draggedView != null) {
                                draggedView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        draggedView.setVisibility(View.VISIBLE);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                        Log.i("ENDED", "called");
                        break;
                }
                return true;
            }
        });

        return convertView;
    }

    /**
     * Per-bind view references; a new one is built on every getView call.
     */
    private class Holder {
        TextView tv_name;
        ImageView iv_menu;
        ImageView iv_icon;
        TextView tv_count;
    }
}
