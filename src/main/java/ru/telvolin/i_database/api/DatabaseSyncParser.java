/*
 * Parses a JSON sync payload and writes its records into local storage through DAO interfaces.
 * saveCompanies walks the same array of company entries once per section: the company record,
 * service properties, working hours, addresses, markers, feedback, other properties and
 * promotions. In each pass it collects entities into lists, then makes at most one batched insert
 * and, where the section has deletion flags, one batched delete. saveRoads reads one object that
 * holds a road array and a road-point array, and either calls its DAOs directly or hands each
 * write to AsyncTask, depending on its boolean argument. Both methods are static and keep no state
 * between calls, and a malformed required field reaches the caller as a JSONException.
 */
package ru.telvolin.i_database.api;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dao.AddressDao;
import app.dao.AvailableRoadDao;
import app.dao.CompanyDao;
import app.dao.FeedbackDao;
import app.dao.MarkerDao;
import app.dao.OtherPropertiesDao;
import app.dao.PromotionDao;
import app.dao.PropertiesDao;
import app.dao.RoadInfoDao;
import app.dao.TimeDao;

import ru.telvolin.i_database.entity.Address;
import ru.telvolin.i_database.entity.AvailableRoad;
import ru.telvolin.i_database.entity.Company;
import ru.telvolin.i_database.entity.Feedback;
import ru.telvolin.i_database.entity.Marker;
import ru.telvolin.i_database.entity.OtherProperties;
import ru.telvolin.i_database.entity.Promotion;
import ru.telvolin.i_database.entity.Properties;
import ru.telvolin.i_database.entity.RoadInfo;
import ru.telvolin.i_database.entity.Time;

/**
 * Holds only static methods, and every DAO they write through is passed in by the caller, so the
 * class owns no database handle of its own.
 */
public class DatabaseSyncParser {

