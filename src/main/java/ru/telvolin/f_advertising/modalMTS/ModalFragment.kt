/*
 * Shows one roadside complex in a bottom sheet dialog. onViewCreated reads the "selectID"
 * argument, asks the view model to load that complex and wires the click handlers. renderState
 * then draws each ModalUiState: photos, a grid of properties, a star rating with a count label and
 * a kilometer heading, all taken from uiState.complex, with empty or zero values when it is null.
 * The buttons copy the coordinates, open a map, start a route, dial, share a text with a link,
 * open feedback or close the sheet. Several handlers read the view model's current uiState.value
 * at click time rather than keeping their own copy.
 */
package ru.telvolin.f_advertising.modalMTS

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.ModalBinding
import mvi.ViewEvent
import message.ToolbarConfig
import message.ToolbarTitle
import model.PartnerInfo
import app.resources2.FlagIds
import app.resources.ImageIds
import app.resources2.LayoutIds
import app.resources2.LayoutIds2
import app.resources2.StringRes
import app.resources2.TextIds
import app.partners.PhotoSliderAdapter
import app.route.RouteLinkBuilder
import app.status.ShareStatus
import app.ui.imagetext.ImageTextAdapter
import modalstate.ModalUiState
import com.bumptech.glide.Glide
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Locale
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment
import ru.telvolin.base_feature.base.ui.showToastMessage
import ru.telvolin.domain.advertising.InfoRoadsideComplex

class ModalFragment : HiltModalFragment<ModalUiState, ViewEvent, ModalViewModel, ModalBinding>(), CrossFeatureFragment {

    /**
     * Read only by shareService to pick the service label; while it is null that label is empty.
     */
    private var partnerModal: PartnerInfo? = null
    override val layoutId: Int = LayoutIds2.available_modal_fr
    override val viewModel: ModalViewModel by viewModels()
    override val viewModelId: Int
        get() = FlagIds.VIEW_MODEL


    /**
     * Puts the text on the system clipboard as a plain-text clip, then confirms it with a
     * toast-style message shown on the root view.
     */
    private fun copyToClipboard(text: String) {
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
        val config = ToolbarConfig.Builder(ToolbarTitle.ToolbarTitleText(StringRes.COPIED))
        binding.root.showToastMessage(config)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadSelectedId()
        setClickListeners()
    }

