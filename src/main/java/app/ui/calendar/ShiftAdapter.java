/*
 * Shows shifts as expandable cards. The constructor converts fixed dp sizes to pixels once and
 * derives contentWidth, the card width, from the screen width. onBindViewHolder fills a
 * ShiftHolder with the shift's texts, id, date and request flags and rebuilds its worker rows
 * through createWorkerRow. It also picks the action button design from the shift's closed and
 * photo flags, loads the cover photo with Picasso and sizes the card's layouts from contentWidth.
 * The shiftsOrSchedule flag decides whether worker rows show a schedule line and is also handed to
 * every holder.
 */
package app.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.data.model.ObjectService;
import ru.telvolin.features.data.model.ShiftWorker;
import ru.telvolin.features.partner.service.RoundedCornersTransformation;

public class ShiftAdapter extends RecyclerView.Adapter<ShiftHolder> {
    Context context;
    List<ObjectService> shifts;
    /**
     * When false, each worker row also shows the worker's start and end times under the name; the
     * holder forwards it as an Intent extra.
     */
    boolean shiftsOrSchedule;
    /**
     * Copied into each holder on bind and sent as an Intent extra by its action button.
     */
    int selectTypeRequest;

    //Data for create worker item
    int sidePadding, innerPadding, workerIconSize, verticalMargin, contentWidth;
    DisplayMetrics displayMetrics;

