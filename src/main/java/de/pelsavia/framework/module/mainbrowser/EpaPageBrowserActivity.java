/*
 * Reuses the overview page browser unchanged under a separate activity type.
 */
package de.pelsavia.framework.module.mainbrowser;

public class EpaPageBrowserActivity extends OverviewPageBrowserActivity {

}
