/*
 * Lets the user choose an app theme by writing shared preferences and then restarting HomeActivity
 * so the choice takes effect. Each of the three preset rows writes a theme number (1 to 3), a
 * color string and a background drawable id. The custom row only shows or hides a panel of eight
 * color swatches. A swatch writes its color and theme number 4 and leaves the stored background
 * unchanged. Every choice except the custom row ends in changeAppThemeColor, which closes this
 * screen.
 */
package com.rensanix.news.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.utils.CommonUtils;

public class SwitchThemeActivity extends AppCompatActivity implements View.OnClickListener {
   private LinearLayout llCorporate,llFlorist, llStylist ,llCustom;
    TextView tvThemeTitle,tvCorporate,tvStylist,tvFlorist,tvCustomize;
    /**
     * Panel holding the eight swatches; shown or hidden by taps on the custom row, with its first
     * state taken from the layout.
     */
    private LinearLayout llCustomColors;
    private ImageView ivOrangeColor;
    private ImageView ivPrimaryColor;
    private ImageView ivGreenColor;
    private ImageView ivBlueColor;
    private ImageView ivPurpleColor;
    private ImageView ivBrownColor;
    private ImageView ivTealColor;
    private ImageView ivSkyBlueColor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_theme_activity);
        tvThemeTitle=(TextView)findViewById(R.id.st_tvThemeTitle);
        tvCorporate=(TextView)findViewById(R.id.st_tvCorporate);
        tvStylist=(TextView)findViewById(R.id.st_tvStylist);
        tvFlorist=(TextView)findViewById(R.id.st_tvFlorist);
        tvCustomize=(TextView)findViewById(R.id.st_tvCustomize);

        llCorporate = (LinearLayout) findViewById(R.id.llCorporate);
        llFlorist = (LinearLayout) findViewById(R.id.llFlorist);
        llStylist = (LinearLayout) findViewById(R.id.llStylist);
        llCustom = (LinearLayout) findViewById(R.id.llCustomize);

        ivOrangeColor=(ImageView) findViewById(R.id.ivOrangeColor);
        ivPrimaryColor=(ImageView) findViewById(R.id.ivPrimaryColor);
        ivGreenColor=(ImageView) findViewById(R.id.ivGreenColor);
        ivBlueColor=(ImageView) findViewById(R.id.ivBlueColor);
        ivPurpleColor=(ImageView) findViewById(R.id.ivPurpleColor);
        ivBrownColor=(ImageView) findViewById(R.id.ivBrownColor);
        ivTealColor=(ImageView) findViewById(R.id.ivTealColor);
        ivSkyBlueColor=(ImageView) findViewById(R.id.ivSkyBlueColor);

        llCustomColors=(LinearLayout) findViewById(R.id.llCustomColors);

        // Only the five text labels get the font; the swatches are images.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");
        tvThemeTitle.setTypeface(typeface);
        tvCorporate.setTypeface(typeface);
        tvCustomize.setTypeface(typeface);
        tvStylist.setTypeface(typeface);
        tvFlorist.setTypeface(typeface);

        // The rows and the swatches use separate listeners: rows go to onClick, and swatches go to
        // colorClickListener.
        llCorporate.setOnClickListener(this);
        llFlorist.setOnClickListener(this);
        llStylist.setOnClickListener(this);
        llCustom.setOnClickListener(this);

        ivOrangeColor.setOnClickListener(colorClickListener);
        ivPrimaryColor.setOnClickListener(colorClickListener);
        ivGreenColor.setOnClickListener(colorClickListener);
        ivBlueColor.setOnClickListener(colorClickListener);
        ivPurpleColor.setOnClickListener(colorClickListener);
        ivBrownColor.setOnClickListener(colorClickListener);
        ivTealColor.setOnClickListener(colorClickListener);
        ivSkyBlueColor.setOnClickListener(colorClickListener);


    }
