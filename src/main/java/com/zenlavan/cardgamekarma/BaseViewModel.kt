package com.zenlavan.cardgamekarma

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Base for the app's view models: the shared preferences and a coroutine handler that prints
 * failures instead of crashing.
 */
open class BaseViewModel : ViewModel(), KoinComponent {
    /**
     * Koin resolves this lazily on first read, so a missing definition fails there rather than at
     * construction.
     */
    val prefs: SharedPreferences by inject()
    val handler = CoroutineExceptionHandler { _, e -> e.printStackTrace() }
}
