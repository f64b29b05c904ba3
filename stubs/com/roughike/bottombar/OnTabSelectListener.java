// Stand-in for com.roughike:bottom-bar (not served): told of the tapped tab of a BottomBar.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
