// Stand-in for the CleverPush SDK, which no registry serves: told when a change of the subscribed
// topics is done or has failed.
package com.cleverpush.listener;

public interface CompletionFailureListener {

    void onComplete();

    void onFailure(Exception exception);
}
