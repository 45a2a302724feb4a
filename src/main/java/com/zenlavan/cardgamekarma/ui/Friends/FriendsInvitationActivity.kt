package com.zenlavan.cardgamekarma.ui.Friends

import android.os.Bundle
import android.view.Window
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.Rx.RxBus
import com.zenlavan.cardgamekarma.Rx.RxBusEvent
import com.zenlavan.cardgamekarma.ui.BaseActivity
import io.reactivex.disposables.Disposable

class FriendsInvitationActivity : BaseActivity() {

    private var observable: Disposable? = null

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //before setContentView()
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_friends_popup)

        val gameId = intent?.getStringExtra("gameId") ?: ""
        // A missing "gameId" extra becomes an empty string rather than null, so the fragment
        // always receives a non-null id. After a recreation the fragment manager has restored
        // the dialog.
        if (supportFragmentManager.findFragmentByTag("friends") == null) FriendsFragment.newInstance(true,gameId).show(supportFragmentManager,"friends")
        // Closes this popup once every player has joined; the subscription stays live until
        // onDestroy disposes it.
        observable = RxBus.listen(RxBusEvent.AllPlayersJoined::class.java).subscribe({
            finish()
        },{
            it.printStackTrace()
        })
    }

    /**
     * Disposing here stops a later AllPlayersJoined event from calling finish on a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        observable?.dispose()
    }
}
