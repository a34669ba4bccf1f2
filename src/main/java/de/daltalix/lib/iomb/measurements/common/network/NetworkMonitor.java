/*
 * Reads the active connection from the ConnectivityManager and maps it to ConnectionType. The
 * constructor seeds a BehaviorSubject with the current type and registers a network callback. On
 * each availability or loss event, the type is read again on the core scheduler and pushed to the
 * subject. getCurrentConnectionType and isOnline ask the ConnectivityManager directly and do not
 * use the subject.
 */
package de.daltalix.lib.iomb.measurements.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import javax.inject.Inject;

/**
 * Watches the device's connection. Changes are read on the core scheduler and passed on as the
 * current connection type.
 */
public class NetworkMonitor {

    public enum ConnectionType {
        NONE, WIFI, MOBILE, ETHERNET, OTHER
    }

    private final ConnectivityManager connectivityManager;
    private final BehaviorSubject<ConnectionType> connectionType;

    @Inject
    public NetworkMonitor(Context context, Scheduler coreScheduler) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This has to follow the assignment above, because getCurrentConnectionType reads
        // connectivityManager; seeding it means a new subscriber gets a value at once.
        connectionType = BehaviorSubject.createDefault(getCurrentConnectionType());
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // The network argument is ignored and the active network is read again. Posting to
                // the one core thread keeps onNext calls off parallel threads, since a subject
                // does not serialize them.
                coreScheduler.scheduleDirect(() -> connectionType.onNext(getCurrentConnectionType()));
            }

            @Override
            public void onLost(Network network) {
                coreScheduler.scheduleDirect(() -> connectionType.onNext(getCurrentConnectionType()));
            }
        };
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
    }

    /**
     * The current type first, then each change.
     */
    public Observable<ConnectionType> getConnectionType() {
        // Repeats are dropped. For example, losing one Wi-Fi network while another stays active
        // yields WIFI twice, and the second is not passed on.
        return connectionType.distinctUntilChanged();
    }

    @SuppressWarnings("deprecation") // NetworkInfo is what API 21, the app's minimum, offers
    public ConnectionType getCurrentConnectionType() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is still connecting, counts as NONE.
        if (info == null || !info.isConnected()) return ConnectionType.NONE;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectionType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.ETHERNET;
            // Every other network type, such as VPN or Bluetooth, is reported as OTHER.
            default:
                return ConnectionType.OTHER;
        }
    }

    public boolean isOnline() {
        // Any type but NONE counts as online, OTHER included.
        return getCurrentConnectionType() != ConnectionType.NONE;
    }
}