/**
 * After the switch it always writes theme 4 and restarts. Because there is no default case, a view
 * with an id not listed here would still switch to the custom theme and keep the previous color.
 */
View.OnClickListener colorClickListener= new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivPrimaryColor:
                // This is the same color the corporate preset writes, so choosing it differs from
                // the corporate theme only in the theme number and in the background that was
                // kept.
                CommonUtils.setStringSharedPref(SwitchThemeActivity.this, "sf_app_theme_color","#225a7a");
                break;
            case R.id.ivOrangeColor:
                CommonUtils.setStringSharedPref(SwitchThemeActivity.this, "sf_app_theme_color", "#E26103");
                break;
            case R.id.ivGreenColor:
                CommonUtils.setStringSharedPref(SwitchThemeActivity.this, "sf_app_theme_color","#0db846");
                break;
            case R.id.ivBlueColor:
                CommonUtils.setStringSharedPref(SwitchThemeActivity.this, "sf_app_theme_color","#2b0979");
                break;
            case R.id.ivPurpleColor:
                CommonUtils.setStringSharedPref(SwitchThemeActivity.this, "sf_app_theme_color","#780979");
                break;
            case R.id.ivBrownColor:
                CommonUtils.setStringSharedPref(SwitchThemeActivity.this, "sf_app_theme_color","#795b09");
                break;
            case R.id.ivTealColor:
                CommonUtils.setStringSharedPref(SwitchThemeActivity.this, "sf_app_theme_color","#096d79");
                break;
            case R.id.ivSkyBlueColor:
                CommonUtils.setStringSharedPref(SwitchThemeActivity.this, "sf_app_theme_color","#4e93c6");
                break;
        }
        // sf_app_theme_bg is not written, so a custom color keeps the background of whichever
        // preset was saved before, if any.
        CommonUtils.setIntSharedPref(SwitchThemeActivity.this, "sf_app_theme", 4);
        changeAppThemeColor();
    }
};
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCorporate:
                //corporate theme
                CommonUtils.setIntSharedPref(SwitchThemeActivity.this, "sf_app_theme", 1);
                CommonUtils.setStringSharedPref(SwitchThemeActivity.this, "sf_app_theme_color", "#225a7a");
                CommonUtils.setIntSharedPref(SwitchThemeActivity.this, "sf_app_theme_bg",R.drawable.theme_corporate_bg);
                changeAppThemeColor();
                break;
            case R.id.llFlorist:
                //florist theme
                CommonUtils.setIntSharedPref(SwitchThemeActivity.this, "sf_app_theme", 2);
                CommonUtils.setStringSharedPref(SwitchThemeActivity.this, "sf_app_theme_color", "#3298FE");
                CommonUtils.setIntSharedPref(SwitchThemeActivity.this, "sf_app_theme_bg",R.drawable.theme_flower_bg);
                changeAppThemeColor();
                break;
            case R.id.llStylist:
                //stylist theme
                CommonUtils.setIntSharedPref(SwitchThemeActivity.this, "sf_app_theme", 3);
                CommonUtils.setStringSharedPref(SwitchThemeActivity.this, "sf_app_theme_color", "#678FB5");
                CommonUtils.setIntSharedPref(SwitchThemeActivity.this, "sf_app_theme_bg",R.drawable.theme_stylist_bg);
                changeAppThemeColor();
                break;
            case R.id.llCustomize:
                //custom theme: toggle the custom color choices
                if(llCustomColors.getVisibility()==View.GONE){
                    llCustomColors.setVisibility(View.VISIBLE);
                }else {
                    llCustomColors.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Called only after the theme preferences have been saved. CLEAR_TOP removes the activities
     * stacked above an existing HomeActivity in the task, this screen included, so back does not
     * return to the settings screens. Calling finish also closes this screen when no HomeActivity
     * is found in the task.
     */
    public void changeAppThemeColor() {
        Intent i = new Intent(SwitchThemeActivity.this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