    override fun renderState(uiState: ModalUiState) {
        with(binding) {
            title.text = uiState.complex?.nameObj
            // Shown as "lat, lon", or empty with no complex; this is the text the copy button puts
            // on the clipboard.
            subtitle.text = uiState.complex?.let { "${it.geoLat}, ${it.geoLon}" } ?: ""
            textSubheading.text = uiState.complex?.road
            // This value is overwritten by bindServiceIcons further down, which shows the count
            // with its declined word in brackets.
            textBody.text = uiState.complex?.rateCount

            val photoUrls = uiState.complex?.photoUrls ?: emptyList()

            // No photos shows a placeholder, one photo a single tappable image, and two or more an
            // auto-cycling slider.
            when (photoUrls.size) {
                0 -> {
                    slider.visibility = View.GONE
                    imageBadge.visibility = View.VISIBLE
                    Glide.with(binding.imageBadge).load(ImageIds.PHOTO_PLACEHOLDER)
                        .into(binding.imageBadge)
                }
                1 -> {
                    slider.visibility = View.GONE
                    imageBadge.visibility = View.VISIBLE
                    Glide.with(binding.imageBadge).load(photoUrls.first()).into(binding.imageBadge)
                    binding.imageBadge.setOnClickListener {
                        // A single photo opens the full view with no start index.
                        viewModel!!.openFullPhoto(ArrayList(photoUrls))
                    }
                }
                else -> {
                    // The slider passes the tapped position, so the full view opens at that photo.
                    val adapter = PhotoSliderAdapter(photoUrls) { index ->
                        viewModel!!.openFullPhoto(ArrayList(photoUrls), index)
                    }
                    slider.visibility = View.VISIBLE
                    imageBadge.visibility = View.GONE
                    slider.setSliderAdapter(adapter)
                    slider.startAutoCycle()
                }
            }

            val imageUrl = uiState.complex?.propertiesImg ?: emptyList()
            val adapterList = uiState.complex?.propertiesPrice ?: emptyList()

            val adapter = ImageTextAdapter(imageUrl, adapterList)
            recyclerList.adapter = adapter

            // Width is compared in raw pixels: 480 gives 2 columns, 500 or more gives 3.
            val isWide = resources.displayMetrics.widthPixels >= 500
            val spanCount = if (isWide) 3 else 2
            recyclerList.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)

            bindServiceIcons(uiState)

            // The kilometer value, or 0 when there is no complex, is formatted into the
            // KILOMETER_PARAMETER template.
            val filterString = resources.getString(StringRes.KILOMETER_PARAMETER)
            val kilometerValue = uiState.complex?.kilometer ?: 0
            val formattedString = String.format(filterString, kilometerValue)
            textHeading.text = formattedString

            // rootView is visible only while the state is loading.
            rootView.visibility = if (uiState.isLoading) View.VISIBLE else View.GONE
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireActivity(), TextIds.RES_ID).apply {
            // The sheet opens fully expanded instead of at its peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun openNavigator(uiState: ModalUiState) {
        // With no complex or a null coordinate there is nothing to route to, so the click does
        // nothing.
        val latitude = uiState.complex?.geoLat ?: return
        val longitude = uiState.complex?.geoLon ?: return

        if (latitude.isEmpty() || longitude.isEmpty()) return

        val routeLinkBuilder = RouteLinkBuilder()
        val yandexNaviUri = routeLinkBuilder.buildRouteUri(latitude, longitude)

        // If buildRouteUri returns null, the intent stays null and the geo fallback below is used.
        val yandexNaviIntent = yandexNaviUri?.let {
            Intent(Intent.ACTION_VIEW, it).apply {
                setPackage("ru.yandex.yandexnavi")
            }
        }

        // The app-specific intent is started only if RouteLinkBuilder reports that it can be
        // resolved; otherwise the generic geo URI lets any map app that handles it show the point.
        if (context != null && yandexNaviIntent != null &&
            routeLinkBuilder.isIntentResolvable(yandexNaviIntent, requireContext())
        ) {
            startActivity(yandexNaviIntent)
        } else {
            val fallbackUri = Uri.parse("geo:0,0?q=$latitude,$longitude")
            val browserIntent = Intent(Intent.ACTION_VIEW, fallbackUri)
            startActivity(browserIntent)
        }
    }

