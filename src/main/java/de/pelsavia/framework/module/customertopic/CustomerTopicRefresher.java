/*
 * Polls the customer topic count once a minute on a background thread and pushes the "Article"
 * count into the bottom menu of the given view. start launches the loop, and stop clears the flag
 * so the loop ends after its current sleep.
 */
package de.pelsavia.framework.module.customertopic;

import androidx.annotation.Nullable;

import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.view.general.IMenuView;
import de.pelsavia.framework.utility.BasicClass;

import java.util.concurrent.TimeUnit;

public class CustomerTopicRefresher extends BasicClass {

    private Thread thread = null;
    private boolean isRunning = false;
    /**
     * Measured in minutes.
     */
    private static final int REFRESH_INTERVAL = 1;

    public void start(@Nullable IMenuView view) {

        // A null view starts no thread.
        if(view == null) {
            return;
        }

        thread = new Thread(() -> {

            isRunning = true;

            while (isRunning) {

                new CustomerTopicWebService().getCount(customerTopicHandler -> {
                    view.adjustCustomerType(MenuType.menuBottom, customerTopicHandler.getTopicCount("Article"));
                });

                try {
                    // stop takes effect only after this sleep, up to one minute later; an
                    // interrupt here is logged and the loop goes on while isRunning holds.
                    Thread.sleep(TimeUnit.MINUTES.toMillis(REFRESH_INTERVAL));
                } catch (InterruptedException e) {
                    getLogger().error(e);
                }

            }

            try{
                thread.interrupt();
            } catch(Exception e) {
                getLogger().error(e);
            }
        });

        thread.start();
    }

    public void stop(){
        isRunning = false;
    }
}
