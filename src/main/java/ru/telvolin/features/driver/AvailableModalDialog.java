package ru.telvolin.features.driver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import model.PartnerInfo;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.unused.AvailableFavoriteController;
import ru.telvolin.features.unused.AvailableSearchController;

/**
 * The partner card that the older driver search (mode 2) and favourites (mode 3) open for a row:
 * the card of {@link PartnerBottomSheet} for the row's object, with the distance from the
 * driver's position. Its arrows step through the screen's rows as the card of mode 1 steps
 * through the partner list: past the last row the screen loads its next page and, while the card
 * is open, steps on once the page is shown.
 */
public class AvailableModalDialog extends PartnerBottomSheet {
    /** The row's object (partner) id. */
    public int objectId;
    /** The driver's position when the row was tapped ("" while unknown). */
    public String latitude = "";
    public String longitude = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        partnerId = objectId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        waitForPages(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        waitForPages(false);
    }

    private AvailableSearchController search() {
        return mode == 2 && getActivity() instanceof AvailableSearchController ? (AvailableSearchController) getActivity() : null;
    }

    private AvailableFavoriteController favorites() {
        return mode == 3 && getActivity() instanceof AvailableFavoriteController ? (AvailableFavoriteController) getActivity() : null;
    }

    private void waitForPages(boolean waiting) {
        if (search() != null) search().setBusy(waiting);
        if (favorites() != null) favorites().setPendingModalUpdate(waiting);
    }

    @Override
    public void bindPartner(PartnerInfo partnerInfo) {
        super.bindPartner(partnerInfo);
        int km = new PartnerListFragment().distanceKm(latitude, longitude, partnerInfo.geo_lat, partnerInfo.geo_lon);
        if (km != 0) {
            TextView distanceText = getView().findViewById(ViewIds.price_text);
            distanceText.setText(getString(StringIds.distance_format, String.valueOf(km)));
            distanceText.setVisibility(View.VISIBLE);
        }
    }

    /** Step 1 goes to the next row (past the last: the next page, or else the first row), 2 to the one before. */
    @Override
    public void switchPartner(int step) {
        if (search() == null && favorites() == null) {
            super.switchPartner(step);
            return;
        }
        List<Integer> ids = search() != null ? search().getResultIds() : favorites().getFavoriteIds();
        int at = ids.indexOf(partnerId);
        if (at < 0 || ids.size() < 2 || (step == 2 && at == 0)) return;
        if (step == 1 && at == ids.size() - 1) {
            if (search() != null && search().hasMorePages()) {
                search().loadNextPage();
                return;
            }
            if (favorites() != null && favorites().hasMorePages()) {
                favorites().loadNextPage();
                return;
            }
            at = -1;
        }
        partnerId = ids.get(step == 1 ? at + 1 : at - 1);
        loadDetails();
    }
}
