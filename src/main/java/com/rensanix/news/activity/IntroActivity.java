/*
 * Shows a four-slide AppIntro walkthrough with the skip button hidden, the progress button enabled
 * and vibration turned on at intensity 30. Finishing the intro opens HomeActivity only when the
 * launching intent carries startMain set to true, and the activity closes in either case.
 */
package com.rensanix.news.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.rensanix.news.R;

public class IntroActivity extends AppIntro {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each SliderPage gets the same title, description and image and is wrapped in its own
        // AppIntroFragment; slides appear in the order addSlide is called.
        SliderPage sliderPage = new SliderPage();
        sliderPage.setTitle("skeoseko");
        sliderPage.setDescription("this is the description");
        sliderPage.setImageDrawable(R.drawable.setting_bg);

        SliderPage sliderPage1 = new SliderPage();
        sliderPage1.setTitle("skeoseko");
        sliderPage1.setDescription("this is the description");
        sliderPage1.setImageDrawable(R.drawable.setting_bg);

        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle("skeoseko");
        sliderPage2.setDescription("this is the description");
        sliderPage2.setImageDrawable(R.drawable.setting_bg);

        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle("skeoseko");
        sliderPage3.setDescription("this is the description");
        sliderPage3.setImageDrawable(R.drawable.setting_bg);
        addSlide(AppIntroFragment.newInstance(sliderPage));
        addSlide(AppIntroFragment.newInstance(sliderPage1));
        addSlide(AppIntroFragment.newInstance(sliderPage2));
        addSlide(AppIntroFragment.newInstance(sliderPage3));

        setBarColor(Color.parseColor("#3F51B5"));
        setSeparatorColor(Color.parseColor("#2196F3"));

        // With skip hidden, the progress button is the way through the slides to the done action.
        showSkipButton(false);
        setProgressButtonEnabled(true);

        setVibrate(true);
        setVibrateIntensity(30);

    }

    /**
     * Only passes the event to the library.
     */
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // startMain defaults to false, so a launch without that extra just closes the intro and
        // returns to the screen beneath it.
        if (getIntent().getBooleanExtra("startMain", false)) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

    }
}
