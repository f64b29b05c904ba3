package com.rensanix.news.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.rensanix.news.R;

/**
 * A modal wait dialog with an icon and a message.
 */
public class CustomProgressDialog extends Dialog {
    private final TextView tvMessage;

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Closed by the code when the work is done, not by the user.
        setCancelable(false);
        tvMessage = (TextView) findViewById(R.id.tvProgressMessage);
    }

    public void showCustomDialog(String message) {
        tvMessage.setText(message);
        show();
    }

    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
