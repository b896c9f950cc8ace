/*
 * Gson model of a roadside complex whose photo and properties_service fields hold JSON text of
 * their own. toInfoRoadsideComplex parses those nested strings and flattens the services into
 * separate price, id and icon lists for InfoRoadsideComplex.
 */
package app.roadside

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import ru.telvolin.domain.advertising.InfoRoadsideComplex

class RoadsideComplexDto {
  @SerializedName("name")
  private var name: String? = null

  @SerializedName("geo_lat")
  private var geoLat: String? = null

  @SerializedName("geo_lon")
  private var geoLon: String? = null

  @SerializedName("kilometer")
  private var kilometer: String? = null

  @SerializedName("road")
  private var road: String? = null

  @SerializedName("rate_count")
  private var rateCount: String? = null

  @SerializedName("rate")
  private var rate: Double? = null

  @SerializedName("photo")
  private var photo: String? = null

  @SerializedName("properties_service")
  private var propertiesService: String? = null

  fun toInfoRoadsideComplex(): InfoRoadsideComplex {
    val gson = Gson()
    val type = object : TypeToken<List<Map<String, Any>>>() {}.type
    // The photo string is parsed as a JSON array of strings; a null photo gives a null list.
    val rawPhotoList: List<String>? = photo?.let {
      gson.fromJson(it, Array<String>::class.java)
    }?.toList()
    // Gson returns null for a null string and reads untyped numbers as Double, so ids are read
    // through Number and converted, for example 3.0 to 3.
    val rawServicesTypeList: List<Map<String, Any>>? = gson.fromJson(propertiesService, type)
    // Each list independently skips entries that lack its key, so the three lists can differ in
    // length and need not line up by index.
    val priceList: List<String> =
      rawServicesTypeList
        ?.mapNotNull { map -> map.get("price")?.toString() }
        .orEmpty()
    val idList: List<Int> =
      rawServicesTypeList?.mapNotNull { m -> (m.get("id") as? Number)?.toInt() }.orEmpty()
    val iconList: List<String> =
      rawServicesTypeList?.mapNotNull { m -> m.get("img")?.toString() }.orEmpty()

    return InfoRoadsideComplex(
      name,
      geoLat,
      geoLon,
      kilometer,
      road,
      rateCount,
      rate,
      rawPhotoList,
      priceList,
      idList,
      iconList
    )
  }
}
