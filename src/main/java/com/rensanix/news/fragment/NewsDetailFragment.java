/*
 * Shows one stored news item as a headline, byline, date, image and description, and lets the
 * reader open its web page, share it, copy its link, translate it, resize its text or delete it.
 * newInstance puts the item into the arguments, onCreate reads it back, and onViewCreated fills
 * the views from it and reports a READ_DESCRIPTION action through UserNewsTask. While the view
 * exists the fragment is registered in MyNewsApp's static state and the HomeActivity search is
 * hidden. onDestroyView turns the search back on. The public actions all work on the same
 * dbNewsPojo.
 */
package com.rensanix.news.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensanix.news.R;
import com.rensanix.news.activity.HomeActivity;
import com.rensanix.news.core.FragmentType;
import com.rensanix.news.core.MyNewsApp;
import com.rensanix.news.database.DatabaseHandler;
import com.rensanix.news.pojos.Action;
import com.rensanix.news.pojos.DBNewsPojo;
import com.rensanix.news.pojos.SmartNewsDTO;
import com.rensanix.news.tasks.UserNewsTask;
import com.rensanix.news.uicommons.BottomBarSelectionListener;
import com.rensanix.news.utils.CommonUtils;
import com.rensanix.news.utils.DateUtils;
import com.roughike.bottombar.BottomBar;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

public class NewsDetailFragment extends Fragment {

    @SuppressWarnings("unused")
    private static final String TAG = "NewsDetailFragment";
    /**
     * Bundle key under which newInstance stores the news item and onCreate reads it back.
     */
    private static final String ARG_FEED = "feed";
    private static final String ARG_FEED_TITLE = "feed_title";
    /**
     * The item on show. It stays null if the fragment was built without arguments, and the display
     * code in onViewCreated checks for that.
     */
    private DBNewsPojo dbNewsPojo;
    private TextView tvHeadLine;
    private TextView tvReportBy;
    private TextView tvTime;
    private TextView tvDescription;
    private ImageView ivNewsImage;
    private BottomBar bottomBar;
    private TextView tvVisitWebsite;
    private FrameLayout flDetailMain;

