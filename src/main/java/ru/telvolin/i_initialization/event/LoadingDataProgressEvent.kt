package ru.telvolin.i_initialization.event

import db.Event

/**
 * Sent on the bus at each start-up loading step; the data loading screen shows it as progress.
 */
class LoadingDataProgressEvent(val step: StepLoadingData) : Event
