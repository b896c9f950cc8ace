/*
 * Shows notifications as list rows built from a data-bound item layout. Rows are keyed by
 * notification id. Each bind fills in the title, text and time, shows the indicator icon and
 * spacer only for new or unread statuses, and passes a row tap to the constructor's callback.
 * Times from the current day go through a "today" string template; older ones use the date
 * formatter.
 */
package notifications

import adapter.BaseListAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.notification.Notification
import app.ui.notification.ItemNotificationBinding
import dateformat.DATE_FORMATTER
import dateformat.TIME_FORMATTER
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import resources.R
import ru.telvolin.domain.notification.NotificationStatus
import holder.BaseListViewHolder

class NotificationsAdapter(
    private val onItemClickAction: (Notification) -> Unit
) : BaseListAdapter<Notification, NotificationsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // The inflater is taken from the parent's context.
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false, so the caller adds the row to the list itself.
        val binding = DataBindingUtil.inflate<ItemNotificationBinding>(inflater, R.layout.item_notification, parent, false)

        return ViewHolder(binding)
    }

    /**
     * The id's string form is the row key, so two notifications with the same id share one key.
     */
    override fun getKey(data: Notification): String = data.id.toString()

    inner class ViewHolder(private val binding: ItemNotificationBinding) : BaseListViewHolder<Notification>(binding.root) {

        private fun onItemClick(data: Notification, view: View) {
            onItemClickAction(data)
        }

        private fun formatTime(time: LocalDateTime): String {
            // Both dates formatted the same way to tell whether the notification is from today
            val today = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
            val messageDate = time.format(DateTimeFormatter.ISO_LOCAL_DATE)

            // For example, a notification created at 14:05 today gets today_time_format filled
            // with the TIME_FORMATTER output, while one from yesterday gets only the
            // DATE_FORMATTER output.
            return if (today == messageDate) {
                binding.root.context.getString(
                    R.string.today_time_format,
                    TIME_FORMATTER.format(time)
                )
            } else {
                DATE_FORMATTER.format(time)
            }
        }

        override fun bind(data: Notification) {
            // Setting the listener on every bind replaces the previous one, so a tap always
            // reports the item bound last.
            binding.root.setOnClickListener { view ->
                onItemClick(data, view)
            }

            // Both NEW and UNREAD count as new; any other status hides the icon and the spacer
            // together.
            val isNew = data.status == NotificationStatus.STATUS_NEW || data.status == NotificationStatus.STATUS_UNREAD

            binding.iconView.visibility = if (isNew) View.VISIBLE else View.GONE
            binding.spacer.visibility = if (isNew) View.VISIBLE else View.GONE
            binding.titleView.text = data.title
            binding.subtitleView.text = data.text
            binding.timeView.text = formatTime(data.createdAt)
        }

    }
}
