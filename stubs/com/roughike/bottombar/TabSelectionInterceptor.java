// Stand-in for com.roughike:bottom-bar (not served): may veto a tab change.
package com.roughike.bottombar;

public interface TabSelectionInterceptor {
    boolean shouldInterceptTabSelection(int oldTabId, int newTabId);
}
