package com.rensanix.news.core;

import android.view.View;

/**
 * Told when a row of a news list is tapped.
 */
public interface OnItemClickListener {
    void onItemclick(View view, int position);
}
