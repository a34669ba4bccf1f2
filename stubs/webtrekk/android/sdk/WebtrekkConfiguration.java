// Stand-in for the Webtrekk / Mapp Intelligence SDK, which no registry serves: the track ids and the
// track domain the requests are meant for. The stand-in tracks nothing on its own and sends nothing
// (no outside host is called), so batch sending and automatic activity tracking, which the app sets
// and turns off, change nothing here.
package webtrekk.android.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebtrekkConfiguration {

    final List<String> trackIds;
    final String trackDomain;

    private WebtrekkConfiguration(Builder builder) {
        this.trackIds = Collections.unmodifiableList(new ArrayList<>(builder.trackIds));
        this.trackDomain = builder.trackDomain;
    }

    public static class Builder {

        private final List<String> trackIds;
        private final String trackDomain;

        public Builder(List<String> trackIds, String trackDomain) {
            if (trackIds == null || trackIds.isEmpty() || trackDomain == null || trackDomain.isEmpty()) {
                throw new IllegalArgumentException("Track-Ids und Track-Domain müssen angegeben sein");
            }
            this.trackIds = trackIds;
            this.trackDomain = trackDomain;
        }

        public Builder setBatchSupport(boolean batchSupport) {
            return this;
        }

        public Builder disableAutoTracking() {
            return this;
        }

        public WebtrekkConfiguration build() {
            return new WebtrekkConfiguration(this);
        }
    }
}
