/*
 * Stand-in for ActionBarPullToRefresh of the ActionBar-PullToRefresh library: the setup that
 * puts a PullToRefreshLayout around a view group's children and says which views can be pulled
 * and who hears of a refresh.
 */

package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public final class ActionBarPullToRefresh {

    private ActionBarPullToRefresh() {
    }

    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static final class SetupWizard {
        private ViewGroup group;
        private final List<View> pullable = new ArrayList<>();
        private OnRefreshListener listener;

        private SetupWizard() {
        }

        public SetupWizard insertLayoutInto(ViewGroup group) {
            this.group = group;
            return this;
        }

        /** Null views (such as a list without an empty view) are left out. */
        public SetupWizard theseChildrenArePullable(View... views) {
            for (View view : views) {
                if (view != null) {
                    pullable.add(view);
                }
            }
            return this;
        }

        public SetupWizard options(Options options) {
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        /** Moves the group's children into the layout and puts the layout into the group. */
        public void setup(PullToRefreshLayout layout) {
            if (group != null) {
                while (group.getChildCount() > 0) {
                    View child = group.getChildAt(0);
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    group.removeViewAt(0);
                    if (params != null) {
                        layout.addView(child, params);
                    } else {
                        layout.addView(child);
                    }
                }
                group.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layout.setUp(pullable, listener);
        }
    }
}