    private fun isGoogleServicesAvailable(context: Context?): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // With a null context the status is null, so the check returns false.
        val status = context?.let { googleApiAvailability.isGooglePlayServicesAvailable(it) }
        return status == ConnectionResult.SUCCESS
    }

    private fun setClickListeners() {
        binding.button.setOnClickListener { onAddressCopyClick(it) }
        binding.overlay.setOnClickListener { onFavoriteClick(it) }
        binding.iconRight.setOnClickListener { onRouteClick(it) }
        binding.iconLeft.setOnClickListener { onDialClick(it) }
        binding.iconTop.setOnClickListener { shareService(it) }
        binding.image.setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    private fun onAddressCopyClick(@Suppress("UNUSED_PARAMETER") view: View) {
        copyToClipboard(binding.subtitle.text.toString())
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onFavoriteClick(view: View) {
        // If Play services report SUCCESS the view model opens the Google map; any other result
        // opens the Yandex map.
        val isGoogle = isGoogleServicesAvailable(context)
        if (isGoogle) {
            binding.viewModel!!.openGoogleMap()
        } else {
            binding.viewModel!!.openYandexMap()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onRouteClick(view: View) {
        // Takes the latest state at click time, so the route uses whatever complex is loaded then.
        openNavigator(binding.viewModel!!.uiState.value)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDialClick(view: View) {
        val phoneNumber = "88000000000"
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        startActivity(intent)
    }

    private fun loadSelectedId() {
        val arguments = arguments
        // Null arguments or a missing key both give 0 as the id to load.
        val selectedId = arguments?.getInt("selectID") ?: 0
        binding.viewModel?.loadComplex(id = selectedId)
    }

    private fun bindServiceIcons(uiState: ModalUiState) = with(binding) {
        val arguments = arguments
        // The id is read again here so the rating panel opens feedback for the same complex.
        val selectedId = arguments?.getInt("selectID") ?: 0
        panelStart.setOnClickListener { onIconClick(selectedId) }

        val rateCountString = uiState.complex?.rateCount
        // A missing count is treated as 0, which leaves all stars empty.
        val rateCount = rateCountString?.toInt() ?: 0


        // Index of the plural form in the string array for the count
        val index = when {
            rateCount <= 0 -> null
            // The checks run in order so 11–14 come before the last-digit rules: 12 gives 1, 21
            // gives 0, 23 gives 2, 25 gives 1.
            rateCount % 100 in 11..14 -> 1
            rateCount % 10 == 1 -> 0
            rateCount % 10 in 2..4 -> 2
            else -> 1
        }

        // The index selects a word form from the string array; with a null index the word is empty
        // and the label reads "(0 )".
        val countDeclensionText = index?.let {
            resources.getStringArray(LayoutIds.RES_ID)[it]
        }


        textBody.text = "($rateCount ${countDeclensionText ?: ""})"
        // Five star slots start empty and are filled only when there is at least one rating.
        val drawable = Array(5) { ImageIds.EMPTY_STAR }
        if (rateCount > 0) {
            val rate = uiState.complex?.rate
            if (rate != null) {
                // For a rate of 3.5, slots 0–2 become full, slot 3 becomes half and slot 4 stays
                // empty.
                val filledStars = rate.toInt()
                for (index in 0 until filledStars) {
                    drawable[index] = ImageIds.FULL_STAR
                }
                if (rate > filledStars) {
                    drawable[filledStars] = ImageIds.HALF_STAR
                }
            }
        }

        // Slots map left to right onto the five star views in this order.
        imageSide.setImageResource(drawable[0])
        imagePreview.setImageResource(drawable[1])
        imageClose.setImageResource(drawable[2])
        imageExtra.setImageResource(drawable[3])
        imageMain.setImageResource(drawable[4])
    }

    private fun onIconClick(selectedId: Int) {
        binding.viewModel!!.openFeedback(selectedId)
    }

    private fun shareService(@Suppress("UNUSED_PARAMETER") view: View) {
        val prefix = getString(StringRes.SHARE_PREFIX) + " "
        // Types 2, 3, 4, 7 and 10 get a label, with 3 and 4 lowercased in the default locale; any
        // other or null type gives an empty string.
        val partnerServiceString = when (partnerModal?.service_type) {
            2 -> getString(StringRes.TYPE_2)
            3 -> getString(StringRes.SERVICE).lowercase(Locale.getDefault())
            4 -> getString(StringRes.TIRE_FITTING).lowercase(Locale.getDefault())
            7 -> getString(StringRes.TYPE_7)
            10 -> getString(StringRes.TYPE_10)
            else -> ""
        }
        val nameTitle = ": ${getString(StringRes.PARTNER)}"
        var tmpName = prefix + partnerServiceString + nameTitle
        val currentStatus = binding.viewModel!!.uiState.value.status
        // The hotline sentence is added for every status except NoHotline.
        tmpName += if (currentStatus != ShareStatus.NoHotline) {
            " ${getString(StringRes.SHARE_TITLE)} 8-800-00-000-00"
        } else ""

        val url = "https://roadside-partners.example/partner/list?id=${arguments?.getInt("selectID")}"
        tmpName += " $url"

        val i = Intent(Intent.ACTION_SEND)
        i.type = "text/plain"
        // The subject holds only the prefix and the service label; the body also has the partner
        // title, the optional hotline and the link with the selected id.
        i.putExtra(Intent.EXTRA_SUBJECT, prefix + partnerServiceString)
        i.putExtra(Intent.EXTRA_TEXT, tmpName)
        startActivity(Intent.createChooser(i, getString(StringRes.SHARE_TITLE)))
    }
}
