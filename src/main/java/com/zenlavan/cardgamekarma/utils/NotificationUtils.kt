/*
 * Posts one game invitation on a single channel. The notification id comes from the hash of the
 * game id, so a repeat invitation to the same game replaces the shown one rather than adding
 * another.
 */
package com.zenlavan.cardgamekarma.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zenlavan.cardgamekarma.GameCore.Main.GameActivity
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto

object NotificationUtils {
    private const val CHANNEL_ID = "game_invitations"

    /**
     * Posts the invitation; tapping it opens the game screen, which joins the given game.
     */
    fun setNotification(context: Context, title: String, game: GameDto, text: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O, and creating one with an id that already exists
            // does not make a second channel.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH))
        }
        // The game travels as an extra, together with a flag telling the game screen that it was
        // opened from the notification.
        val intent = Intent(context, GameActivity::class.java)
            .putExtra("game_dto", game)
            .putExtra("is_from_notification", true)
        // FLAG_IMMUTABLE is required for pending intents on Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.card_back)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        manager.notify(game.gameId.hashCode(), notification)
    }
}
