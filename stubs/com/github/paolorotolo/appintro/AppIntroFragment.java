// Stand-in for AppIntro (com.github.paolorotolo.appintro, not served as used): a slide's page.
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.paolorotolo.appintro.model.SliderPage;

public class AppIntroFragment extends Fragment {
    /**
     * Passes on only title, description and image, whereas the library's version also stores the
     * slide's background and text colours.
     */
    public static AppIntroFragment newInstance(SliderPage page) {
        Bundle args = new Bundle();
        args.putString("title", page.getTitle());
        args.putString("description", page.getDescription());
        args.putInt("image", page.getImageDrawable());
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Title on top, the image filling the middle, the description below. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Builds the page in code rather than inflating the library's own layout.
        Context context = inflater.getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(getArguments().getString("title"));
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        page.addView(title);
        ImageView image = new ImageView(context);
        image.setImageResource(getArguments().getInt("image"));
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        imageParams.setMargins(0, pad, 0, pad);
        page.addView(image, imageParams);
        TextView description = new TextView(context);
        description.setText(getArguments().getString("description"));
        description.setGravity(Gravity.CENTER);
        page.addView(description);
        return page;
    }
}
