/*
 * Shows partner locations as clustered markers on a Google map inside the driver screen and reacts
 * to marker taps. Loading runs in a fixed order: beforeLoad resets the id lists and the marker
 * map, addPartnerToMap builds one PartnerMarker per unique partner with coordinates, and
 * onPartnersLoaded pushes the whole marker map into the ClusterManager. The ClusterManager exists
 * only after onMapReady has run with a location permission, so until then onPartnersLoaded does
 * nothing. Markers are immutable, so highlighting a partner replaces its marker rather than
 * editing it. The lifecycle overrides pass each event to the MapView and keep markers across a
 * pause only while tab 3 is selected.
 */
package ru.telvolin.features.driver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

import cache.CacheManager;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.OrderShopController;
import ru.telvolin.features.ViewIds;
import ru.telvolin.i_database.model.PartnerList;
import ru.telvolin.i_database.model.PartnerMap;
import app.partner.sheet.PartnerDetailsSheet;

public class PartnerMapFragment extends AvailableMainFragment implements OnMapReadyCallback {

	/**
	 * Assigned only in onMapReady, after the location permission check passes, so the click
	 * handlers and moveCameraToCurrentLocation must allow it to be null.
	 */
	GoogleMap googleMap;
	MapView mapView;
	/**
	 * Partner id to its current marker. It is created lazily in beforeLoad, so addPartnerToMap and
	 * onPartnerSelected depend on beforeLoad having run first.
	 */
	HashMap<Integer, PartnerMarker> markers;
	ClusterManager<PartnerMarker> clusterManager;

	/**
	 * Needs the googleMap field to be set already. After this call, camera and marker events are
	 * handled by the cluster manager, and items are drawn with the custom renderer below.
	 */
	private void setupClusterManager() {
		// Initialize the manager with the context and the map.
		clusterManager = new ClusterManager<>(activity, googleMap);
		// Reclusters each time the camera stops moving, so clusters split or merge as the zoom
		// changes.
		googleMap.setOnCameraIdleListener(clusterManager);
		// Sends marker taps through the cluster manager, which then calls the cluster item click
		// listener set in onMapReady.
		googleMap.setOnMarkerClickListener(clusterManager);
		PartnerClusterRenderer clusterRenderer = new PartnerClusterRenderer(activity, googleMap, clusterManager);
		clusterManager.setRenderer(clusterRenderer);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.fragmentPartnerMap, container, false);
		activity = getActivity();

		initState();

		mapView = (MapView) rootView.findViewById(ViewIds.mapView);
		// A MapView needs its lifecycle events passed to it by hand. onCreate must come before
		// getMapAsync, and onMapReady is called later, once the map is ready.
		mapView.onCreate(savedInstanceState);
		mapView.onResume();
		mapView.getMapAsync(this);
		MapsInitializer.initialize(activity);

		bindViews();

