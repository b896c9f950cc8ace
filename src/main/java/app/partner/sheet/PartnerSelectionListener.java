/*
 * A callback that receives the selected partner and whether the camera should move to it.
 */
package app.partner.sheet;

import ru.telvolin.i_database.model.PartnerMap;

public interface PartnerSelectionListener {
    void onPartnerSelected(PartnerMap partnerMap, boolean shouldMoveCamera);
}
