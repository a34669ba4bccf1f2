/*
 * Pages stored CleverPush notifications into the archive RecyclerView. The constructor opens a
 * cursor yielding PAGE_SIZE items per page and requests the first page. Each loadMore passes this
 * adapter as the page callback, and ready appends the delivered list through Poster. While a page
 * is pending, isLoadingMore shows a progress bar on the last row, and refreshing that row switches
 * it on and off. Tapping a row starts an activity with the notification's URL and finishes the
 * archive screen.
 */
package de.pelsavia.framework.module.push.clever_push;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cleverpush.CleverPush;
import com.cleverpush.Notification;
import com.cleverpush.listener.NotificationsPageCallbackListener;
import com.cleverpush.service.StoredNotificationsCursor;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.webapp.ka.news.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

class PushArchiveAdapter extends RecyclerView.Adapter<PushArchiveAdapter.NotificationViewHolder> implements NotificationsPageCallbackListener {

    private static final int PAGE_SIZE = 10;

    /**
     * Only grows; ready appends each delivered page at the end.
     */
    private final ArrayList<Notification> notifications = new ArrayList<>();
    private final StoredNotificationsCursor cursor;
    /**
     * True from loadMore until ready receives the page; onBindViewHolder reads it for the last
     * row.
     */
    private boolean isLoadingMore = false;
    private PushArchiveActivity activity;

    public PushArchiveAdapter(PushArchiveActivity _activity) {
        this.activity = _activity;
        cursor = CleverPush.getInstance(activity).getCombinedNotifications(PAGE_SIZE);
        loadMore();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.push_archive_entry_view_holder, parent, false);
        return new NotificationViewHolder(itemView, activity);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // The spinner shows only on the last row while loading. For example, with 10 items,
        // position 9 satisfies 9 + 1 == 10.
        holder.update(notifications.get(position), isLoadingMore && position + 1 == getItemCount());
        // Only the first row gets top padding, set to twice its left padding. Every row's bottom
        // padding is zeroed.
        holder.itemView.setPadding(
                holder.itemView.getPaddingLeft(),
                position == 0 ? holder.itemView.getPaddingLeft() * 2 : 0, // top
                holder.itemView.getPaddingRight(),
                0);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void ready(final List<Notification> list) {
        // The flag is cleared and the old count captured before posting. The posted refresh of the
        // old last row then rebinds it without its spinner before the append. With 10 items and a
        // page of 10, row 9 is refreshed and rows 10 to 19 are inserted.
        isLoadingMore = false;
        final int itemCount = getItemCount();
        Poster.post(() -> {
            notifyItemChanged(getItemCount() - 1);
            notifications.addAll(list);
            notifyItemRangeInserted(itemCount, list.size());
        });
    }

    public void loadMore() {
        // Returns at once when the cursor has no further page, so the repeated bottom-of-list
        // calls do nothing.
        if (!cursor.hasNextPage()) {
            return;
        }
        isLoadingMore = true;
        // Rebinds the current last row so it shows the spinner while the page loads.
        if (getItemCount() > 0) {
            Poster.post(() -> notifyItemChanged(getItemCount() - 1));
        }
        cursor.getNextPage(this);
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView date;
        private final ImageView image;
        private final ProgressBar progressBar;

        /**
         * Reassigned on every bind, because the click listener is set once and holders are
         * recycled across positions.
         */
        Notification notification;

        public NotificationViewHolder(View itemView, final PushArchiveActivity activity) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            image = itemView.findViewById(R.id.image);
            progressBar = itemView.findViewById(R.id.pushArchiveHorizontalProgressBar);
            // The listener reads this.notification at tap time, so it always opens the row's
            // current notification.
            itemView.setOnClickListener(v -> {
                // The tapped notification's url opens in the main browser (whichever screen opened
                // the archive), whose intent handler loads the extra "url".
                BaseActivity.startActivity(activity, 2025, 2000, Collections.singletonMap("url", this.notification.getUrl()));
                activity.finish();
            });
        }

        public void update(Notification notification, boolean isLoadingMore) {
            Log.d("Notification:", notification.getTitle() + ", " + notification.getText() + ", " + notification.getTag() + ", " + notification.getId() + ", " + notification.getAppBanner());
            this.notification = notification;
            title.setText(notification.getText());

            // Builds text in the form "relative time, time of day" at minute resolution, switching
            // to an absolute date after a week. The split at the first comma keeps only the part
            // before it.
            CharSequence timeAgo = DateUtils.getRelativeDateTimeString(itemView.getContext(),
                    new DateTime(notification.getCreatedAtDate()).getMillis(),
                    DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.WEEK_IN_MILLIS,
                    0);

            date.setText(TextUtils.split(timeAgo.toString(), ",")[0]);
            Glide.with(itemView).load(notification.getMediaUrl()).into(image);
            // INVISIBLE rather than GONE keeps the bar's space, so row height does not change when
            // loading starts or ends.
            progressBar.setVisibility(isLoadingMore ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
