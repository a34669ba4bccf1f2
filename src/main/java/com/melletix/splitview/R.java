package com.melletix.splitview;

/**
 * Helper class that contains constant values for every resource used in this project.
 */
public final class R {

    public static final class layout {
        private layout() {
            // do nothing
        }

        public static final int main = 0x7f0c0080;
    }
    public static final class attr {
        private attr() {
            // do nothing
        }

        public static final int handle = 0x7f030200;
        public static final int primaryContent = 0x7f030387;
        public static final int secondaryContent = 0x7f0303ad;
    }
    public static final class string {
        private string() {
            // do nothing
        }

        public static final int app_name = 0x7f120025;
    }

    public static final class styleable {
        private styleable() {
            // do nothing
        }

        public static final int[] SplitView = new int[] {
            0x7f030200, 0x7f030387, 0x7f0303ad
        };

        public static final int SplitView_handle = 0;
        public static final int SplitView_primaryContent = 1;
        public static final int SplitView_secondaryContent = 2;
    }

    private R() {
        // do nothing
    }

}