    /**
     * Storing the item as a Serializable argument keeps it when the framework recreates the
     * fragment, since the framework restores the arguments and not the fields.
     */
    public static NewsDetailFragment newInstance(DBNewsPojo news) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEED, news);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; newInstance
     * is the way to supply its data.
     */
    public NewsDetailFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dbNewsPojo = (DBNewsPojo) getArguments().getSerializable(ARG_FEED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        MyNewsApp.setCurrentFragmentType(FragmentType.VIEW);
        // Registers this fragment in MyNewsApp's static state before the view exists, so the
        // app-wide state points here while the detail view is up.
        MyNewsApp.pushToActiveFragments(this);
        MyNewsApp.setActiveNewsDetailFragment(this);
        return inflater.inflate(R.layout.fragment_news_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvHeadLine = (TextView) view.findViewById(R.id.tvHeadLine);
        tvReportBy = (TextView) view.findViewById(R.id.tvReportBy);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        ivNewsImage = (ImageView) view.findViewById(R.id.ivNewsImage);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        tvVisitWebsite = (TextView) view.findViewById(R.id.tvVisitWebsite);
        flDetailMain = (FrameLayout) view.findViewById(R.id.flDetailMain);
        bottomBar = (BottomBar) view.findViewById(R.id.bottomBar);
        // A theme value of 4 gets a plain white background. Any other value uses the drawable id
        // stored under sf_app_theme_bg, falling back to theme_corporate_bg when nothing is stored.
        if(CommonUtils.getIntSharedPref(getActivity(), "sf_app_theme", 1) == 4) {
            flDetailMain.setBackgroundColor(getResources().getColor(android.R.color.white));
        } else {
            flDetailMain.setBackgroundDrawable(getResources().getDrawable(CommonUtils.getIntSharedPref(getActivity(),
                    "sf_app_theme_bg", R.drawable.theme_corporate_bg)));
        }
        // Loads the font from assets every time the view is built and applies it to all five text
        // views.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf");
        tvHeadLine.setTypeface(typeFace);
        tvReportBy.setTypeface(typeFace);
        tvTime.setTypeface(typeFace);
        tvDescription.setTypeface(typeFace);
        tvVisitWebsite.setTypeface(typeFace);
        if (dbNewsPojo != null) {
            // Publishes the item in MyNewsApp only when one exists, so the app-wide item is never
            // cleared to null from here.
            MyNewsApp.setActiveDBNewsPojo(dbNewsPojo);
            tvHeadLine.setText(dbNewsPojo.getNewsTitle());
            tvDescription.setText(dbNewsPojo.getNewsDescription());
            tvReportBy.setText(dbNewsPojo.getNewsAuthor());
            tvTime.setText(DateUtils.formatDate(dbNewsPojo.getNewsPubDate()));
            // An image is shown only when the image value passes CommonUtils.isImagePath.
            // Otherwise the ImageView keeps whatever the layout gives it.
            if(dbNewsPojo.getNewsImage() != null && dbNewsPojo.getNewsImage() != null
                    && CommonUtils.isImagePath(dbNewsPojo.getNewsImage())) {
                // A non-empty local path wins over the remote image: the file is decoded through
                // CommonUtils with 500 and 500 passed as size arguments. With no local path,
                // Picasso loads the remote image and shows the gallery icon both while loading and
                // on error.
                if(dbNewsPojo.getNewsImagePath() != null && !dbNewsPojo.getNewsImagePath().equals("")) {
                    ivNewsImage.setImageBitmap(CommonUtils.handleSamplingAndRotationBitmap(dbNewsPojo.getNewsImagePath(), 500, 500));
                } else {
                    Picasso.with(getActivity()).load(dbNewsPojo.getNewsImage())
                            .placeholder(android.R.drawable.ic_menu_gallery)
                            .error(android.R.drawable.ic_menu_gallery).into(ivNewsImage);
                }
            }
            // A null or empty link hides the button: there is no page to open.
            if (!TextUtils.isEmpty(dbNewsPojo.getNewsLink())) {
                tvVisitWebsite.setVisibility(View.VISIBLE);
                tvVisitWebsite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The channel's openInWebview flag picks the target. When true, the page
                        // opens in an embedded NewsFullFragment added over flDetailMain and put on
                        // the back stack, so Back returns to this detail view. When false, an
                        // ACTION_VIEW intent hands the link to an outside app.
                        if (DatabaseHandler.getInstance().getChannel(dbNewsPojo.getNewsChannelId()).getOpenInWebview()) {
                            getChildFragmentManager().beginTransaction().add(R.id.flDetailMain, NewsFullFragment
                                    .newInstance(dbNewsPojo)).addToBackStack("C")
                                    .commit();
                        } else {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dbNewsPojo.getNewsLink()));
                            startActivity(browserIntent);
                        }
                    }
                });
            } else {
                tvVisitWebsite.setVisibility(View.GONE);
            }
        }
        // The bottom-bar listener is built even when dbNewsPojo is null and gets the same item
        // reference.
        BottomBarSelectionListener listener = new BottomBarSelectionListener(dbNewsPojo, getActivity());
        bottomBar.setOnTabSelectListener(listener);
        // Each time the view is created, one read action is sent, including after the child web
        // fragment is popped and this view is rebuilt.
        sendBackendAction();
        // The host must be a HomeActivity or this cast throws. Search stays hidden until
        // onDestroyView.
        HomeActivity activity = (HomeActivity) getActivity();
        activity.showHideSearch(false);
    }

    /**
     * Builds the tracking record from dbNewsPojo's fields and runs UserNewsTask on it. The Handler
     * is created on the calling thread, which is the main thread when called from onViewCreated.
     */
    private void sendBackendAction() {
        // Reports the read action to the backend
        SmartNewsDTO dto = new SmartNewsDTO();
        dto.setLink(dbNewsPojo.getNewsLink());
        // If the publication date can't be set, only that value is lost. The error is logged and
        // the rest of the record is still sent.
        try {
            dto.setNewsPublicationTimeStamp(dbNewsPojo.getNewsPubDate());
        } catch (Exception e) {
            Log.e("NewsDetailsFrag", e.getMessage());

        }
        // The action time is the current time in epoch milliseconds.
        dto.setActionTimeStamp(new Date().getTime());
        dto.setAction(Action.READ_DESCRIPTION);
        dto.setAuthor(dbNewsPojo.getNewsAuthor());
        dto.setDescirption(dbNewsPojo.getNewsDescription());
        dto.setTitle(dbNewsPojo.getNewsTitle());
        new UserNewsTask(dto, new Handler()).execute();
    }

    /**
     * Undoes the search hiding done in onViewCreated. It runs on every view teardown, not only
     * when the fragment is finally removed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HomeActivity activity = (HomeActivity) getActivity();
        activity.showHideSearch(true);
    }

    /**
     * Sends only the item's link as plain text, and lets the user pick the target app in a
     * chooser.
     */
    public void shareNews() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String link = dbNewsPojo.getNewsLink();
        String shareSubjectStr = "Subject Here";
        share.putExtra(Intent.EXTRA_SUBJECT, shareSubjectStr);
        share.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Opens Google Translate's mobile page in a browser with the description form-encoded after
     * the '#', with auto source language and English as the target. For example, the description
     * "a b" becomes "a+b" in the URL.
     */
    public void openWebView() {
        String encodedStr = null;
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        // Java guarantees UTF-8 support, so this catch is not reached in practice.
        try {
            encodedStr = URLEncoder.encode(dbNewsPojo.getNewsDescription(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webIntent.setData(Uri.parse("https://translate.google.com/m/translate#auto/en/" + encodedStr));
        startActivity(webIntent);
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels (sp), so a size of 18 means
     * 18sp.
     */
    public void setNewsText(int size) {
        tvDescription.setTextSize(size);
    }

    public void copyLink() {
        CommonUtils.copyToClipboard(getActivity(), dbNewsPojo.getNewsLink());
        Toast.makeText(getActivity(), "Link Copied to Clipboard", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the row by news id, then leaves this screen with Back so the deleted item is no
     * longer shown.
     */
    private void deleteNews() {
        DatabaseHandler.getInstance().deleteNews(dbNewsPojo.getNewsId());
        Toast.makeText(getActivity(), "Deleted News", Toast.LENGTH_SHORT).show();
        getActivity().onBackPressed();
    }

    /**
     * Asks for confirmation before deleting. Any error while building or showing the dialog is
     * printed, and no dialog appears.
     */
    public void showNewsDeleteDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_layout);
            // A transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Non-cancelable, so Back and outside taps can't close it. Only Yes or No ends the
            // dialog.
            dialog.setCancelable(false);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage1);
            TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
            TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
            Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf");
            tvMessage.setTypeface(typeFace);
            tvYes.setTypeface(typeFace);
            tvNo.setTypeface(typeFace);
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before deleteNews sends the activity back, so it is
                    // not left attached to a screen being left.
                    dialog.dismiss();
                    deleteNews();
                }
            });
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
