/*
 * Stand-in for PullToRefreshLayout of the ActionBar-PullToRefresh library: a layout around the
 * pullable views that watches the touches passing through it. A downward drag, longer than the
 * touch slop, that starts on a shown pullable view at its top starts one refresh: the listener is
 * called with that view, and no other refresh starts until setRefreshComplete(). The touches go
 * on to the children unchanged.
 */

package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final List<View> pullable = new ArrayList<>();
    private OnRefreshListener listener;
    private boolean refreshing;
    private View pulledView;
    private float downY;

    public PullToRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setUp(List<View> views, OnRefreshListener listener) {
        pullable.clear();
        pullable.addAll(views);
        this.listener = listener;
    }

    public void setRefreshComplete() {
        refreshing = false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulledView = refreshing ? null : pullableAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulledView != null && event.getY() - downY > touchSlop) {
                    View view = pulledView;
                    pulledView = null;
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefreshStarted(view);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulledView = null;
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(event);
        // Claim a gesture that may become a pull, so that its moves come here even when no
        // child wants it (an empty view that is not clickable).
        return handled || pulledView != null;
    }

    /** The shown pullable view under the point that cannot scroll up, or null. */
    private View pullableAt(float x, float y) {
        Rect rect = new Rect();
        for (View view : pullable) {
            if (!view.isShown() || !isDescendant(view) || view.canScrollVertically(-1)) {
                continue;
            }
            rect.set(0, 0, view.getWidth(), view.getHeight());
            offsetDescendantRectToMyCoords(view, rect);
            if (rect.contains((int) x, (int) y)) {
                return view;
            }
        }
        return null;
    }

    private boolean isDescendant(View view) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }
}
