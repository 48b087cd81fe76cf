/*
 * Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from the app's calls: the texts of a pull-to-refresh header or footer (RefreshTxtUtil sets them).
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Text shown while the user pulls, before the pull is far enough to refresh. */
    void setPullLabel(CharSequence pullLabel);

    /** Text shown while the refresh runs. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Text shown once the pull is far enough that letting go refreshes. */
    void setReleaseLabel(CharSequence releaseLabel);

    /** Second line under the main text (the app shows the time of the last refresh). */
    void setLastUpdatedLabel(CharSequence label);
}
