/*
 * Fills a preference screen with push-service entries from an F-CMS response map. build reads
 * "services" and "subscriptions" first, then "trees", from the response's data. Each group becomes
 * a list of PushService objects sorted by the numeric "sort" value, highest first. Plain services
 * become switches, checked when their id is among the subscribed object ids. A switch change goes
 * to the presenter through PushNotificationSetupTask. Trees become plain entries that open a
 * sub-screen for that tree.
 */
package de.pelsavia.framework.module.push.utils;

import android.app.Activity;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.annimon.stream.Stream;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.module.push.presenter.IPushServicePresenter;
import de.pelsavia.framework.module.push.pushedarticle.PushNotificationSetupTask;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.ResultCode;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceEntryMaker extends BasicClass {

    private IPushServicePresenter presenter;

    public ServiceEntryMaker(IPushServicePresenter presenter) {
        this.presenter = presenter;
    }

    @SuppressWarnings("unchecked")
    public void build(PreferenceScreen settings, Map<String, Object> result, PreferenceCategory pushServicesCategory) {

        // A null screen or null response adds nothing.
        if (settings != null && result != null) {
            try {
                Json.ArrayMap<String, Object> services = (Json.ArrayMap<String, Object>)
                        UtilsMap.getObject("data", "services", result);

                if (services == null)
                    getLogger().error("Konnte keinen Push-Service-Liste erstellen");
                else {
                    // Services go in before trees, and each group is sorted on its own, so all
                    // services appear above all trees.
                    List<PushService> objectList = getValues(services, false);
                    Map<Integer, Integer> subscriptions = getSubscriptionsMap(result, objectList);
                    integrateIntoLayout(objectList, settings, pushServicesCategory, subscriptions);

                    // The trees step follows the services step and shares its try. If "trees" is
                    // absent, getValues throws on the null map, the outer catch logs it, and the
                    // service entries already added stay.
                    Json.ArrayMap<String, Object> trees = (Json.ArrayMap<String, Object>)
                            UtilsMap.getObject("data", "trees", result);

                    objectList = getValues(trees, true);
                    // Trees get no subscription map because they have no checked state.
                    integrateIntoLayout(objectList, settings, pushServicesCategory, null);
                }
            } catch (Exception exception) {
                getLogger().error(exception);
            }
        }
    }

    private void integrateIntoLayout(List<PushService> objectList, PreferenceScreen settings,
                                     PreferenceCategory pushServicesCategory, Map<Integer, Integer> subscriptions) {

        // An exception from one entry ends the whole forEach. Entries added before it remain on
        // the screen.
        if (objectList != null && !objectList.isEmpty()) {
            UiHelperClass uiHelperClass = new UiHelperClass();
            try {
                Stream.of(objectList).forEach(service -> {
                    // Bäume öffnen eine Unterseite, einzelne Dienste werden als Schalter angezeigt
                    if (service instanceof PushServiceTree) {
                        PushServiceTree obj = (PushServiceTree) service;
                        Preference tree = new Preference(settings.getContext());
                        tree.setTitle(obj.getLabel());
                        tree.setOnPreferenceClickListener(new ServiceOnCheckListener(obj));
                        addPreference(tree, pushServicesCategory, settings);
                    } else {
                        CheckBoxPreference pushPreferenceNotice = new CheckBoxPreference(settings.getContext());
                        pushPreferenceNotice.setWidgetLayoutResource(R.layout.preference_switch_layout);
                        pushPreferenceNotice.setTitle(service.getName());

                        pushPreferenceNotice.setSummary(service.getDescription());
                        uiHelperClass.setColorOnPreferenceSummary(pushPreferenceNotice,
                                uiHelperClass.getColor(settings.getContext(), R.color.settings_auto_download_summary_text_color));

                        // The checked state is read from the server's subscription data.
                        pushPreferenceNotice.setChecked(getInitState(service.getId(), subscriptions));
                        // A switch change is forwarded to the presenter.
                        pushPreferenceNotice.setOnPreferenceChangeListener(new ServiceCheckBoxOnChangeListener(service.getId(), this.presenter));
                        addPreference(pushPreferenceNotice, pushServicesCategory, settings);
                    }
                });
            } catch (Exception exception) {
                getLogger().error(exception);
            }
        }
    }

    private void addPreference(Preference preference, PreferenceCategory pushServicesCategory, PreferenceScreen settings) {

        // With no category given, the entry is attached directly to the screen.
        if (pushServicesCategory == null) settings.addPreference(preference);
        else pushServicesCategory.addPreference(preference);
    }

    private boolean getInitState(int id, Map<Integer, Integer> subscriptions) {
        // The check is against the map's values, the object ids, not its keys, the subscription
        // ids. For {7→12}, service 12 is checked and service 7 is not.
        return subscriptions != null && UtilsMap.getMapValuesAsList(subscriptions).contains(id);
    }

    @SuppressWarnings("unchecked")
    private List<PushService> getValues(Json.ArrayMap<String, Object> result, boolean isTree) {

        Iterator<Map.Entry<String, Object>> iterator = result.entrySet().iterator();
        // Absteigend nach "sort" geordnet
        List<PushService> objectList = new ArrayList<>();

        while (iterator.hasNext()) {
            try {
                Json.ObjectMap<String, Object> nextData = (Json.ObjectMap) iterator.next().getValue();
                String sort;
                try {
                    sort = UtilsMap.getString("data", "sort", nextData);
                } catch (Exception exception) {
                    sort = String.valueOf(UtilsMap.getInt("data", "sort", nextData));
                }

                if (isTree) {
                    PushServiceTree pushServService = new PushServiceTree();
                    pushServService.setId(UtilsMap.getInt("data", "id", nextData));
                    pushServService.setLabel(UtilsMap.getString("data", "label", nextData));
                    pushServService.setSort(sort);
                    // The discarded parse checks the sort value. A non-numeric sort throws before
                    // add, so the comparator below never sees an unparsable value.
                    Integer.parseInt(pushServService.getSort());
                    objectList.add(pushServService);
                } else {
                    PushService pushService = new PushService();
                    pushService.setId(UtilsMap.getInt("data", "id", nextData));
                    pushService.setName(UtilsMap.getString("data", "name", nextData));
                    pushService.setDescription(UtilsMap.getString("data", "description", nextData));
                    pushService.setSort(sort);
                    Integer.parseInt(pushService.getSort());
                    objectList.add(pushService);
                }
            } catch (Exception exception) {
                getLogger().error(exception);
            }
        }

        Collections.sort(objectList, (first, second) ->
                Integer.compare(Integer.parseInt(second.getSort()), Integer.parseInt(first.getSort())));
        return objectList;
    }

    @SuppressWarnings("unchecked")
    private
    Map<Integer, Integer> getSubscriptionsMap(Map<String, Object> result, List<PushService> objectList) {

        Map<Integer, Integer> subscriptions = new HashMap<>();
        Json.ArrayMap<String, Object> allSubs = (Json.ArrayMap<String, Object>)
                UtilsMap.getObject("data", "subscriptions", result);
        try {
            Stream.of(allSubs).forEach(sub -> {
                if (sub.getValue() instanceof Json.ObjectMap) {
                    Json.ObjectMap<String, Object> subscription = (Json.ObjectMap<String, Object>) sub.getValue();
                    int id = UtilsMap.getInt("data", "id", subscription);
                    String objectId = UtilsMap.getString("data", "objectId", subscription);
                    subscriptions.put(id, Integer.parseInt(objectId));
                }
            });
        } catch (Exception exception) {
            getLogger().error(exception);
        }

        return subscriptions;
    }

    /**
     * Opens the sub-screen for one tree, passing its id and label as string extras.
     */
    private static class ServiceOnCheckListener implements Preference.OnPreferenceClickListener {

        private PushServiceTree tree;

        ServiceOnCheckListener(PushServiceTree tree) {
            this.tree = tree;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Context context = preference.getContext();

            Map<String, String> extras = new HashMap<>();
            extras.put("treeId", String.valueOf(tree.getId()));
            extras.put("label", tree.getLabel());

            // The preference's context is cast to Activity, so this entry only works on a screen
            // hosted by an Activity.
            BaseActivity.startActivity(context, ResultCode.getInstance().getResultCode((Activity) context),
                    2016, extras);
            // Returning true marks the click as handled.
            return true;
        }
    }

    private static class ServiceCheckBoxOnChangeListener extends BasicClass implements Preference.OnPreferenceChangeListener {

        private IPushServicePresenter presenter;
        private int id;

        ServiceCheckBoxOnChangeListener(int id, IPushServicePresenter presenter) {
            this.id = id;
            this.presenter = presenter;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Offline, false is returned, so the switch keeps its old state and a toast explains
            // why. Online, true lets the switch flip at once, before the presenter finishes its
            // request.
            boolean result = false;

            if (GlobalState.getInstance().isOnline()) {
                Boolean check = (Boolean) newValue;
                PushNotificationSetupTask pushSetupTask = new PushNotificationSetupTask(preference.getContext().getApplicationContext(),  null);

                // The service id goes to the presenter as a string under the type "pushService",
                // along with a fresh setup task and helper.
                presenter.enablePushService(check, "pushService", String.valueOf(id), pushSetupTask,new FirebaseHelper());

                result = true;

            } else
                Toast.makeText(preference.getContext(), R.string.message_offline_start_dialog_news_app, Toast.LENGTH_SHORT).show();

            return result;
        }
    }
}
