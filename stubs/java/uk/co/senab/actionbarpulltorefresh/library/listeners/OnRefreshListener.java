/*
 * Stand-in for OnRefreshListener of the ActionBar-PullToRefresh library: told when a pull starts
 * a refresh, with the view that was pulled.
 */

package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

    void onRefreshStarted(View view);
}
