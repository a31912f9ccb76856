/*
 * Stand-in for Options of the ActionBar-PullToRefresh library. The stand-in has nothing to
 * configure, so the options are always the defaults.
 */

package uk.co.senab.actionbarpulltorefresh.library;

public final class Options {

    public static final class Builder {
        private Builder() {
        }

        public Options build() {
            return new Options();
        }
    }

    private Options() {
    }

    public static Builder create() {
        return new Builder();
    }
}
