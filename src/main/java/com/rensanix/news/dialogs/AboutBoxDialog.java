/*
 * Shows a cancelable about dialog whose text joins the version label, the running version name and
 * the about text. The message view comes from the about layout, or from a bare TextView when
 * inflation throws, and the OK button has no listener, so tapping it only closes the dialog.
 */
package com.rensanix.news.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensanix.news.R;
import com.rensanix.news.core.MyNewsApp;

public class AboutBoxDialog
{
  public static void Show(Activity activity)
  {
    // Inflate the about message contents
    View messageView;
    TextView textView;

    SpannableString s = new SpannableString(activity.getString(R.string.version)
            + MyNewsApp.getCurrentVersionName() + activity.getString(R.string.about_text));
    try
    {
      messageView = activity.getLayoutInflater().inflate(R.layout.aboutbox, (ViewGroup) activity.findViewById(R.id.aboutView));
      textView = (TextView) messageView.findViewById(R.id.aboutText);
    }
    catch (InflateException ie)
    {
      // Fall back to a plain text view if the layout cannot be inflated
      textView = new TextView(activity);
      messageView = textView;
    }
    textView.setText(s);

    // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
    // text into tappable spans.
    Linkify.addLinks(textView, Linkify.ALL);

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(activity.getString(R.string.about) + " " + activity.getString(R.string.app_name)).setCancelable(true).setIcon(R.mipmap.ic_launcher)
            .setPositiveButton(activity.getString(R.string.ok), null)
            .setView(messageView)
            .show();
  }
}
