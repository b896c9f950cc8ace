/*
 * Holds the views of one totals row and fills them from a ShiftSummary. The constructor looks up
 * the text fields and the four optional rows once. bind writes the day title, the gross and net
 * amounts with a ruble sign and the note text. It then shows or hides the bonus, extra, comment
 * and deduction rows depending on their values.
 */
package app.ui.calendar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.telvolin.features.ViewIds;
import summary.ShiftSummary;

public class TotalsHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    TextView grossText, netText, bonusText, extraText, noteText, commentText, deductionText;
    /**
     * Optional rows whose visibility bind sets on every call.
     */
    LinearLayout bonusRow, extraRow, commentRow, deductionRow;

    public TotalsHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(ViewIds.titleText);
        grossText = (TextView) itemView.findViewById(ViewIds.grossText);
        netText = (TextView) itemView.findViewById(ViewIds.netText);
        bonusText = (TextView) itemView.findViewById(ViewIds.bonusText);
        extraText = (TextView) itemView.findViewById(ViewIds.extraText);
        noteText = (TextView) itemView.findViewById(ViewIds.noteText);
        commentText = (TextView) itemView.findViewById(ViewIds.commentText);
        deductionText = (TextView) itemView.findViewById(ViewIds.deductionText);

        bonusRow = (LinearLayout) itemView.findViewById(ViewIds.bonusRow);
        extraRow = (LinearLayout) itemView.findViewById(ViewIds.extraRow);
        commentRow = (LinearLayout) itemView.findViewById(ViewIds.commentRow);
        deductionRow = (LinearLayout) itemView.findViewById(ViewIds.deductionRow);
    }

    /**
     * This method shows each optional row for a nonzero amount or non-empty comment and hides
     * it otherwise, so a recycled holder keeps no rows from a previous item.
     */
    public void bind(ShiftSummary summary) {
        titleText.setText(summary.getDay());
        // Amounts are printed as the getter returns them followed by " ₽"; for example, 1500
        // becomes "1500 ₽".
        grossText.setText(summary.getIncomeTotal() + " ₽");
        netText.setText(summary.getIncomeDay() + " ₽");
        // Any nonzero value shows the row, negative ones included; only exactly 0 hides it.
        if (summary.getIncomeSalary() != 0) {
            bonusRow.setVisibility(View.VISIBLE);
            bonusText.setText(summary.getIncomeSalary() + " ₽");
        } else {
            bonusRow.setVisibility(View.GONE);
        }
        if (summary.getCashe() != 0) {
            extraRow.setVisibility(View.VISIBLE);
            extraText.setText(summary.getCashe() + " ₽");
        } else {
            extraRow.setVisibility(View.GONE);
        }
        noteText.setText(summary.getCountServiceCar());
        // getPeriodCashe must not be null. An empty comment hides the row.
        if (summary.getPeriodCashe().length() > 0) {
            commentRow.setVisibility(View.VISIBLE);
            commentText.setText(summary.getPeriodCashe());
        } else {
            commentRow.setVisibility(View.GONE);
        }
        // The same rule applies to the penalty: 0 hides the deduction row, and any other value
        // shows it.
        if (summary.getIncomePenalty() != 0) {
            deductionRow.setVisibility(View.VISIBLE);
            deductionText.setText(summary.getIncomePenalty() + " ₽");
        } else {
            deductionRow.setVisibility(View.GONE);
        }
    }
}
