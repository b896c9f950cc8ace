package ru.telvolin.f_initialization.loading

import androidx.fragment.app.viewModels
import app.databinding.DataLoadingBinding
import initres.BR
import initres.R
import ui.state.DataLoadingUiState
import mvi.ViewEvent

class DataLoadingFragment : DataLoadingFragmentBase<DataLoadingUiState, ViewEvent, DataLoadingViewModel,
	DataLoadingBinding>() {
	
	override val viewModelId = BR.dataLoadingViewModel
	override val layoutId = R.layout.data_loading_layout
	
	/**
	 * Scoped to this fragment, so the model is dropped with it.
	 */
	override val viewModel by viewModels<DataLoadingViewModel>()
	
	override fun render(uiState: DataLoadingUiState) {
		// Only progress is read from the state, so each render replaces the bar's value with the
		// latest one.
		binding.progressBar.progress = uiState.progress
	}
}