		// Toggles the list container together with useLocation. Both map type buttons and a tap on
		// the map also hide the list and clear the flag.
		iconThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!useLocation) {
					useLocation = true;
					listContainer.setVisibility(View.VISIBLE);
				} else {
					useLocation = false;
					listContainer.setVisibility(View.INVISIBLE);
				}
			}
		});

		iconTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (googleMap != null) {
					googleMap.setMapType(4);
					useLocation = false;
					listContainer.setVisibility(View.INVISIBLE);
				}
			}
		});

		iconOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (googleMap != null) {
					googleMap.setMapType(1);
					useLocation = false;
					listContainer.setVisibility(View.INVISIBLE);
				}
			}
		});

		checkAndLoad();

		return rootView;
	}

	/**
	 * Picks the drawable from ourObject, then from controller.selectType, then scales it to the
	 * marker size. In one case, selectType 7 with role 6, it uses cash or card bitmaps instead,
	 * and the inactive ones are cached. isActive selects the highlighted variant.
	 */
	private BitmapDescriptor createMarkerIcon(int ourObject, int cash, boolean isActive) {
		Bitmap image;
		if (ourObject == 1) {
			image = BitmapFactory.decodeResource(activity.getResources(), isActive ? DrawableIds.ownMarkerActive : DrawableIds.ownMarker);
		} else if (controller.selectType != 0) {
			image = BitmapFactory.decodeResource(activity.getResources(), isActive ? DrawableIds.partnerMarkerActive : DrawableIds.partnerMarker);
			int selectType = controller.selectType;
			if (selectType == 4) {
				image = BitmapFactory.decodeResource(activity.getResources(), isActive ? DrawableIds.type4MarkerActive : DrawableIds.type4Marker);
			} else if (selectType == 7) {
				image = BitmapFactory.decodeResource(activity.getResources(), isActive ? DrawableIds.type7MarkerActive : DrawableIds.type7Marker);
			} else if (selectType == 10) {
				image = BitmapFactory.decodeResource(activity.getResources(), isActive ? DrawableIds.type10MarkerActive : DrawableIds.type10Marker);
			} else if (selectType == 14) {
				image = BitmapFactory.decodeResource(activity.getResources(), isActive ? DrawableIds.type14MarkerActive : DrawableIds.type14Marker);
			} else if (selectType == 18) {
				image = BitmapFactory.decodeResource(activity.getResources(), isActive ? DrawableIds.type18MarkerActive : DrawableIds.type18Marker);
			} else if (selectType == 19) {
				image = BitmapFactory.decodeResource(activity.getResources(), isActive ? DrawableIds.type19MarkerActive : DrawableIds.type19Marker);
			} else if (selectType == 20) {
				image = BitmapFactory.decodeResource(activity.getResources(), isActive ? DrawableIds.type20MarkerActive : DrawableIds.type20Marker);
			} else if (selectType != 2) {
				image = BitmapFactory.decodeResource(activity.getResources(), isActive ? DrawableIds.defaultMarkerActive : DrawableIds.defaultMarker);
			}
		} else {
			image = BitmapFactory.decodeResource(activity.getResources(), isActive ? DrawableIds.defaultMarkerActive : DrawableIds.defaultMarker);
		}

		// The width comes from minItemHeight and the height from maxItemHeight, which are
		// inherited fields.
		Bitmap scaled = Bitmap.createScaledBitmap(image, minItemHeight, maxItemHeight, true);
		// Cash and card markers: the inactive bitmaps are cached and reused
		if (controller.selectType == 7 && MenuController.role == 6 && ourObject != 1) {
			if (cash == 1) {
				// An active icon is never read from the cache, so a highlighted marker always
				// decodes a new bitmap.
				if (CacheManager.getInstance().getCache().get("cash") != null && !isActive) {
					return BitmapDescriptorFactory.fromBitmap((Bitmap) CacheManager.getInstance().getCache().get("cash"));
				}
				scaled = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(activity.getResources(), isActive ? DrawableIds.cashMarkerActive : DrawableIds.cashMarker),
						minItemHeight, maxItemHeight, true);
				if (!isActive) {
					CacheManager.getInstance().getCache().put("cash", scaled);
				}
			} else {
				if (CacheManager.getInstance().getCache().get("card") != null && !isActive) {
					return BitmapDescriptorFactory.fromBitmap((Bitmap) CacheManager.getInstance().getCache().get("card"));
				}
				scaled = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(activity.getResources(), isActive ? DrawableIds.cardMarkerActive : DrawableIds.cardMarker),
						minItemHeight, maxItemHeight, true);
				if (!isActive) {
					CacheManager.getInstance().getCache().put("card", scaled);
				}
			}
		}

		return BitmapDescriptorFactory.fromBitmap(scaled);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (googleMap != null) {
			googleMap.clear();
		}
		if (mapView != null) {
			mapView.onDestroy();
		}
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			if (clusterManager != null) {
				clusterManager.clearItems();
			}
			mapView.onPause();
		}
		if (markers != null) {
			if (controller.indexSelectTab != 3 || controller.backPressed) {
				markers.clear();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
			if (markers != null && clusterManager != null && controller.indexSelectTab == 3 && markers.size() > 0) {
				clusterManager.addItems(markers.values());
				onPartnersLoaded();
			}
		}
	}

	@Override
	public void onPartnerSelected(PartnerMap partner, boolean isActive) {
		if (markers.containsKey(partner.id)) {
			PartnerMarker marker = markers.get(partner.id);
			if (marker != null) {
				BitmapDescriptor descriptor = createMarkerIcon(partner.our_object, partner.status_cash, isActive);
				MarkerOptions options = new MarkerOptions();
				options.position(PartnerMarker.positionOf(marker))
						.title(PartnerMarker.titleOf(marker))
						.icon(descriptor)
						.snippet(PartnerMarker.snippetOf(marker));

				final PartnerMarker partnerMarker = new PartnerMarker(options);
				markers.put(partner.id, partnerMarker);

				clusterManager.removeItem(marker);
				clusterManager.addItem(partnerMarker);
				// An explicit cluster() call is needed for the change to show at once. Without it
				// the new item would appear only at the next camera idle.
				clusterManager.cluster();
			}
		}
	}

	@Override
	public void beforeLoad() {
		partnersById.clear();
		tempIds.clear();
		ids.clear();
		if (markers != null) {
			markers.clear();
		} else {
			markers = new HashMap<>();
		}
	}

	@Override
	public void addPartnerToMap(PartnerMap partner) {
		int partnerId = partner.id;

		tempIds.add(partnerId);

		String address = partner.full_address;
		// Removes the postal index from the title. For example, "Main St 1, 123456" with index
		// "123456" becomes "Main St 1".
		if (partner.address_index != null && !partner.address_index.equals("")) {
			address = address.replace(", " + partner.address_index, "");
		}

		BitmapDescriptor icon = createMarkerIcon(partner.our_object, partner.status_cash, false);

		int index = ids.indexOf(partnerId);
		if (index == -1) { // add partners with unique id only
			if (partner.geo_lat == null || partner.geo_lon == null || partner.geo_lat.equals("") || partner.geo_lon.equals("")) {
				return;
			}
			// Accepts a comma as the decimal separator, so "55,75" is parsed as 55.75.
			String lat = partner.geo_lat.replace(',', '.');
			String lon = partner.geo_lon.replace(',', '.');

			ids.add(partnerId);
			MarkerOptions options = new MarkerOptions();
			// The snippet holds the partner id as text. The cluster item click handler parses it
			// back to find the partner.
			options.position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)))
					.title(address)
					.icon(icon)
					.snippet(Integer.toString(partnerId));

			final PartnerMarker marker = new PartnerMarker(options);
			markers.put(partnerId, marker);
		}
	}

	@Override
	public void onPartnersLoaded() {
		if (clusterManager != null) {
			clusterManager.clearItems();
			clusterManager.addItems(markers.values());
			clusterManager.cluster();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		if (androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION")
				!= PackageManager.PERMISSION_GRANTED
				&& androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION")
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}

		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.setMyLocationEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		isSearching = true;

		// The field is set before the camera move and the cluster setup, because both read it
		// rather than the parameter.
		this.googleMap = googleMap;
		moveCameraToCurrentLocation();

		// A tap on empty map area hides the list container if it is open.
		this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				if (useLocation) {
					useLocation = false;
					listContainer.setVisibility(View.INVISIBLE);
				}
			}
		});

		startLocationUpdates();

		setupClusterManager();

		// Maps the tapped marker to a partner through its snippet id, ids and partnersById. If the
		// controller has a product list, it opens OrderShopController with a PartnerList copy and
		// the product data. Otherwise it highlights the marker and opens the details sheet.
		clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<PartnerMarker>() {
			@Override
			public boolean onClusterItemClick(PartnerMarker partnerMarker) {
				if (partnerMarker.getSnippet() != null) {
					if (ids.indexOf(Integer.parseInt(partnerMarker.getSnippet())) >= 0) {
						int index = ids.indexOf(Integer.parseInt(partnerMarker.getSnippet()));
						int partnerId = ids.get(index);
						if (partnersById.containsKey(partnerId)) {
							PartnerMap partner = partnersById.get(partnerId);
							if (partner != null) {
								if (controller.listProduct != null) {
									PartnerList partnerList = new PartnerList();
									partnerList.id = partner.id;
									partnerList.geo_lat = partner.geo_lat;
									partnerList.geo_lon = partner.geo_lon;
									partnerList.full_address = partner.full_address;
									partnerList.name_obj = partner.name_obj;
									partnerList.kilometer = partner.kilometer;
									partnerList.road_name = partner.road_name;
									Intent intent = new Intent(getActivity(), OrderShopController.class);
									intent.putParcelableArrayListExtra("arrayListObjectProduct", controller.productObjects);
									intent.putExtra("partner_list_object", partnerList);
									intent.putExtra("arrayListNumber", controller.numbers);
									startActivity(intent);
								} else {
									onPartnerSelected(partner, true);
									PartnerDetailsSheet sheet = PartnerDetailsSheet.newInstance(partner);
									sheet.show(activity.getSupportFragmentManager(), "partnerModal");
								}
							}
						}
					}
				}
				// Returning true marks the tap as handled, so the map's default marker tap
				// behavior does not run.
				return true;
			}
		});
	}

	/**
	 * Jumps the camera without animation to the last known location at zoom 10, facing north with
	 * no tilt. It does nothing if there is no location or no map.
	 */
	public void moveCameraToCurrentLocation() {
		Location location = getLastKnownLocation();

		if (location != null && googleMap != null) {
			LatLng newLocation = new LatLng(location.getLatitude(), location.getLongitude());
			CameraPosition cp = new CameraPosition.Builder()
					.target(newLocation)
					.zoom(10.0f)
					.bearing(0.0f)
					.tilt(0.0f)
					.build();
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
		}
	}

	/**
	 * Immutable copy of the option values. The icon is kept so the renderer can apply it, and getSnippet()
	 * returns the snippet, the partner id as text.
	 */
	public static class PartnerMarker implements ClusterItem {
		private final LatLng position;
		private final String title;
		private final String snippet;
		private final BitmapDescriptor icon;

		/**
		 * Copies the four option values once, so later changes to the options object do not reach
		 * this marker.
		 */
		public PartnerMarker(MarkerOptions options) {
			this.icon = options.getIcon();
			this.position = options.getPosition();
			this.title = options.getTitle();
			this.snippet = options.getSnippet();
		}

		@Override
		public String getSnippet() {
			return this.snippet;
		}

		public BitmapDescriptor getIcon() {
			return this.icon;
		}

		@Override
		public LatLng getPosition() {
			return position;
		}

		/**
		 * Used by onPartnerSelected to rebuild a marker from an existing one with a new icon.
		 */
		static String titleOf(PartnerMarker marker) {
			return marker.title;
		}

		static LatLng positionOf(PartnerMarker marker) {
			return marker.position;
		}

		static String snippetOf(PartnerMarker marker) {
			return marker.snippet;
		}

		@Override
		public String getTitle() {
			return title;
		}
	}

	/**
	 * Draws each cluster item with the icon stored on its PartnerMarker instead of the library
	 * default.
	 */
	public class PartnerClusterRenderer extends DefaultClusterRenderer<PartnerMarker> {

		public PartnerClusterRenderer(Context context, GoogleMap map, ClusterManager<PartnerMarker> clusterManager) {
			super(context, map, clusterManager);
		}

		@Override
		protected void onBeforeClusterItemRendered(PartnerMarker item, MarkerOptions markerOptions) {
			super.onBeforeClusterItemRendered(item, markerOptions);

			// A marker without a stored icon keeps whatever icon the base renderer set.
			if (item.getIcon() != null) {
				markerOptions.icon(item.getIcon());
			}
			markerOptions.visible(true);
		}
	}

}