    /*
     * Сохранение данных о компаниях
     * и связанных с ними сведений
     */
    public static void saveCompanies(JSONArray array,
                                     CompanyDao companyDao,
                                     TimeDao timeDao,
                                     AddressDao addressDao,
                                     FeedbackDao feedbackDao,
                                     PropertiesDao propertiesDao,
                                     PromotionDao promotionDao,
                                     OtherPropertiesDao otherPropertiesDao,
                                     MarkerDao markerDao) throws JSONException {
        // An empty array returns at once with no DAO call. Otherwise the array is scanned eight
        // separate times, one pass per section. Each pass flushes its lists before the next pass
        // starts, so company rows are written before the rows of any other section. Company
        // deletions are not batched: they run inside the first pass, one record at a time, as each
        // flagged company is met.
        if(array.length() > 0){

            // основные данные
            List<Company> companies = new ArrayList<>();

            // список свойств компании
            List<Properties> properties = new ArrayList<>();

            // время работы
            List<Time> times = new ArrayList<>();
            // Entries flagged with is_delete 1 collect here and are removed in one batch after the
            // section's inserts. Addresses, feedback, other properties and markers use the same
            // pair of lists.
            List<Time> timesDelete = new ArrayList<>();

            // адреса
            List<Address> addresses = new ArrayList<>();
            List<Address> addressesDelete = new ArrayList<>();

            // отзывы
            List<Feedback> feedback = new ArrayList<>();
            List<Feedback> feedbacksDelete = new ArrayList<>();

            // другие свойства
            List<OtherProperties> otherProperties = new ArrayList<>();
            List<OtherProperties> otherPropertiesDeleteList = new ArrayList<>();

            // акции
            List<Promotion> promotions = new ArrayList<>();

            // Marker
            List<Marker> markerList = new ArrayList<>();
            List<Marker> markerListDelete = new ArrayList<>();

            //основные сведения о компании
            for(int i=0; i < array.length(); i++){
                // If an element is not an object, getJSONObject throws and the call ends. Company
                // deletions already issued for earlier elements stay applied, but nothing has been
                // batch-inserted yet.
                JSONObject jsonObject = array.getJSONObject(i);

                if(jsonObject.has("company")){
                    // getString turns a JSON null into the text "null", which is why that literal
                    // is compared. The "[]" check skips a company sent as an empty array, which
                    // getJSONObject on the next line would reject with a JSONException.
                    if(!jsonObject.getString("company").equals("null") && !jsonObject.getString("company").equals("[]")){

                        JSONObject objectCompany = jsonObject.getJSONObject("company");

                        // The id is required: getInt throws if it is absent or not numeric. The
                        // same id keys the child-table deletes below.
                        int id = objectCompany.getInt("id");

                        // A company without is_delete is neither stored nor removed. Any value
                        // other than 0 or 1 is ignored as well.
                        if(objectCompany.has("is_delete")){

                            if(objectCompany.getInt("is_delete") == 0){

                                // Optional fields fall back to 0 or the empty string when they are
                                // missing, so a partial record still yields a fully populated
                                // Company.
                                int type = 0;
                                if(objectCompany.has("service_type"))
                                    type = objectCompany.getInt("service_type");

                                String name = "";
                                if(objectCompany.has("name"))
                                    if(!objectCompany.getString("name").equals("null")){
                                        if(objectCompany.getString("name") != null)
                                            name = objectCompany.getString("name");
                                    }

                                String name_obj = "";
                                if(objectCompany.has("name_obj"))
                                    if(!objectCompany.getString("name_obj").equals("null")){
                                        if(objectCompany.getString("name_obj") != null)
                                            name_obj = objectCompany.getString("name_obj");
                                    }

                                // The empty-string check matters for numeric fields because getInt
                                // on "" throws. So road_id "" or "null" keeps the default 0, while
                                // road_id 42, sent as a number or as the string "42", yields 42.
                                int road = 0;
                                if(objectCompany.has("road_id"))
                                    if(!objectCompany.getString("road_id").equals("null")){
                                        if(objectCompany.getString("road_id") != null && !objectCompany.getString("road_id").equals("")){
                                            road = objectCompany.getInt("road_id");
                                        }
                                    }

                                // kilometer uses the same guard as road_id: missing, null or empty
                                // leaves 0.
                                int kilometer = 0;
                                if(objectCompany.has("kilometer"))
                                    if(!objectCompany.getString("kilometer").equals("null")){
                                        if(objectCompany.getString("kilometer") != null && !objectCompany.getString("kilometer").equals("")){
                                            kilometer = objectCompany.getInt("kilometer");
                                        }
                                    }

                                // status_cash must be numeric when present. A JSON null here makes
                                // getInt throw and ends the call.
                                int statusCash = 0;
                                if(objectCompany.has("status_cash"))
                                    statusCash = objectCompany.getInt("status_cash");

                                // car_type, city_start and city_final each use the null-and-empty
                                // guard, so each stays 0 when it is missing, null or blank.
                                int carType = 0;
                                if(objectCompany.has("car_type"))
                                    if(objectCompany.getString("car_type") != null)
                                        if(!objectCompany.getString("car_type").equals("null") && !objectCompany.getString("car_type").equals("")){
                                            carType = objectCompany.getInt("car_type");
                                        }

                                int cityStart = 0;
                                if(objectCompany.has("city_start"))
                                    if(objectCompany.getString("city_start") != null)
                                        if(!objectCompany.getString("city_start").equals("null") && !objectCompany.getString("city_start").equals("")){
                                            cityStart = objectCompany.getInt("city_start");
                                        }

                                int cityFinal = 0;
                                if(objectCompany.has("city_final"))
                                    if(objectCompany.getString("city_final") != null)
                                        if(!objectCompany.getString("city_final").equals("null") && !objectCompany.getString("city_final").equals("")){
                                            cityFinal = objectCompany.getInt("city_final");
                                        }

                                // our_object, like status_cash, is read without a null guard and
                                // must be numeric when present.
                                int ourObject = 0;
                                if(objectCompany.has("our_object"))
                                    ourObject = objectCompany.getInt("our_object");

                                // Companies are only collected here. Nothing is written until the
                                // pass over the whole array ends and insertCompanies runs once.
                                Company company = new Company();
                                company.setId(id);
                                company.setType(type);
                                company.setName(name);
                                company.setNameObj(name_obj);
                                company.setRoadId(road);
                                company.setKilometer(kilometer);
                                company.setStatusCash(statusCash);
                                company.setCarType(carType);
                                company.setCityStartId(cityStart);
                                company.setCityFinalId(cityFinal);
                                company.setOurObject(ourObject);
                                companies.add(company);
                            } else if(objectCompany.getInt("is_delete") == 1){
                                // Removes the company together with its service properties, hours,
                                // addresses, feedback and promotions, all keyed by the same id.
                                // Markers and other properties are left alone; they go only when
                                // their own records carry is_delete 1. For example,
                                // {"company":{"id":7,"is_delete":1}} produces six delete calls for
                                // id 7. This pass runs first, so child rows for id 7 that appear
                                // in later sections of the same array are written after these
                                // deletes.
                                companyDao.deleteById(id);
                                propertiesDao.deleteByCompany(id);
                                timeDao.deleteByCompany(id);
                                addressDao.deleteByCompanyId(id);
                                feedbackDao.deleteByCompanyId(id);
                                promotionDao.deleteByCompany(id);
                            }
                        }
                    }
                }
            }

            // Every section checks the size of its list first, so an empty batch makes no DAO
            // call.
            if(companies.size() > 0){
                companyDao.insertCompanies(companies);
                companies.clear();
            }

            // свойства компании
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);

                if (jsonObject.has("service_properties")) {
                    // As with company, a JSON null reads back as "null". getJSONArray then needs a
                    // real array, and any other value throws.
                    if (!jsonObject.getString("service_properties").equals("null")) {
                        JSONArray arrayService = jsonObject.getJSONArray("service_properties");
                        if (arrayService.length() > 0) {
                            for (int j = 0; j < arrayService.length(); j++) {
                                JSONObject object = arrayService.getJSONObject(j);

                                // id and company_id are mandatory in the child records of every
                                // section. A missing one throws a JSONException and stops the sync
                                // partway, after the earlier sections have already been written.
                                int id = object.getInt("id");
                                int service = object.getInt("company_id");

                                int property = 0;
                                if (object.has("property_id"))
                                    property = object.getInt("property_id");

                                // value defaults to 1, not 0. A property listed without a value,
                                // or with a null value, is stored with on = 1, while "value":0
                                // stores 0.
                                int on = 1;
                                if (object.has("value"))
                                    if (!object.getString("value").equals("null")) {
                                        on = object.getInt("value");
                                    }

                                // cost is kept as text and never parsed as a number. A null or
                                // empty cost becomes the empty string.
                                String price = "";
                                if (object.has("cost"))
                                    if (object.getString("cost") != null)
                                        if (!object.getString("cost").equals("null") && !object.getString("cost").equals("")) {
                                            price = object.getString("cost");
                                        }

                                // p_name_id has no null guard, so when present it must be numeric.
                                int pName = 0;
                                if (object.has("p_name_id"))
                                    pName = object.getInt("p_name_id");

                                Properties properties_item = new Properties();
                                properties_item.setId(id);
                                properties_item.setpNameId(pName);
                                properties_item.setServiceId(service);
                                properties_item.setPropertyId(property);
                                properties_item.setOn(on);
                                properties_item.setPrice(price);

                                // Service properties carry no deletion flag, so each one parsed is
                                // added to the insert batch.
                                properties.add(properties_item);
                            }
                        }
                    }
                }
            }

