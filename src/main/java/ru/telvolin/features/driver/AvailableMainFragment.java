/*
 * Abstract map fragment base that finds partners and hands each one to a subclass through
 * addPartnerToMap, then calls onPartnersLoaded on the UI thread. loadPartners picks one of two
 * sources: PartnerListTask, which posts the search filters to the server, or
 * RoutePartnerSearchTask, which queries the local database. Both tasks read the filters from the
 * hosting activity cast to AvailableMainController, so initState must run before any load, and
 * bindViews must run before setMessageState. startLocationUpdates writes the first new position
 * into the controller, cancels the running load and starts another. Loaded partners collect in
 * partnersById keyed by id, so a repeated id replaces the earlier entry.
 */
package ru.telvolin.features.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.ProgressFragment;
import database.AppDatabase2;
import app.language.LanguageStore;
import app.partner.sheet.PartnerSelectionListener;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.ViewIds;
import ru.telvolin.i_database.entity.RoadInfo;
import ru.telvolin.i_database.model.PartnerMap;

public abstract class AvailableMainFragment extends ProgressFragment implements PartnerSelectionListener
{

	/**
	 * Returns the cached fix with the smallest accuracy radius across the enabled providers. For
	 * example, cached fixes of 30 m and 12 m give the 12 m one. It returns null when neither fine
	 * nor coarse location permission is granted, or when no provider has a cached fix.
	 */
	protected Location getLastKnownLocation() {
		LocationManager mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = mLocationManager.getProviders(true);
		Location bestLocation = null;
		for (String provider : providers) {
			// The permission check sits inside the loop, so with no enabled providers the method
			// returns null without checking permissions at all.
			if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
				return null;
			}
			Location l = mLocationManager.getLastKnownLocation(provider);
			if (l == null) {
				continue;
			}
			// getAccuracy is a radius in metres, so a smaller value means a better fix, and the
			// first non-null fix always wins the first comparison.
			if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
				bestLocation = l;
			}
		}
		return bestLocation;
	}

	/**
	 * Called once per loaded partner from a plain background thread rather than the UI thread, so
	 * implementations must not touch views directly.
	 */
	public abstract void addPartnerToMap(PartnerMap partner);
	/**
	 * Posted to the UI thread once all partners of a non-empty result have gone through
	 * addPartnerToMap; it is not called for an empty or failed load.
	 */
	public abstract void onPartnersLoaded();
	/**
	 * Called from doInBackground, so it runs on the AsyncTask worker thread before the request or
	 * query starts.
	 */
	public abstract void beforeLoad();

	/**
	 * State 1 hides the banner. State 2 shows MenuController.infoMessage only when carType differs
	 * from the saved oldCarType and the message is non-empty; otherwise it falls through to state
	 * 3. Any other value does nothing.
	 */
	public void setMessageState(int state) {
		if(state == 1) {
			this.messageLayout.setVisibility(View.GONE);
		} else if(state == 2) {
			if (MenuController.carType != MenuController.oldCarType && !MenuController.infoMessage.equals("")) {
				this.messageText.setText(MenuController.infoMessage);
				this.messageLayout.setVisibility(View.VISIBLE);
			} else {
				this.setMessageState(3);
			}
		} else if(state == 3) {
			// Copying carType into oldCarType before saving means state 2 will not show the banner
			// again until carType changes.
			MenuController.oldCarType = MenuController.carType;
			// When the fragment is detached, the new value is kept in memory but not persisted.
			if (this.getActivity() != null) {
				MenuController.saveUserInfo(this.getActivity());
			}
			// State 3 takes the banner out of the container entirely instead of only hiding it.
			this.containerLayout.removeView(messageLayout);
		}

	}

	/**
	 * Server-side search: doInBackground posts the controller's filters and parses the JSON reply
	 * into PartnerMap objects, and onPostExecute hands them to the subclass.
	 */
	@SuppressLint("DefaultLocale")
	private class PartnerListTask extends AsyncTask<Void, Void, List<PartnerMap>>
	{
		okhttp3.OkHttpClient httpClient;
		LanguageStore languagePrefs;
		private PartnerListTask() {
			// Both timeouts are 120 seconds, so one request can hold the worker thread for up to
			// two minutes to connect and again to read.
			httpClient = new okhttp3.OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS)
				.readTimeout(120, TimeUnit.SECONDS)
				.build();
		}

		@Override
		protected List<PartnerMap> doInBackground(Void... params) {
			// dataLoaded is cleared here and set again in onPostExecute. If the task is cancelled,
			// AsyncTask calls onCancelled instead of onPostExecute, so the flag stays false until
			// another load finishes.
			dataLoaded = false;
			beforeLoad();
			languagePrefs = new LanguageStore(activity.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
			// A non-null listProduct selects the shop-client endpoint and sends list_product.
			// Otherwise the company endpoint is used and the selected type is sent instead.
			String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + (controller.listProduct != null ? "shop-client/partner-list" : "company/partner-list");
			FormBody.Builder builder = new FormBody.Builder()
				.add("token", MenuController.token)
				.add("device_token", MenuController.deviceToken)
				.add("user_id", String.valueOf(MenuController.userId))
				.add("geo_lat", controller.latitude)
				.add("geo_lon", controller.longitude)
				.add("page", String.valueOf(-1));

			if (controller.listProduct != null) {
				builder.add("list_product", controller.listProduct);
			}
			else {
				builder.add("type", String.valueOf(controller.selectType));
			}

			// Menu items are joined with commas, so ["3", "7"] is sent as "3,7"; an empty or null
			// list omits the field.
			if (controller.menuItems != null && controller.menuItems.size() > 0) {
				builder.add("list_properties", TextUtils.join(",", controller.menuItems));
			}

			// Road parameters are sent only in road mode. Direction is sent only when
			// directionId is non-zero, and the city range only when both ends are non-zero.
			if (controller.roadMode) {
				builder.add("road_id", String.valueOf(controller.roadId));
				if (controller.directionId != 0) {
					builder.add("direction", String.valueOf(controller.directionId));
				}
				if (controller.fromCityId != 0 && controller.toCityId != 0) {
					builder.add("city_from", String.valueOf(controller.fromCityId));
					builder.add("city_to", String.valueOf(controller.toCityId));
				}
			}

			// City parameters are sent only in city mode and can be combined with the road
			// ones above.
			if (controller.cityMode) {
				builder.add("city_id", String.valueOf(controller.cityId));
				builder.add("type_address", String.valueOf(controller.typeAddress));
			}
			FormBody body = builder.build();

			okhttp3.Request request = new okhttp3.Request.Builder()
				.url(url)
				.post(body)
				.addHeader("Accept-Language", languagePrefs.getLanguage2().getNetworkLocale())
				.build();
			try {
				// The whole body is read as text. A body that is not JSON throws JSONException,
				// which is caught below, and the method returns null.
				String result = httpClient.newCall(request).execute().body().string();
				JSONObject jsonResult = new JSONObject(result);
				// Any non-zero error code falls through to return null. The result field is read
				// as a string and parsed again, which handles both an embedded array and an array
				// serialised as text.
				if (jsonResult.getInt("error") == 0) {
					List<PartnerMap> partners = new ArrayList<PartnerMap>();
					JSONArray items = new JSONArray(jsonResult.getString("result"));
					if (items.length() > 0) {
						for (int i = 0; i < items.length(); i++) {
							PartnerMap part = new PartnerMap();
							JSONObject json = new JSONObject(items.getString(i));
							// Each field is copied only when it is present and is neither empty
							// nor the text "null", which is what getString returns for a JSON
							// null; otherwise PartnerMap keeps its default. A non-numeric id makes
							// getInt throw, and the whole list is discarded.
							if (json.has("id") && !json.getString("id").equals("null") && !json.getString("id").equals("")) {
								part.id = json.getInt("id");
							}
							if (json.has("full_address") && !json.getString("full_address").equals("null") && !json.getString("full_address").equals("")) {
								part.full_address = json.getString("full_address");
							}
							if (json.has("cash") && !json.getString("cash").equals("null") && !json.getString("cash").equals("")) {
								part.status_cash = json.getInt("cash");
							}
							if (json.has("lat") && !json.getString("lat").equals("null") && !json.getString("lat").equals("")) {
								part.geo_lat = json.getString("lat");
							}
							if (json.has("lng") && !json.getString("lng").equals("null") && !json.getString("lng").equals("")) {
								part.geo_lon = json.getString("lng");
							}
							if (json.has("name_obj") && !json.getString("name_obj").equals("null") && !json.getString("name_obj").equals("")) {
								part.name_obj = json.getString("name_obj");
							}
							if (json.has("kilometer") && !json.getString("kilometer").equals("null") && !json.getString("kilometer").equals("")) {
								part.kilometer = json.getInt("kilometer");
							}
							if (json.has("road_name") && !json.getString("road_name").equals("null") && !json.getString("road_name").equals("")) {
								part.road_name = json.getString("road_name");
							}
							if (json.has("rate") && !json.getString("rate").equals("null") && !json.getString("rate").equals("")) {
								part.rate = json.getDouble("rate");
							}
							if (json.has("rate_count") && !json.getString("rate_count").equals("null") && !json.getString("rate_count").equals("")) {
								part.rate_count = json.getInt("rate_count");
							}
							partners.add(part);
						}
					}
					// An empty array gives an empty list rather than null, so onPostExecute marks
					// the load done without calling onPartnersLoaded.
					return partners;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final List<PartnerMap> partners) {
			super.onPostExecute(partners);
			// onPostExecute runs on the UI thread, but the loop is moved to a new thread, so
			// addPartnerToMap runs off the UI thread and only onPartnersLoaded is posted back.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (partners == null) {
						dataLoaded = true;
						return;
					}
					dataLoaded = true;
					if (partners.size() > 0) {
						BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
						bitmapFactoryOptions.inSampleSize = 2;
						PartnerMap partner;
						for (int i = 0; i < partners.size(); i++) {
							partner = partners.get(i);
							// put replaces any entry with the same id, and entries from earlier
							// loads stay in the map because nothing here removes them.
							partnersById.put(partner.id, partner);
							addPartnerToMap(partner);
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onPartnersLoaded();
							}
						});
					}
				}
			};
			Thread runner = new Thread(runnable);
			runner.start();

		}

	}

	/**
	 * Local search: doInBackground chooses one companyDao query from the controller's mode and
	 * filters, and onPostExecute radius-filters nearby results before handing them to the
	 * subclass.
	 */
	class RoutePartnerSearchTask extends AsyncTask<Void, Void, List<PartnerMap>>
	{
		@Override
		@SuppressLint("DefaultLocale")
		protected List<PartnerMap> doInBackground(Void... params) {
			dataLoaded = false;
			beforeLoad();
			List<PartnerMap> partners = null;
			// Queries get the current time in whole seconds, so 5,432,109 ms becomes 5432.
			Date date = new Date();
			int hasPendingCode = controller.needsReload ? 1 : 0;
			// A firstTabState of 0 or 1 restricts the query to that value; any other value, for
			// example 2, passes both 0 and 1.
			int[] loaderByDate = (controller.firstTabState == 0 || controller.firstTabState == 1) ? new int[] {controller.firstTabState} : new int[] {0, 1};
			// selectedIndex 0 gives {0, 2}, 1 gives {1, 2}, 2 gives {2}, and any other value gives
			// all three.
			int[] availableLoaders = controller.selectedIndex == 0 ? new int[] {0, 2} : (controller.selectedIndex == 1 ? new int[] {1, 2} : (controller.selectedIndex == 2 ? new int[] {2} : new int[] {0, 1, 2} ));
			int[] properties = new int[]{};
			// With a type selected, the properties are just the parsed menu items. Otherwise a
			// non-zero property is put first, so property 4 with items ["9", "11"] gives {4, 9,
			// 11}. A non-numeric item throws NumberFormatException, which is not caught here.
			if (controller.selectType != 0 && controller.menuItems.size() > 0) {
				properties = new int[controller.menuItems.size()];
				for (int i = 0; i < controller.menuItems.size(); i++) {
					properties[i] = Integer.parseInt(controller.menuItems.get(i));
				}
			} else if (controller.property != 0) {
				properties = new int[controller.menuItems.size() + 1];
				properties[0] = controller.property;
				for (int i = 0; i < controller.menuItems.size(); i++) {
					properties[i + 1] = Integer.parseInt(controller.menuItems.get(i));
				}
			}


			// Three modes are possible. If neither road mode nor city mode, the search is nearby. In
			// city mode it is by city; this also applies when roadMode is set. Otherwise it is
			// along a road. If selectType and property are both 0, partners stays null and
			// onPostExecute only marks the load as done.
			if (!controller.roadMode && !controller.cityMode) {
				if (controller.selectType != 0) {
					// Загрузка партнеров по типу
					if (controller.menuItems.size() == 0) {
						// Each query has a WithCode variant that is used whenever pendingCode is
						// non-zero and takes the code as its last argument.
						if (controller.pendingCode != 0) {
							partners = getApi(AvailableMainFragment.this).companyDao().findByTypeWithCode(controller.selectType, loaderByDate, availableLoaders, selectAddress, date.getTime() / 1000, hasPendingCode, controller.pendingCode);
						} else {
							partners = getApi(AvailableMainFragment.this).companyDao().findByType(controller.selectType, loaderByDate, availableLoaders, selectAddress, date.getTime() / 1000, hasPendingCode);
						}
					} else {
						if (controller.pendingCode != 0) {
							partners = getApi(AvailableMainFragment.this).companyDao().findByTypeAndPropertiesWithCode(controller.selectType, loaderByDate, availableLoaders, selectAddress, properties, properties.length, date.getTime() / 1000, hasPendingCode, controller.pendingCode);
						} else {
							partners = getApi(AvailableMainFragment.this).companyDao().findByTypeAndProperties(controller.selectType, loaderByDate, availableLoaders, selectAddress, properties, properties.length, date.getTime() / 1000, hasPendingCode);
						}
					}
				} else if (controller.property != 0) {

					// Загрузка партнеров по свойствам
					if (controller.pendingCode != 0) {
						// The property-only queries take neither selectType nor availableLoaders.
						partners = getApi(AvailableMainFragment.this).companyDao().findByPropertiesWithCode(loaderByDate, selectAddress, properties, properties.length, date.getTime() / 1000, hasPendingCode, controller.pendingCode);
					} else {
						partners = getApi(AvailableMainFragment.this).companyDao().findByProperties(loaderByDate, selectAddress, properties, properties.length, date.getTime() / 1000, hasPendingCode);
					}
				}
			} else if (controller.cityMode) {
				if (controller.selectType != 0) {
					// загрузка партнеров по типу
					if (controller.menuItems.size() == 0) {
						if (controller.pendingCode != 0) {
							partners = getApi(AvailableMainFragment.this).companyDao().findByTypeInCityWithCode(controller.selectType, loaderByDate, availableLoaders, selectAddress, controller.searchText, date.getTime() / 1000, hasPendingCode, controller.pendingCode);
						} else {
							partners = getApi(AvailableMainFragment.this).companyDao().findByTypeInCity(controller.selectType, loaderByDate, availableLoaders, selectAddress, controller.searchText, date.getTime() / 1000, hasPendingCode);
						}
					} else {
						if (controller.pendingCode != 0) {
							partners = getApi(AvailableMainFragment.this).companyDao().findByTypeAndPropertiesInCityWithCode(controller.selectType, loaderByDate, availableLoaders, selectAddress, controller.searchText, properties, properties.length, date.getTime() / 1000, hasPendingCode, controller.pendingCode);
						} else {
							partners = getApi(AvailableMainFragment.this).companyDao().findByTypeAndPropertiesInCity(controller.selectType, loaderByDate, availableLoaders, selectAddress, controller.searchText, properties, properties.length, date.getTime() / 1000, hasPendingCode);
						}
					}
				} else if (controller.property != 0) {
					// загрузка партнеров по свойствам

					if (controller.pendingCode != 0) {
						partners = getApi(AvailableMainFragment.this).companyDao().findByPropertiesInCityWithCode(loaderByDate, selectAddress, properties, properties.length, controller.searchText, date.getTime() / 1000, hasPendingCode, controller.pendingCode);
					} else {
						partners = getApi(AvailableMainFragment.this).companyDao().findByPropertiesInCity(loaderByDate, selectAddress, properties, properties.length, controller.searchText, date.getTime() / 1000, hasPendingCode);
					}
				}
			} else {
				// regionType is -1 when there is no direction or no road list. Otherwise it is 1
				// when the direction's road is the first entry in the list, 2 when it is the last
				// and 0 when it is neither. With a single road, first is checked before last, so
				// the result is 1.
				int regionType = -1;

				if (controller.directionId != 0 && controller.roads != null && controller.roads.size() > 0) {
					RoadInfo road = getApi(AvailableMainFragment.this).roadDao().getRoad(controller.directionId);
					if (road.id == controller.roads.get(0).id) {
						regionType = 1;
					} else if (road.id == controller.roads.get(controller.roads.size() - 1).id) {
						regionType = 2;
					} else {
						regionType = 0;
					}
				}

				// Both stay -1 unless both city ids are set, in which case the -1 pair is passed
				// through unchanged, because cityFrom > cityTo is false.
				int cityFrom = -1;
				int cityTo = -1;

				if (controller.fromCityId != 0 && controller.toCityId != 0) {
					cityFrom = getApi(AvailableMainFragment.this).roadDao().getCityIndex(controller.toCityId);
					cityTo = getApi(AvailableMainFragment.this).roadDao().getCityIndex(controller.fromCityId);
				}

				// Загрузка партнёров по маршруту
				if (controller.selectType != 0) {
					// Загрузка партнеров по маршруту с типом
					if (controller.menuItems.size() == 0) {
						// Route queries take the lower city index first. cityFrom comes from
						// toCityId and cityTo from fromCityId, so when cityFrom is larger the
						// two are swapped. For example, indices 5 and 2 are passed as 2, 5.
						if (cityFrom > cityTo) {
							if (controller.pendingCode != 0) {
								partners = getApi(AvailableMainFragment.this).companyDao().findByTypeOnRoadWithCode(controller.selectType, loaderByDate, availableLoaders, selectAddress, controller.roadId, regionType, cityTo, cityFrom, date.getTime() / 1000, hasPendingCode, controller.pendingCode);
							} else {
								partners = getApi(AvailableMainFragment.this).companyDao().findByTypeOnRoad(controller.selectType, loaderByDate, availableLoaders, selectAddress, controller.roadId, regionType, cityTo, cityFrom, date.getTime() / 1000, hasPendingCode);
							}
						} else {
							if (controller.pendingCode != 0) {
								partners = getApi(AvailableMainFragment.this).companyDao().findByTypeOnRoadWithCode(controller.selectType, loaderByDate, availableLoaders, selectAddress, controller.roadId, regionType, cityFrom, cityTo, date.getTime() / 1000, hasPendingCode, controller.pendingCode);
							} else {
								partners = getApi(AvailableMainFragment.this).companyDao().findByTypeOnRoad(controller.selectType, loaderByDate, availableLoaders, selectAddress, controller.roadId, regionType, cityFrom, cityTo, date.getTime() / 1000, hasPendingCode);
							}
						}
					} else {
						if (cityFrom > cityTo) {
							if (controller.pendingCode != 0) {
								partners = getApi(AvailableMainFragment.this).companyDao().findByTypeAndPropertiesOnRoadWithCode(controller.selectType, loaderByDate, availableLoaders, selectAddress, controller.roadId, properties, properties.length, regionType, cityTo, cityFrom, date.getTime() / 1000, hasPendingCode, controller.pendingCode);
							} else {
								partners = getApi(AvailableMainFragment.this).companyDao().findByTypeAndPropertiesOnRoad(controller.selectType, loaderByDate, availableLoaders, selectAddress, controller.roadId, properties, properties.length, regionType, cityTo, cityFrom, date.getTime() / 1000, hasPendingCode);
							}
						} else {
							if (controller.pendingCode != 0) {
								partners = getApi(AvailableMainFragment.this).companyDao().findByTypeAndPropertiesOnRoadWithCode(controller.selectType, loaderByDate, availableLoaders, selectAddress, controller.roadId, properties, properties.length, regionType, cityFrom, cityTo, date.getTime() / 1000, hasPendingCode, controller.pendingCode);
							} else {
								partners = getApi(AvailableMainFragment.this).companyDao().findByTypeAndPropertiesOnRoad(controller.selectType, loaderByDate, availableLoaders, selectAddress, controller.roadId, properties, properties.length, regionType, cityFrom, cityTo, date.getTime() / 1000, hasPendingCode);
							}
						}
					}
				} else if (controller.property != 0) {
					// Загрузка партнеров по маршруту с свойствами
					if (cityFrom > cityTo) {
						// The same lower-index-first swap as in the typed road queries applies
						// here.
						if (controller.pendingCode != 0) {
							partners = getApi(AvailableMainFragment.this).companyDao().findByPropertiesOnRoadWithCode(loaderByDate, selectAddress, properties, properties.length, controller.roadId, regionType, cityTo, cityFrom, date.getTime() / 1000, hasPendingCode, controller.pendingCode);
						} else {
							partners = getApi(AvailableMainFragment.this).companyDao().findByPropertiesOnRoad(loaderByDate, selectAddress, properties, properties.length, controller.roadId, regionType, cityTo, cityFrom, date.getTime() / 1000, hasPendingCode);
						}
					} else {
						if (controller.pendingCode != 0) {
							partners = getApi(AvailableMainFragment.this).companyDao().findByPropertiesOnRoadWithCode(loaderByDate, selectAddress, properties, properties.length, controller.roadId, regionType, cityFrom, cityTo, date.getTime() / 1000, hasPendingCode, controller.pendingCode);
						} else {
							partners = getApi(AvailableMainFragment.this).companyDao().findByPropertiesOnRoad(loaderByDate, selectAddress, properties, properties.length, controller.roadId, regionType, cityFrom, cityTo, date.getTime() / 1000, hasPendingCode);
						}
					}
				}
			}
			return partners;
		}

		@Override
		protected void onPostExecute(final List<PartnerMap> partners) {
			super.onPostExecute(partners);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (partners == null) {
						dataLoaded = true;
						return;
					}
					dataLoaded = true;
					if (partners.size() > 0) {
						BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
						bitmapFactoryOptions.inSampleSize = 2;
						PartnerMap partner;
						List<PartnerMap> filteredPartner;
						// Road and city results are used as they are. Nearby results are dropped
						// when MenuController.radius is non-zero and their distance from the
						// controller position exceeds it. With a radius of 10, distances of 9.5
						// and 10 are kept and 10.2 is dropped.
						if(controller.roadMode || controller.cityMode) {
							filteredPartner = partners;
						} else {
							filteredPartner = new ArrayList<PartnerMap>();
							for(int i = 0; i < partners.size(); i++) {

								if(MenuController.radius != 0) {
									if(!(new PartnerListFragment().distanceKm(controller.latitude,controller.longitude,partners.get(i).geo_lat,partners.get(i).geo_lon) > MenuController.radius)) {
										filteredPartner.add(partners.get(i));
									}
								} else {
									filteredPartner.add(partners.get(i));
								}
							}
						}

						for (int i = 0; i < filteredPartner.size(); i++) {
							partner = filteredPartner.get(i);
							partnersById.put(partner.id, partner);
							addPartnerToMap(partner);
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onPartnersLoaded();
							}
						});
					}
				}
			};
			Thread runner = new Thread(runnable);
			runner.start();

		}
	}

	/**
	 * The task is kept in partnerTask so that a location change can cancel it before reloading.
	 */
	public void loadRoutePartners()
	{
		partnerTask = new RoutePartnerSearchTask().execute();
	}
	public void loadCompanyPartners()
	{
		partnerTask = new PartnerListTask().execute();
	}
	/**
	 * The local route search is used only when listProduct is null and the role is 6 or 7; every
	 * other case goes to the server.
	 */
	public void loadPartners()
	{
		if (controller.listProduct == null && (MenuController.role == 6 || MenuController.role == 7)) {
			loadRoutePartners();
		} else {
			loadCompanyPartners();
		}
	}

	/**
	 * Returns the database handle created in initState, which is null if initState has not run
	 * yet.
	 */
	private AppDatabase2 getApi(AvailableMainFragment availableMainFragment) {
		return availableMainFragment.api;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Both fields are set only when startLocationUpdates found a provider, so there is nothing
		// to remove if it returned early.
		if(locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * Copies each argument only when its key is present, so a missing key keeps the field default,
	 * for example selectRange "80". rootView must already be inflated, and initialDate records
	 * selectDate as it was received.
	 */
	public void bindViews() {
		this.ids = new ArrayList<Integer>();
		if(getArguments() != null) {
			if (getArguments().containsKey("selectType")) {
				this.selectType = getArguments().getInt("selectType");
			}
			if (getArguments().containsKey("property")) {
				this.propertyType = getArguments().getInt("property");
			}
			if (getArguments().containsKey("selectAddress")) {
				this.selectAddress = getArguments().getString("selectAddress");
			}
			if (getArguments().containsKey("selectDate")) {
				this.selectDate = getArguments().getString("selectDate");
			}
			if (getArguments().containsKey("selectRange")) {
				this.selectRange = getArguments().getString("selectRange");
			}
			if (getArguments().containsKey("indexSelectTab")) {
				this.selectedTabIndex = getArguments().getInt("indexSelectTab");
			}
		}
		initialDate = selectDate;
		containerLayout = (LinearLayout) rootView.findViewById(ViewIds.container);
		containerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		listContainer = (LinearLayout) rootView.findViewById(ViewIds.listContainer);
		iconThree = (ImageView) rootView.findViewById(ViewIds.iconThree);
		iconOne = (ImageView) rootView.findViewById(ViewIds.iconOne);
		iconTwo = (ImageView) rootView.findViewById(ViewIds.iconTwo);
		messageLayout = (LinearLayout) rootView.findViewById(ViewIds.messageLayout);
		messageText = (TextView) rootView.findViewById(ViewIds.messageText);
		callLayout = (LinearLayout) rootView.findViewById(ViewIds.callLayout);
		// ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
		// call permission is needed.
		callLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent telIntent = new Intent(Intent.ACTION_DIAL);
					telIntent.setData(Uri.parse("tel:80000000000"));
					startActivity(telIntent);
			}
		});
		closeText = (TextView) rootView.findViewById(ViewIds.closeText);
		// Closing goes through state 3, so the current car type is marked as seen and the banner
		// does not come back for it.
		closeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMessageState(3);
			}
		});

	}

	/**
	 * User info is loaded first so that MenuController values are in place before anything reads
	 * them.
	 */
	public void initState() {
		MenuController.loadUserInfo(getActivity());
		this.api = new AppDatabase2(getActivity());
		this.displayMetrics = this.activity.getResources().getDisplayMetrics();
		// 56 and 65 dp are converted to pixels. At
		// density 2.0 that gives 112 and 130 px.
		this.minItemHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56.0F, this.displayMetrics);
		this.maxItemHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65.0F, this.displayMetrics);
		// The cast fails with ClassCastException unless getActivity() returns an AvailableMainController.
		// Everything reading controller depends on this having run.
		this.controller = (AvailableMainController)this.getActivity();
		this.tempIds = new ArrayList<Integer>();
	}

	/**
	 * Loads only when both coordinates are non-empty, the role is 6 or 7 and indexSelectTab is 2;
	 * every other case just marks the load done. By operator precedence the check reads as "role
	 * is neither 6 nor 7, or the tab is not 2".
	 */
	public void checkAndLoad() {
		if (!this.controller.latitude.equals("")&& !this.controller.longitude.equals("")) {
			if (MenuController.role != 6 && MenuController.role != 7 || this.controller.indexSelectTab != 2) {
				this.dataLoaded = true;
				return;
			}

			// loadPartners can still pick the server search here if listProduct is set.
			this.loadPartners();
		} else {
			this.dataLoaded = true;
		}

	}

	/**
	 * Chooses the best enabled provider for fine, low-power fixes and returns without a listener
	 * if there is none. A minimum time and distance of zero request every update.
	 */
	void startLocationUpdates() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		bestProvider = locationManager.getBestProvider(criteria, true);
		if (bestProvider == null) {
			return;
		}
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					String latitude = Double.toString(location.getLatitude());
					String longitude = Double.toString(location.getLongitude());
					// The coordinates are compared as Double.toString text, so an unchanged
					// position produces equal strings and is ignored.
					if (!latitude.equals("") && !longitude.equals("") && (!controller.latitude.equals(latitude) || !controller.longitude.equals(longitude))) {
						// only the first new position triggers a reload
						if (!locationFixed) {
							locationFixed = true;
							controller.latitude = latitude;
							controller.longitude = longitude;
							// Any open connection and running load are dropped before the reload
							// so their result does not race the new request.
							if (connection != null) {
								connection.disconnect();
							}
							if (partnerTask != null) {
								partnerTask.cancel(true);
							}
							// Outside tab 2 the coordinates are still updated and the old load is
							// still cancelled, but no new load starts.
							if (controller.indexSelectTab == 2) {
								loadPartners();
							}
						}
					}
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};
		// The listener already exists at this point, so without permission it stays assigned but
		// is never registered, and onDestroy still passes it to removeUpdates.
		if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		locationManager.requestLocationUpdates(bestProvider, 0L, 0.0F, locationListener);
		locationManager.getLastKnownLocation(bestProvider);
	}

	/**
	 * selectType and propertyType come from the fragment arguments in bindViews; the item heights
	 * are set in initState.
	 */
	int propertyType = 0,
			selectType = 0,
			minItemHeight,
			maxItemHeight,
			selectedTabIndex = 0;

	DisplayMetrics displayMetrics;
	View rootView;
	androidx.fragment.app.FragmentActivity activity;
	LinearLayout listContainer;
	List<Integer> ids = new ArrayList<Integer>(); // bindViews runs only with both location permissions, a load may run without
	String selectAddress = "",
			selectRange = "80",
			initialDate = "",
			selectDate = "";
	/**
	 * dataLoaded is false while a load task is between doInBackground and the end of its
	 * onPostExecute thread; locationFixed blocks location reloads after the first one.
	 */
	boolean dataLoaded = false,
			locationFixed = false,
			isSearching = false,
			useLocation = false;
	ImageView iconOne, iconTwo, iconThree;
	ArrayList<Integer> tempIds;
	private AppDatabase2 api;
	AvailableMainController controller;
	//Message data stock
	TextView messageText, closeText;
	LinearLayout messageLayout, containerLayout, callLayout;
	// Loads fill it from their own threads while another load clears it and the UI reads it.
	ConcurrentHashMap<Integer, PartnerMap> partnersById = new ConcurrentHashMap<Integer, PartnerMap>();
	LocationManager locationManager;
	String bestProvider;
	LocationListener locationListener;
	/**
	 * Disconnected by the location listener when it is non-null, before a reload.
	 */
	HttpURLConnection connection;
	/**
	 * Holds the most recent load started by loadPartners, so the location listener can cancel it.
	 */
	AsyncTask<Void, Void, List<PartnerMap>> partnerTask;
}
