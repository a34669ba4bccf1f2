// Stand-in for the CleverPush SDK, which no registry serves: told when the topics dialog is saved, with
// whether the subscribed topics changed.
package com.cleverpush.listener;

public interface TopicsChangedListener {

    void changed(boolean topicsChanged);
}
