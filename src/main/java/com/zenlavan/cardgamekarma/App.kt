/*
 * Sets up Koin dependency injection for the app. One module registers Firebase auth, repositories,
 * sound, achievements, preferences and timers as shared instances, plus two view models that are
 * filled from them. onCreate starts Koin with this module, so it must run before any of these are
 * injected.
 */
package com.zenlavan.cardgamekarma

import android.app.Application
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.zenlavan.cardgamekarma.InGameHelpers.Sounds.SoundManager
import com.zenlavan.cardgamekarma.InGameHelpers.Timer.ReadyTimer
import com.zenlavan.cardgamekarma.InGameHelpers.Timer.TimerFacade
import com.zenlavan.cardgamekarma.InGameHelpers.Timer.TurnTimer
import com.zenlavan.cardgamekarma.InGameHelpers.Timer.UserInactivityTimer
import com.zenlavan.cardgamekarma.network.Repositories.GameRepository
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.ui.Landing.OnlineLandingViewModel
import com.zenlavan.cardgamekarma.ui.OpenGames.OpenGamesViewModel
import com.zenlavan.cardgamekarma.ui.Profile.Achievements
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class App: Application() {
    /**
     * Definitions are lazy: each single is built on first request, then the same instance is
     * reused.
     */
    val appModule = module {
        single { FirebaseAuth.getInstance() }
        single { GameRepository() }
        single { UserRepository() }
        single { SoundManager(this@App) }
        single {
            // The account is read once, when Achievements is first built, and can be null if
            // nobody has signed in.
            val account = GoogleSignIn.getLastSignedInAccount(this@App)
            Achievements(account, this@App)
        }
        single<SharedPreferences> {
            return@single PreferenceManager.getDefaultSharedPreferences(this@App)
        }
        //ViewModels
        viewModel { OnlineLandingViewModel(get(), get()) }
        viewModel { OpenGamesViewModel(get()) }

        single { TimerFacade() }
        single { ReadyTimer() }
        single { TurnTimer() }
        single { UserInactivityTimer() }
    }

    override fun onCreate() {
        super.onCreate()
        startKoin {
            // This registers the Application as Koin's Android context.
            androidContext(this@App)
            modules(appModule)
        }
    }
}