    public ShiftAdapter(Context context, List<ObjectService> shifts, boolean shiftsOrSchedule,
                        int selectTypeRequest) {
        this.context = context;
        this.shifts = shifts;
        this.shiftsOrSchedule = shiftsOrSchedule;
        this.selectTypeRequest = selectTypeRequest;
        displayMetrics = context.getResources().getDisplayMetrics();
        // Converts dp to pixels for the current density. At density 3.0, 16 dp is 48 px, 42 dp is
        // 126 px, 15 dp is 45 px and 10 dp is 30 px.
        sidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        workerIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, context.getResources().getDisplayMetrics());
        innerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        // Card width is the screen width minus a 15 dp inset on each side. For example, a 1080 px
        // wide screen at density 3.0 gives 1080 - 90 = 990 px, and the cover photo becomes 990 x
        // 495 px.
        contentWidth = displayMetrics.widthPixels - innerPadding * 2;
    }

    @Override
    public ShiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context and the parent only for layout params, without
        // attaching the view.
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ShiftHolder(inflater.inflate(LayoutIds.shiftItem, parent, false), context);
    }

    @Override
    public int getItemCount() {
        return shifts.size();
    }

    /**
     * Builds one worker row in code. It is a horizontal layout holding the photo, then a vertical
     * layout with the name and, when shiftsOrSchedule is false, a schedule icon and time text.
     * onBindViewHolder adds each returned row to the holder's workersContainer.
     */
    public LinearLayout createWorkerRow(ShiftWorker worker) {
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //Create horizontal layout
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setLayoutParams(mainParams);
        // The same params object is later given to the vertical layout, so both layouts carry this
        // gravity.
        mainParams.gravity = Gravity.CENTER_VERTICAL;

        //Create worker img
        ImageView workerImage = new ImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(workerIconSize, workerIconSize);
        // The photo is 42 dp square, with 16 dp on each side and 5 dp (half of verticalMargin)
        // above and below.
        imageParams.setMargins(sidePadding, verticalMargin / 2, sidePadding, verticalMargin / 2);
        imageParams.gravity = Gravity.CENTER;
        workerImage.setLayoutParams(imageParams);
        // A null or empty path shows the placeholder. Otherwise, a path not starting with "http"
        // is prefixed with ApiConfig.getBaseUrl(). Picasso then resizes the image to the icon
        // size, crops it round and falls back to the placeholder on error.
        if (worker.getPhoto() == null || worker.getPhoto().equals("")) {
            workerImage.setImageResource(DrawableIds.workerPlaceholder);
        } else {
            Picasso.get().load(worker.getPhoto().startsWith("http")?worker.getPhoto():ApiConfig.getBaseUrl() + worker.getPhoto())
                    .resize(workerIconSize, workerIconSize)
                    .transform(new MenuController().new CircleTransform())
                    .error(DrawableIds.workerPlaceholder)
                    .centerCrop()
                    .into(workerImage);
        }
        mainLayout.addView(workerImage);

        //Create vertical layout for name and schedule
        LinearLayout verticalLayout = new LinearLayout(context);
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        verticalLayout.setLayoutParams(mainParams);

        //Create name
        TextView workerName = new TextView(context);
        workerName.setText(worker.getName());
        workerName.setTextColor(Color.parseColor("#5A5A5A"));
        workerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        verticalLayout.addView(workerName);

        if (!shiftsOrSchedule) {
            //Create horizontal layout
            LinearLayout innerHorizontalLayout = new LinearLayout(context);
            innerHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams innerHorizontalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            innerHorizontalParams.gravity = Gravity.CENTER_VERTICAL;
            innerHorizontalLayout.setLayoutParams(innerHorizontalParams);

            //Create worker icon
            ImageView iconWorkerSchedule = new ImageView(context);
            iconWorkerSchedule.setBackgroundResource(DrawableIds.scheduleIcon);
            // The schedule icon is innerPadding (15 dp) square, with a 5 dp gap to its right
            // before the time text.
            LinearLayout.LayoutParams iconWorkerScheduleParams = new LinearLayout.LayoutParams(innerPadding,
                    innerPadding);
            iconWorkerScheduleParams.gravity = Gravity.CENTER_VERTICAL;
            iconWorkerScheduleParams.setMargins(0, 0, verticalMargin / 2, 0);
            iconWorkerSchedule.setLayoutParams(iconWorkerScheduleParams);
            innerHorizontalLayout.addView(iconWorkerSchedule);

            //Create worker schedule
            TextView workerSchedule = new TextView(context);
            // Shows the start and final values exactly as the model returns them, joined by " - ".
            workerSchedule.setText(worker.getStartSchedule() + " - " +
                    worker.getFinalSchedule());
            workerSchedule.setTextColor(Color.parseColor("#ADADAD"));
            workerSchedule.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            innerHorizontalLayout.addView(workerSchedule);

            //Add schedule layout
            verticalLayout.addView(innerHorizontalLayout);
        }
        //Add name/schedule layout
        mainLayout.addView(verticalLayout);

        return mainLayout;
    }

    @Override
    public void onBindViewHolder(ShiftHolder holder, int position) {
        // Texts and the values the holder's action button sends are written on every bind, because
        // holders are reused across positions.
        holder.titleText.setText(shifts.get(position).getDuration());
        holder.nameText.setText(shifts.get(position).getName());
        holder.shiftId = shifts.get(position).getId();
        holder.date = shifts.get(position).getDate();
        holder.selectTypeRequest = selectTypeRequest;
        holder.shiftsOrSchedule = shiftsOrSchedule;

        // Set workers
        holder.workersContainer.removeAllViews();
        for (int i = 0; i < shifts.get(position).getShiftWorkerList().size(); i++) {
            // The container was emptied above, so each of the shift's workers gets one row.
            if (holder.workersContainer.getChildCount() < shifts.get(position).getShiftWorkerList().size()) {
                holder.workersContainer.addView(createWorkerRow(shifts.get(position).getShiftWorkerList().get(i)));
            }
        }


        // Hide collapse arrow if there is no workers
        if (holder.workersContainer.getChildCount() == 0) {
            holder.arrowImage.setVisibility(View.GONE);
        } else {
            holder.arrowImage.setVisibility(View.VISIBLE);
        }

        // Set Bar & Button design based on needLoadPhoto
        if (shifts.get(position).getIsClosed() == 1 && shifts.get(position).getNeedLoadPhoto() == 1) {
            holder.employeeBar.setBackgroundResource(DrawableIds.photoBarBackground);
            holder.collapseButton.setImageResource(DrawableIds.photoCollapseButton);
            holder.actionText.setBackgroundResource(DrawableIds.photoActionBackground);
            holder.actionText.setText(StringIds.uploadPhoto);
        } else if (shifts.get(position).getIsClosed() == 1 && shifts.get(position).getNeedLoadPhoto() == 0) {
            holder.employeeBar.setBackgroundResource(DrawableIds.closedBarBackground);
            holder.collapseButton.setImageResource(DrawableIds.closedCollapseButton);
            holder.actionText.setBackgroundResource(DrawableIds.closedActionBackground);
            holder.actionText.setText(StringIds.viewReport);
        } else {
            // An open shift takes back the layout's design, which a closed one may have replaced
            // on this holder.
            holder.employeeBar.setBackground(null);
            holder.collapseButton.setImageDrawable(null);
            holder.actionText.setBackgroundColor(Color.parseColor("#1565C0"));
            holder.actionText.setText(StringIds.addEmployee);
        }

        // Rounds only the top corners, with a radius of sidePadding (16 dp).
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(sidePadding, 0, RoundedCornersTransformation.CornerType.TOP);
        // Load photo from model
        if (shifts.get(position).getPhoto() == null || shifts.get(position).getPhoto().equals("")) {
            Picasso.get().load(DrawableIds.shiftPhotoPlaceholder)
                    .resize(contentWidth, contentWidth / 2)
                    .centerCrop()
                    .transform(transformation)
                    .into(holder.cardImage);
        } else {
            Picasso.get().load(shifts.get(position).getPhoto().startsWith("http")?shifts.get(position).getPhoto():ApiConfig.getBaseUrl() + shifts.get(position).getPhoto())
                    .resize(contentWidth, contentWidth / 2)
                    .centerCrop()
                    .transform(transformation)
                    .error(DrawableIds.shiftPhotoPlaceholder)
                    .into(holder.cardImage);
        }

        // Set full size layouts
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(contentWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayoutParams.setMargins(innerPadding, verticalMargin, innerPadding, verticalMargin);
        holder.contentLayout.setLayoutParams(mainLayoutParams);

        LinearLayout.LayoutParams footerLayoutParams = new LinearLayout.LayoutParams(contentWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.actionContainer.setLayoutParams(footerLayoutParams);
        // Insets the action area by 15 dp on the sides and bottom, with none on top.
        holder.actionContainer.setPadding(innerPadding, 0, innerPadding, innerPadding);

        // The image view gets the same size Picasso resizes to, so the cropped bitmap fills it.
        LinearLayout.LayoutParams photoLayoutParams = new LinearLayout.LayoutParams(contentWidth,
                contentWidth / 2);
        holder.cardImage.setLayoutParams(photoLayoutParams);
    }
}
