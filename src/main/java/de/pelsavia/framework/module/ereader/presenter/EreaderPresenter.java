package de.pelsavia.framework.module.ereader.presenter;

import android.text.TextUtils;

import de.pelsavia.framework.core.app.ApplicationWrapper;
import de.pelsavia.framework.module.brochure.presenter.InitValues;
import de.pelsavia.framework.module.ereader.EreaderMvp;
import de.pelsavia.framework.module.ereader.utility.EreaderBundle;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides what the reader opens: the init values it was started with, else the saved reader
 * state (the issue that was open and its page). The values in use are saved as the reader state.
 */
public class EreaderPresenter extends BasicClass implements EreaderMvp.Presenter {

    private final EreaderMvp.View view;
    private InitValues initValues = null;
    private InitValues savedState = null;

    public EreaderPresenter(EreaderMvp.View view) {
        this.view = view;
    }

    @Override
    public void saveInitValues(String json) {
        // null clears the init values, so the saved state is used instead.
        initValues = json == null ? null : new InitValues().toObject(json);
    }

    /**
     * Keeps the related issues with a valid id that are not the issue itself, not listed twice
     * and not saved on the device yet.
     */
    @Override
    public void checkRelatedIssueList() {
        if (initValues == null) {
            return;
        }
        List<String> checked = new ArrayList<>();
        for (String id : initValues.getRelatedIssueIds()) {
            // Only positive decimals without a leading zero pass, so "0", "-3" and "012" are
            // dropped. The issue's own id is compared as a string.
            if (id != null && id.matches("[1-9][0-9]*") && !id.equals(initValues.getEpaperId()) && !checked.contains(id)
                    && TextUtils.isEmpty(SharedPrefsController.getInstance().readEpaperPath(Integer.parseInt(id)))) {
                checked.add(id);
            }
        }
        // Changes the init values' own list in place, so evalInitValues() hands on the filtered
        // list.
        initValues.getRelatedIssueIds().retainAll(checked);
    }

    @Override
    public void saveEreaderBundle(String prefsValue) {
        savedState = prefsValue == null ? null : new InitValues().toObject(prefsValue);
    }

    @Override
    public void evalInitValues() {
        InitValues values = values();
        if (values == null) {
            return;
        }
        // Page 1 when the start page is missing or not a number (parseInt throws for null as
        // well).
        int page = 1;
        try {
            page = Integer.parseInt(values.getInitPage());
        } catch (NumberFormatException e) {
            getLogger().error("Ungültige Startseite: " + values.getInitPage());
        }
        view.insertInitValues(page, values.getRelatedIssueIds());
        // The values in use become the saved reader state, so a later start without init values
        // opens this issue again.
        new EreaderBundle().save(values);
    }

    @Override
    public void startOpenEreader() {
        InitValues values = values();
        // 0 means no issue: no values, or an id that is not a number, leads to the error message.
        int epaperId = 0;
        try {
            epaperId = values == null ? 0 : Integer.parseInt(values.getEpaperId());
        } catch (NumberFormatException e) {
            getLogger().error("Ungültige ePaper-Id: " + values.getEpaperId());
        }
        if (epaperId > 0) {
            view.open(epaperId);
        } else {
            view.onDownloadFailed(ApplicationWrapper.getInstance().getString(R.string.open_ePaper_error));
        }
    }

    private InitValues values() {
        // Init values take precedence over the saved state.
        return initValues != null ? initValues : savedState;
    }
}