            // The service properties of every company in the array go into a single insertAll
            // call.
            if(properties.size() > 0){
                propertiesDao.insertAll(properties);
                properties.clear();
            }

            // время работы
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);

                if (json.has("company_time")) {
                    if (!json.getString("company_time").equals("null")) {
                        JSONArray timeArray = json.getJSONArray("company_time");
                        if (timeArray.length() > 0) {
                            for(int j = 0; j < timeArray.length(); j++){
                                JSONObject jsonObject = timeArray.getJSONObject(j);

                                int id = jsonObject.getInt("id");
                                int serviceId = jsonObject.getInt("company_id");

                                int week = 0;
                                if (jsonObject.has("day"))
                                    week = jsonObject.getInt("day");

                                // start_at and end_at are read as longs with no null guard. A
                                // missing key leaves 0, but a JSON null throws.
                                long timeOpen = 0;
                                if (jsonObject.has("start_at"))
                                    timeOpen = jsonObject.getLong("start_at");

                                long timeClose = 0;
                                if (jsonObject.has("end_at"))
                                    timeClose = jsonObject.getLong("end_at");

                                Time item = new Time();
                                item.setId(id);
                                item.setServiceId(serviceId);
                                item.setWeek(week);
                                item.setTimeOpen(timeOpen);
                                item.setTimeClose(timeClose);

                                // A time entry without is_delete is built but then dropped, going
                                // to neither list. A value of 0 queues it for insert and 1 queues
                                // it for deletion.
                                if (jsonObject.has("is_delete")) {
                                    if (jsonObject.getInt("is_delete") == 0)
                                        times.add(item);
                                    else if (jsonObject.getInt("is_delete") == 1)
                                        timesDelete.add(item);
                                }
                            }
                        }
                    }
                }
            }

            // Within this section, the insert batch is written before the delete batch.
            if(times.size() > 0){
                timeDao.insert(times);
                times.clear();
            }

            if(timesDelete.size() > 0){
                timeDao.deleteAll(timesDelete);
                timesDelete.clear();
            }

            // адреса компании
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);

                if (json.has("company_address_list")) {
                    if (!json.getString("company_address_list").equals("null")) {
                        JSONArray array2 = json.getJSONArray("company_address_list");
                        if (array2.length() > 0) {
                            for(int j = 0; j < array2.length(); j++){
                                JSONObject jsonObject = array2.getJSONObject(j);

                                int id = jsonObject.getInt("id");
                                int serviceId = jsonObject.getInt("company_id");

                                // type_address and city_id use the null-and-empty guard, so a
                                // blank value leaves 0 instead of making getInt throw.
                                int addressType = 0;
                                if (jsonObject.has("type_address"))
                                    if (!jsonObject.getString("type_address").equals("null") && !jsonObject.getString("type_address").equals("")) {
                                        addressType = jsonObject.getInt("type_address");
                                    }

                                int cityId = 0;
                                if (jsonObject.has("city_id"))
                                    if (!jsonObject.getString("city_id").equals("null") && !jsonObject.getString("city_id").equals("")) {
                                        cityId = jsonObject.getInt("city_id");
                                    }

                                // has() and the null and empty checks are joined in one condition
                                // here. A key that is missing, null or empty gives "" in every
                                // case.
                                String region = "";
                                if (jsonObject.has("region_name") && !jsonObject.getString("region_name").equals("null") && !jsonObject.getString("region_name").equals("")) {
                                    if (jsonObject.getString("region_name") != null)
                                        region = jsonObject.getString("region_name");
                                }

                                String city = "";
                                if (jsonObject.has("city_or_settlement_name")) {
                                    if (jsonObject.getString("city_or_settlement_name") != null) {
                                        if (!jsonObject.getString("city_or_settlement_name").equals("null") && !jsonObject.getString("city_or_settlement_name").equals("")) {
                                            city = jsonObject.getString("city_or_settlement_name");
                                        }
                                    }
                                }

                                // Coordinates are stored as the text received, not parsed to
                                // numbers, so their format is whatever the payload carries.
                                String geoLat = "";
                                if (jsonObject.has("geo_lat") && !jsonObject.getString("geo_lat").equals("null") && !jsonObject.getString("geo_lat").equals(""))
                                    geoLat = jsonObject.getString("geo_lat");

                                String geoLon = "";
                                if (jsonObject.has("geo_lon") && !jsonObject.getString("geo_lon").equals("null") && !jsonObject.getString("geo_lon").equals(""))
                                    geoLon = jsonObject.getString("geo_lon");

                                String address = "";
                                if (jsonObject.has("full_address") && !jsonObject.getString("full_address").equals("null") && !jsonObject.getString("full_address").equals(""))
                                    address = jsonObject.getString("full_address");

                                String index = "";
                                if (jsonObject.has("index") && !jsonObject.getString("index").equals("null") && !jsonObject.getString("index").equals(""))
                                    index = jsonObject.getString("index");

                                Address object = new Address();
                                object.setId(id);
                                object.setServiceId(serviceId);
                                object.setGeoLat(geoLat);
                                object.setGeoLon(geoLon);
                                object.setAddress(address);
                                object.setIndex(index);
                                object.setCityId(cityId);
                                object.setRegion(region);
                                object.setCity(city);
                                object.setAddressType(addressType);

                                // Same rule as working hours: 0 queues an insert and 1 queues a
                                // delete. A missing or other flag drops the address.
                                if (jsonObject.has("is_delete")) {
                                    if (jsonObject.getInt("is_delete") == 0)
                                        addresses.add(object);
                                    else if (jsonObject.getInt("is_delete") == 1)
                                        addressesDelete.add(object);
                                }
                            }
                        }
                    }
                }
            }

            // The inserts for every company's addresses go through one insertAll call, followed by
            // one removeAll for the flagged ones.
            if(addresses.size() > 0){
                addressDao.insertAll(addresses);
                addresses.clear();
            }

            if(addressesDelete.size() > 0){
                addressDao.removeAll(addressesDelete);
                addressesDelete.clear();
            }

            // маркер компании
            for(int i = 0; i < array.length(); i++){
                // Markers have no optional fields.
                JSONObject json = array.getJSONObject(i);

                if (json.has("markers")) {
                    if (!json.getString("markers").equals("null")) {
                        JSONArray array2 = json.getJSONArray("markers");
                        if (array2.length() > 0) {
                            for(int j = 0; j < array2.length(); j++){
                                JSONObject jsonObject = array2.getJSONObject(j);

                                // id, marker_id and company_id must all be present and numeric, or
                                // getInt throws.
                                Marker marker = new Marker();
                                marker.setId(jsonObject.getInt("id"));
                                marker.setMarkerId(jsonObject.getInt("marker_id"));
                                marker.setServiceId(jsonObject.getInt("company_id"));

                                // A marker without is_delete, or with a value other than 0 or 1,
                                // is discarded.
                                if (jsonObject.has("is_delete")) {
                                    if (jsonObject.getInt("is_delete") == 0)
                                        markerList.add(marker);
                                    else if (jsonObject.getInt("is_delete") == 1)
                                        markerListDelete.add(marker);
                                }
                            }
                        }
                    }
                }
            }

            if(markerList.size() > 0){
                markerDao.insert(markerList);
                markerList.clear();
            }

            if(markerListDelete.size() > 0){
                markerDao.deleteAll(markerListDelete);
                markerListDelete.clear();
            }

            // отзывы о компании
            for(int i = 0; i < array.length(); i++){
                JSONObject json = array.getJSONObject(i);

                if (json.has("feedback_partners")) {
                    if (!json.getString("feedback_partners").equals("null")) {
                        JSONArray array2 = json.getJSONArray("feedback_partners");
                        if (array2.length() > 0) {
                            for(int j = 0; j < array2.length(); j++){
                                JSONObject jsonObject = array2.getJSONObject(j);

                                // main_id, user_id, rate and created_at default to 0 when missing
                                // but must be numeric when present.
                                int id = jsonObject.getInt("id");
                                int service = jsonObject.getInt("company_id");

                                int mainId = 0;
                                if(jsonObject.has("main_id"))
                                    mainId = jsonObject.getInt("main_id");

                                int userId = 0;
                                if(jsonObject.has("user_id"))
                                    userId = jsonObject.getInt("user_id");

                                String comment = "";
                                if(jsonObject.has("text"))
                                    comment = jsonObject.getString("text");

                                int rate = 0;
                                if(jsonObject.has("rate"))
                                    rate = jsonObject.getInt("rate");

                                long date = 0;
                                if(jsonObject.has("created_at"))
                                    date = jsonObject.getLong("created_at");

                                // username stays "" when it is missing, null or empty.
                                String name = "";
                                if (jsonObject.has("username"))
                                    if (!jsonObject.getString("username").equals("null") && !jsonObject.getString("username").equals(""))
                                        name = jsonObject.getString("username");

                                // user_role acts as a gate. A feedback record is built only when
                                // user_role is present and is neither "null" nor empty. A record
                                // without it is skipped entirely, even when is_delete is 1. For
                                // example, "user_role":"" produces nothing, while "user_role":2
                                // produces a Feedback with role 2.
                                if (jsonObject.has("user_role"))
                                    if (jsonObject.getString("user_role") != null)
                                        if (!jsonObject.getString("user_role").equals("null") && !jsonObject.getString("user_role").equals("")) {
                                            int role = jsonObject.getInt("user_role");

                                            Feedback feedback_item = new Feedback();
                                            feedback_item.setId(id);
                                            feedback_item.setCompanyId(service);
                                            feedback_item.setMainId(mainId);
                                            feedback_item.setUserId(userId);
                                            feedback_item.setText(comment);
                                            feedback_item.setRate(rate);
                                            feedback_item.setDateAt(date);
                                            feedback_item.setUserName(name);
                                            feedback_item.setUserRole(role);

                                            // Inside the gate, the usual flag rule applies: 0
                                            // inserts, 1 deletes, and anything else or a missing
                                            // flag drops the record.
                                            if (jsonObject.has("is_delete")) {
                                                if (jsonObject.getInt("is_delete") == 0)
                                                    feedback.add(feedback_item);
                                                else if (jsonObject.getInt("is_delete") == 1)
                                                    feedbacksDelete.add(feedback_item);
                                            }
                                        }
                            }
                        }
                    }
                }
            }

            // Feedback from all companies is inserted in one call, then the flagged entries are
            // deleted in another.
            if(feedback.size() > 0){
                feedbackDao.insert(feedback);
                feedback.clear();
            }

            if(feedbacksDelete.size() > 0){
                feedbackDao.deleteAll(feedbacksDelete);
                feedbacksDelete.clear();
            }

            // остальные свойства
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                if (object.has("other_properties")) {
                    if (!object.getString("other_properties").equals("null")) {
                        JSONArray array2 = object.getJSONArray("other_properties");
                        if (array2.length() > 0) {
                            for(int j = 0; j < array2.length(); j++){
                                JSONObject jsonObject = array2.getJSONObject(j);

                                // Other properties repeat the child-record pattern: mandatory id
                                // and company_id, optional numeric fields defaulting to 0, and an
                                // is_delete flag choosing the list.
                                int id = jsonObject.getInt("id");
                                int serviceId = jsonObject.getInt("company_id");

                                int pNameId = 0;
                                if(jsonObject.has("p_name_id"))
                                    pNameId = jsonObject.getInt("p_name_id");

                                int propertyId = 0;
                                if(jsonObject.has("property_id"))
                                    propertyId = jsonObject.getInt("property_id");

                                int type = 0;
                                if(jsonObject.has("type"))
                                    type = jsonObject.getInt("type");

                                // value is kept as text here, unlike the integer value of service
                                // properties. Null or empty becomes "".
                                String value = "";
                                if(jsonObject.has("value"))
                                    if(!jsonObject.getString("value").equals("null") && !jsonObject.getString("value").equals(""))
                                        value = jsonObject.getString("value");

                                OtherProperties otherProperties_item = new OtherProperties();
                                otherProperties_item.setId(id);
                                otherProperties_item.setServiceId(serviceId);
                                otherProperties_item.setPropertyNameId(pNameId);
                                otherProperties_item.setPropertyId(propertyId);
                                otherProperties_item.setType(type);
                                otherProperties_item.setValue(value);

                                // Entries without is_delete, or with a value other than 0 or 1,
                                // are not stored or removed.
                                if(jsonObject.has("is_delete")){
                                    if(jsonObject.getInt("is_delete") == 0)
                                        otherProperties.add(otherProperties_item);
                                    else if(jsonObject.getInt("is_delete") == 1)
                                        otherPropertiesDeleteList.add(otherProperties_item);
                                }
                            }
                        }
                    }
                }
            }

            if(otherProperties.size() > 0){
                otherPropertiesDao.insertAll(otherProperties);
                otherProperties.clear();
            }

            if(otherPropertiesDeleteList.size() > 0){
                otherPropertiesDao.deleteAll(otherPropertiesDeleteList);
                otherPropertiesDeleteList.clear();
            }

            // Акции
            for(int i=0; i < array.length(); i++){
                JSONObject jsonObject = array.getJSONObject(i);

                if(jsonObject.has("promotion")){
                    // The "[]" comparison matches the text form of an empty array and skips it
                    // early. Any other value must still be an array for getJSONArray.
                    if(!jsonObject.getString("promotion").equals("null") && !jsonObject.getString("promotion").equals("[]")){
                        JSONArray jsonArray = jsonObject.getJSONArray("promotion");

                        if(jsonArray.length() > 0){
                            for(int j = 0; j < jsonArray.length(); j++){
                                JSONObject object = jsonArray.getJSONObject(j);

                                // id and company_id are read before the comment check, so they
                                // must be valid even on records that are then skipped.
                                int id = object.getInt("id");
                                int service = object.getInt("company_id");

                                // A promotion is stored only when its comment is non-empty, and
                                // the comment becomes its title. Records without one are dropped.
                                // Promotions have no is_delete handling, so they are removed only
                                // through the company delete above.
                                if(object.has("comment"))
                                    if(!object.getString("comment").equals("null") && !object.getString("comment").equals("")){
                                        String title = object.getString("comment");

                                        // start_at and end_at default to 0 when missing, null or
                                        // empty. Otherwise getLong takes the numeric value,
                                        // whether it is sent as a number or as numeric text.
                                        long dateStart = 0;
                                        if(object.has("start_at") && object.getString("start_at") != null)
                                            if(!object.getString("start_at").equals("null") && !object.getString("start_at").equals("")){
                                                dateStart = object.getLong("start_at");
                                            }

                                        long dateFinish = 0;
                                        if(object.has("end_at") && object.getString("end_at") != null)
                                            if(!object.getString("end_at").equals("null") && !object.getString("end_at").equals("")){
                                                dateFinish = object.getLong("end_at");
                                            }

                                        Promotion item = new Promotion();
                                        item.setId(id);
                                        item.setServiceId(service);
                                        item.setTitle(title);
                                        item.setDateStart(dateStart);
                                        item.setDateFinish(dateFinish);

                                        promotions.add(item);
                                    }
                            }
                        }
                    }
                }
            }

            // All promotions from the array are written in one insertAll call, and this is the
            // last write of the method.
            if(promotions.size() > 0){
                promotionDao.insertAll(promotions);
                promotions.clear();
            }
        }

    }

    /**
     * Processes "road" first, then "road_info". When main is true, every DAO call runs on the
     * calling thread. When false, each batch, and each single point delete, is wrapped in a
     * Runnable and passed to AsyncTask.execute, and the method returns before those writes finish.
     */
    public static void saveRoads(JSONObject object,
                                 boolean main,
                                 AvailableRoadDao roadDao,
                                 RoadInfoDao infoDao) throws JSONException{

        // дороги
            if (object.has("road")) {
                // The field is re-parsed from its string form, so it works whether it is sent as a
                // JSON array or as a string containing one. A JSON null yields the text "null",
                // which the JSONArray constructor rejects with a JSONException.
                JSONArray jsonArrayRoad = new JSONArray(object.getString("road"));
                if (jsonArrayRoad.length() > 0) {
                    int lengthRoad = jsonArrayRoad.length();

                    final List<AvailableRoad> roadList = new ArrayList<>();
                    // архивные дороги удаляются
                    final List<AvailableRoad> roadListDelete = new ArrayList<>();

                    // Every road element must have id, name and is_archive, or the getters throw
                    // before any road is written.
                    for (int p = 0; p < lengthRoad; p++) {
                        JSONObject roadObject = jsonArrayRoad.getJSONObject(p);

                        int id = roadObject.getInt("id");
                        String name = roadObject.getString("name");
                        int isArchive = roadObject.getInt("is_archive");

                        AvailableRoad road = new AvailableRoad();
                        road.setId(id);
                        road.setName(name);

                        // is_archive 1 marks the road for deletion, and any other value adds it to
                        // the insert list. For example,
                        // [{"id":3,"name":"A","is_archive":1},{"id":4,"name":"B","is_archive":0}]
                        // deletes road 3 and inserts road 4.
                        if (isArchive == 1)
                            roadListDelete.add(road);
                        else {
                            roadList.add(road);
                        }
                    }

                    if (roadList.size() > 0){
                        // The list is cleared only in the synchronous branch. In the asynchronous
                        // branch the Runnable captures this same list object and reads it later on
                        // a background thread, so clearing it here would hand the DAO an empty
                        // list. The list is final so the anonymous class can capture it.
                        if(main){
                            roadDao.insert(roadList);
                            roadList.clear();
                        } else {
                            // AsyncTask.execute(Runnable) queues the task on AsyncTask's default
                            // executor. That executor runs tasks one at a time in submission
                            // order, so the road insert, road delete, point deletes and point
                            // insert run in the order they are queued here.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    roadDao.insert(roadList);
                                }
                            });
                        }
                    }

                    // Archived roads are deleted after the live roads are inserted, with the same
                    // synchronous or queued choice.
                    if (roadListDelete.size() > 0){
                        if(main){
                            roadDao.deleteAll(roadListDelete);
                            roadListDelete.clear();
                        } else {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    roadDao.deleteAll(roadListDelete);
                                }
                            });
                        }
                    }
                }
            }

            // ПУНКТЫ
            if (object.has("road_info")) {
                // Same string re-parse as for roads. Points are handled after roads, so in
                // synchronous mode the roads they reference are already written.
                JSONArray jsonArrayPoints = new JSONArray(object.getString("road_info"));
                if (jsonArrayPoints.length() > 0) {
                    int lengthPoints = jsonArrayPoints.length();

                    final List<RoadInfo> pointList = new ArrayList<>();
                    for (int p = 0; p < lengthPoints; p++) {
                        JSONObject pointObject = jsonArrayPoints.getJSONObject(p);

                        // id is final because the asynchronous delete below captures it inside an
                        // anonymous Runnable.
                        final int id = pointObject.getInt("id");
                        // is_delete is mandatory here, unlike in saveCompanies: getInt throws if
                        // it is missing. 0 builds a point, 1 deletes by id, and any other value is
                        // ignored.
                        int delete = pointObject.getInt("is_delete");

                        if (delete == 0) {
                            int roadId = pointObject.getInt("road_id");

                            // These fields are read with getString and no has() check.
                            // object_name, object_name_changed and kilometer must therefore exist
                            // as keys, even if their value is null. A null or empty value leaves
                            // "" or 0.
                            String name = "";
                            if (pointObject.getString("object_name") != null)
                                if (!pointObject.getString("object_name").equals("null") && !pointObject.getString("object_name").equals(""))
                                    name = pointObject.getString("object_name");

                            String name2 = "";
                            if (pointObject.getString("object_name_changed") != null)
                                if (!pointObject.getString("object_name_changed").equals("null") && !pointObject.getString("object_name_changed").equals(""))
                                    name2 = pointObject.getString("object_name_changed");

                            int km = 0;
                            if (pointObject.getString("kilometer") != null)
                                if (!pointObject.getString("kilometer").equals("null") && !pointObject.getString("kilometer").equals(""))
                                    km = pointObject.getInt("kilometer");

                            // type and object_id have no defaults and must be present and numeric.
                            int pointTypes = pointObject.getInt("type");

                            int objectId = pointObject.getInt("object_id");

                            RoadInfo item=new RoadInfo();
                            item.setId(id);
                            item.setRoadId(roadId);
                            item.setObjectId(objectId);
                            item.setName(name);
                            item.setUserName(name2);
                            item.setKm(km);
                            item.setType(pointTypes);
                            pointList.add(item);

                        } else if (delete == 1) {
                            // Point deletions are issued one id at a time as they are met, not
                            // batched like road deletions. In asynchronous mode each one becomes
                            // its own task.
                            if(main){
                                infoDao.deleteById(id);
                            } else {
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        infoDao.deleteById(id);
                                    }
                                });
                            }
                        }
                    }

                    // Collected points go into one insertAll. As with roads, the list is cleared
                    // only in the synchronous branch, because the queued task still holds it.
                    if (pointList.size() > 0){
                        if(main) {
                            infoDao.insertAll(pointList);
                            pointList.clear();
                        } else {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    infoDao.insertAll(pointList);
                                }
                            });
                        }
                    }
                }
            }
    }
}
