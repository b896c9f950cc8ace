/*
 * Shows data-loading progress: it gives its base class the layout and the binding id of the view
 * model, then copies the state's progress value onto the progress bar on each render.
 */
package ru.telvolin.f_initialization.loading

import androidx.fragment.app.viewModels
import app.databinding.DataLoadingBinding
import id.BindingIds
import initres.R
import ui.state.DataLoadingUiState
import mvi.ViewEvent

class DataLoadingFragment : DataLoadingFragmentBase<DataLoadingUiState, ViewEvent, DataLoadingViewModel,
	DataLoadingBinding>() {
	
	override val viewModelId = BindingIds.viewModel
	override val layoutId = R.layout.fragment_data_loading
	
	override val viewModel by viewModels<DataLoadingViewModel>()
	
	override fun renderState(uiState: DataLoadingUiState) {
		// ProgressBar clamps values outside its range itself.
		binding.progressBar.progress = uiState.progress
	}
}
