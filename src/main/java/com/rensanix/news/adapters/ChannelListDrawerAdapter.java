/*
 * Feeds a drawer ListView with the channels of one category, read from the database singleton for
 * the selected tab. updateData replaces the backing list and addItem appends to it, and both
 * notify so the list redraws. Each row is one of two view types. The first row, and every row
 * whose category id differs from the row above, uses a layout with a group heading; the rest use
 * the plain layout. Tapping a row hands that channel to the HomeActivity given to the constructor.
 */
package com.rensanix.news.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.core.MyNewsApp;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.NewsChannel;
import com.rensanix.news.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelListDrawerAdapter extends ArrayAdapter<NewsChannel> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * getItemViewType must return values from 0 to getViewTypeCount() minus 1, so with types 0 and
     * 1 the count is 2.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    private LayoutInflater inflater;
    private List<NewsChannel> newsChannels = new ArrayList<>();
    private HomeActivity activity;

    private int currentTabIndex = -1;

    public ChannelListDrawerAdapter(HomeActivity activity) {
        // The superclass gets an empty array. Rows come from newsChannels, which getCount and
        // getItem read instead.
        super(activity, R.layout.item_listview, new NewsChannel[0]);
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only neighbouring rows are compared, so rows must arrive grouped by category: categories 1,
     * 1, 2, 1 give headings at positions 0, 2 and 3.
     */
    private boolean isNewGroup(int position) {
        if (position == 0) {
            return true;
        } else {
            return !newsChannels.get(position - 1).getCategoryId().equals(newsChannels.get(position).getCategoryId());
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);

        // Because the view type is reported, a recycled convertView matches this position's type,
        // so its tag holds a ViewHolder built for the matching layout.
        if (convertView == null) {
            switch (type) {
                case TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.item_listview, parent, false);
                    holder = new ViewHolder(convertView);
                    break;
                case TYPE_SEPARATOR:
                    convertView = inflater.inflate(R.layout.item_listview_with_group, parent, false);
                    holder = new ViewHolder(convertView);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each field is rewritten on every bind because a recycled row still shows the values of
        // its previous channel.
        holder.name.setText(newsChannels.get(position).getName());

        int count = newsChannels.get(position).getUnreadCount();
        // An unread count of 100 shows as "99+", while 99 shows as "99".
        if (count > 99) {
            holder.count.setText("99+");
        } else {
            holder.count.setText(String.valueOf(count));
        }

        holder.icon.setImageResource(newsChannels.get(position).getImageId());

        // A TextView only runs a marquee while selected, so this lets a name scroll if its layout
        // sets marquee.
        holder.name.setSelected(true);

        // findViewById gives null when the inflated layout has no R.id.group_title, so only the
        // heading layout gets this text, looked up in the database on each bind.
        if (holder.group != null) {
            // The heading names the category of the group's first row.
            String name = DatabaseHandler.getInstance().getCategory(newsChannels.get(position).getCategoryId()).getName().toUpperCase();
            holder.group.setText(name);
        }

        // The listener is replaced on every bind so that a recycled row reports its current
        // position.
        convertView.setOnClickListener(onClickListener(position));
        return convertView;
    }

    public void updateData() {
        // The category id is the selected tab index minus 2: the three fixed tabs come first, so
        // tab 3 gives category 1. currentTabIndex records the tab loaded for.
        newsChannels = CommonUtils.convertDBChannelPojosToNewsChannel(DatabaseHandler.getInstance().getChannelsUnderCategory((long) (MyNewsApp.getSelectedTabIndex() - 2)));
        currentTabIndex = MyNewsApp.getSelectedTabIndex();
        notifyDataSetChanged();
    }

    /**
     * The appended row gets a heading only if its category differs from that of the last row.
     */
    public void addItem(NewsChannel item) {
        newsChannels.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return isNewGroup(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return newsChannels.size();
    }

    @Override
    public NewsChannel getItem(int position) {
        return newsChannels.get(position);
    }

    /**
     * The click reads getItem when tapped, so it sends whichever channel holds that position in
     * the current list.
     */
    private View.OnClickListener onClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.updateMainLayout(getItem(position));
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    /**
     * Built once per inflated row and stored as its tag; the font is loaded from assets for each
     * holder.
     */
    class ViewHolder {
        RelativeLayout drawerLayout;
        private ImageView icon;
        private TextView name;
        private TextView count;
        private TextView group;
        private View separator;

        public ViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.img_drower);
            name = (TextView) convertView.findViewById(R.id.name);
            count = (TextView) convertView.findViewById(R.id.count);
            group = (TextView) convertView.findViewById(R.id.group_title);
            separator = convertView.findViewById(R.id.separator);
            Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/Oswald-Regular.ttf");
            name.setTypeface(tf);
            count.setTypeface(tf);

            drawerLayout = (RelativeLayout) convertView.findViewById(R.id.drawerLayout);
        }
    }
}
