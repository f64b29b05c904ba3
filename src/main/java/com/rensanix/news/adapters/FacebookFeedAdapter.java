/*
 * Lists Facebook feed posts in a RecyclerView, each row showing the post name, message, formatted
 * creation time and a link preview card. On the first bind of a post, a TextCrawler fetches a
 * preview of its link. When that preview has images it is stored on the post, so later binds draw
 * from it without fetching again. Results are written to a row only while the row still shows that
 * post, which is checked through the view tag. Tapping the preview card sends an ACTION_VIEW
 * intent for the post's link.
 */
package com.rensanix.news.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.pojos.FacebookTorontoRaptorsFeedsDataPojo;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FacebookFeedAdapter extends RecyclerView.Adapter<FacebookFeedAdapter.RssItemHolder> {
    private static final String TAG = "NewsChannelAdapter";

    private SimpleDateFormat facebookDateFormat;
    private SimpleDateFormat displayDateFormat;

    private ArrayList<FacebookTorontoRaptorsFeedsDataPojo> facebookTorontoRaptorsFeedsDataPojos;
    private Context context;
    /**
     * Holds the crawler of the latest fetch; each bind that needs a preview replaces it with a new
     * one.
     */
    private TextCrawler textCrawler;

    public FacebookFeedAdapter(Context context, ArrayList<FacebookTorontoRaptorsFeedsDataPojo> facebookTorontoRaptorsFeedsDataPojos) {
        this.context = context;
        this.facebookTorontoRaptorsFeedsDataPojos = facebookTorontoRaptorsFeedsDataPojos;

        // Z reads a numeric offset such as +0000. Neither format is given a locale, so the
        // displayed time uses the device's default locale and time zone.
        facebookDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        displayDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
    }

    @Override
    public RssItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.facebook_feed_item_layout, parent, false);
        return new RssItemHolder(v);
    }

    @Override
    public int getItemCount() {
        return facebookTorontoRaptorsFeedsDataPojos.size();
    }

    /**
     * Empties the current list in place and sends no change notification.
     */
    public void clearData() {
        facebookTorontoRaptorsFeedsDataPojos.clear();
    }

    /**
     * Swaps in the list without notifying, unlike updateData.
     */
    public void setData(ArrayList<FacebookTorontoRaptorsFeedsDataPojo> facebookTorontoRaptorsFeedsDataPojos) {
        this.facebookTorontoRaptorsFeedsDataPojos = facebookTorontoRaptorsFeedsDataPojos;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final RssItemHolder holder, final int position) {
        final FacebookTorontoRaptorsFeedsDataPojo item = facebookTorontoRaptorsFeedsDataPojos.get(position);
        holder.titleTextField.setText(item.getName());
        // Pairs of newlines are replaced in one pass without overlap, so three newlines in a row
        // become two.
        holder.descriptionTextField.setText(item.getMessage().replace("\n\n","\n"));

        {
            String dateText = item.getCreated_time();
            // If parsing fails, the raw creation time text is shown unchanged.
            try {
                Date date = facebookDateFormat.parse(dateText);
                dateText = displayDateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.publicationDateTextField.setText(dateText);
        }

        holder.contentTextView.setText(item.getMessage());
        // The URL line shows the trimmed link until a preview supplies a canonical URL.
        holder.urlTextView.setText(TextCrawler.extendedTrim(item.getLink()));

        // The listener is rebound on each bind, so a tap opens the link of the post the row shows
        // now.
        holder.llPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = TextCrawler.extendedTrim(item.getLink());
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        });

        holder.titleTextView.setText(item.getName());
        // The row's item, so that a late preview for an item it no longer shows is not written.
        holder.itemView.setTag(item);

        // Only a post with no stored preview triggers a fetch. A preview without images is never
        // stored, so such a post is fetched again on every bind.
        if (item.getSourceContent() == null) {
            textCrawler = new TextCrawler();
            LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {

                @Override
                public void onPre() {
                    holder.imageView.setImageResource(android.R.drawable.ic_menu_gallery);
                }

                @Override
                public void onPos(SourceContent sourceContent, boolean isNull) {
                    // When the result is null or has an empty final URL, the row keeps the
                    // placeholder image and the post's own name and link text. A row recycled for
                    // another item keeps showing that item; the preview is still cached on its own.
                    if (!isNull && !sourceContent.getFinalUrl().equals("")) {
                        // Compares by reference with the tag set above; it is false once the row
                        // has been rebound to another post.
                        boolean shown = holder.itemView.getTag() == item;

                        List<String> imgs = sourceContent.getImages();

                        if (imgs.size() > 0) {
                            if (shown) {
                                // Picasso resizes the first image to 150 by 150 only when the
                                // image is larger than that.
                                Picasso.with(context).load(imgs.get(0)).resize(150, 150).onlyScaleDown().placeholder(android.R.drawable.ic_menu_gallery).error(android.R.drawable.ic_menu_gallery).into(holder.imageView);
                            }
                            // Stored even when the row has moved on, so the post's next bind skips
                            // the fetch.
                            item.setSourceContent(sourceContent);
                        }

                        if (shown) {
                            holder.titleTextView.setText(sourceContent.getTitle());
                            holder.urlTextView.setText(sourceContent.getCannonicalUrl());
                        }
                    }
                }
            };
            textCrawler.makePreview(linkPreviewCallback, item.getLink());
        } else {
            // The placeholder goes in first so a recycled row does not keep the previous post's
            // image; it stays if the stored image list is empty.
            holder.imageView.setImageResource(android.R.drawable.ic_menu_gallery);
            SourceContent sourceContent = item.getSourceContent();
            List<String> imgs = sourceContent.getImages();

            if (imgs.size() > 0) {
                Picasso.with(context).load(imgs.get(0)).resize(150, 150).onlyScaleDown().placeholder(android.R.drawable.ic_menu_gallery).error(android.R.drawable.ic_menu_gallery).into(holder.imageView);
            }

            holder.titleTextView.setText(sourceContent.getTitle());
            holder.urlTextView.setText(sourceContent.getCannonicalUrl());
        }
    }

    public void updateData(ArrayList<FacebookTorontoRaptorsFeedsDataPojo> facebookTorontoRaptorsFeedsDataPojos) {
        this.facebookTorontoRaptorsFeedsDataPojos = facebookTorontoRaptorsFeedsDataPojos;
        notifyDataSetChanged();
    }


    private void showHideImage(View mView, View parentView, boolean show) {
        if (show) {
            mView.setVisibility(View.VISIBLE);
            parentView.setPadding(5, 5, 5, 5);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
            parentView.setLayoutParams(param);

        } else {
            mView.setVisibility(View.GONE);
            parentView.setPadding(5, 5, 5, 5);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3);
            parentView.setLayoutParams(param);
        }
    }

    /**
     * Holds the post header views and the preview card views (title, url, description, image). The
     * font is loaded from assets for each holder.
     */
    public class RssItemHolder extends RecyclerView.ViewHolder {
        private TextView titleTextField;
        private TextView descriptionTextField;
        private TextView publicationDateTextField;
        private TextView contentTextView;
        private TextView titleTextView;
        private TextView urlTextView;

        private ImageView imageView;
        private LinearLayout title_wrap;
        private LinearLayout llPreview;


        RssItemHolder(View itemView) {
            super(itemView);

            titleTextField = (TextView) itemView.findViewById(R.id.tvHeadLine);
            descriptionTextField = (TextView) itemView.findViewById(R.id.tvDescription);
            publicationDateTextField = (TextView) itemView.findViewById(R.id.tvTime);

            title_wrap = (LinearLayout) itemView.findViewById(R.id.title_wrap);

            contentTextView = (TextView) itemView.findViewById(R.id.description);
            titleTextView = (TextView) itemView.findViewById(R.id.title);
            urlTextView = (TextView) itemView.findViewById(R.id.url);

            imageView = (ImageView) itemView.findViewById(R.id.image_post_set);
            llPreview = (LinearLayout) itemView.findViewById(R.id.llPreview);

            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Regular.ttf");
            titleTextField.setTypeface(tf);
            descriptionTextField.setTypeface(tf);
            publicationDateTextField.setTypeface(tf);
            contentTextView.setTypeface(tf);
            titleTextView.setTypeface(tf);
            urlTextView.setTypeface(tf);
        }
    }
}
