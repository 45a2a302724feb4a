/*
 * Reports game events to Google Play Games achievements for whichever account is held in
 * `account`. Each public method updates one achievement tied to a specific event. It then calls a
 * private helper that advances shared counters: the win methods go through incWon, and the
 * online-played and opponent methods go through incGamesPlayed. When `account` is null, every
 * achievement call is skipped without error.
 */
package com.zenlavan.cardgamekarma.ui.Profile

import android.content.Context
import com.zenlavan.cardgamekarma.R
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.games.Games
import kotlin.KotlinNullPointerException

/**
 * Both properties are mutable, and `account` is re-read by each `let` block, so reassigning it
 * redirects later calls to another player; `context` resolves the achievement ID strings and
 * builds the clients.
 */
class Achievements(var account: GoogleSignInAccount?, var context: Context) {

    /**
     * Counts a win, not a played game; the played counters only move through incOnlinePlayed or
     * the opponent unlock methods.
     */
    fun incOnlineWon() {
        try{
            account?.let { Games.getAchievementsClient(context, it)
                .increment(context.getString(R.string.achievement_win_10_games_online), 1)}
            incWon()
        } catch (e: KotlinNullPointerException) {
            e.printStackTrace()
        }
    }

    fun incOfflineWon() {
        try{
            account?.let { Games.getAchievementsClient(context, it)
                .increment(context.getString(R.string.achievement_win_10_games_offline), 1) }
            incWon()
        } catch (e: KotlinNullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * A single win advances both aggregate win achievements by one step, so the two always move
     * together from the same call.
     */
    private fun incWon() {
        try{
            account?.let {
                Games.getAchievementsClient(context, it)
                    .increment(context.getString(R.string.achievement_win_50_games), 1)
            }
            // A fresh achievements client is fetched for each increment rather than reused across
            // the block.
            account?.let {
                Games.getAchievementsClient(context, it)
                    .increment(context.getString(R.string.achievement_win_100_games), 1)
            }
        } catch (e: KotlinNullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the win methods, this also feeds the shared played counters through incGamesPlayed.
     */
    fun incOnlinePlayed() {
        try{
            account?.let { Games.getAchievementsClient(context, it)
                .increment(context.getString(R.string.achievement_play_100_online_games), 1) }
            incGamesPlayed()
        } catch (e: KotlinNullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * The unlock request is sent on every call, while incGamesPlayed still adds one step each
     * time.
     */
    fun unlock1Opponent() {
        try {
            account?.let {
                Games.getAchievementsClient(context, it)
                    .unlock(context.getString(R.string.achievement_play_against_1_opponent))
            }
            incGamesPlayed()
        } catch (e: KotlinNullPointerException) {
            e.printStackTrace()
        }
    }

    fun unlock2Opponents() {
        try {
            account?.let {
                Games.getAchievementsClient(context, it)
                    .unlock(context.getString(R.string.achievement_play_against_2_opponents))
            }
            incGamesPlayed()
        } catch (e: KotlinNullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Like the 1 and 2 opponent variants, this also adds one game to the played counters.
     */
    fun unlock3Opponents() {
        try {
            account?.let {
                Games.getAchievementsClient(context, it)
                    .unlock(context.getString(R.string.achievement_play_against_3_opponents))
            }
            incGamesPlayed()
        } catch (e: KotlinNullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Each played game adds one step to each of three played-game achievements.
     */
    private fun incGamesPlayed() {
        try{
            account?.let {
                Games.getAchievementsClient(context, it)
                    .increment(context.getString(R.string.achievement_play_25_games), 1)
            }
            account?.let {
                Games.getAchievementsClient(context, it)
                    .increment(context.getString(R.string.achievement_play_50_games), 1)
            }
            account?.let {
                Games.getAchievementsClient(context, it)
                    .increment(context.getString(R.string.achievement_play_1000_games), 1)
            }
        } catch (e: KotlinNullPointerException) {
            e.printStackTrace()
        }
    }
}
