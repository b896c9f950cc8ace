/*
 * Single-method callback that is handed the VehicleType the user picked.
 */
package app.purchase;

import ru.telvolin.features.data.model.VehicleType;

public interface VehicleTypeListener {
	void onVehicleTypeChosen(VehicleType vehicleType);
}
