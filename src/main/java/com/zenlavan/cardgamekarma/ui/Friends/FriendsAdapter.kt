/*
 * Binds Player rows for a RecyclerView; the FriendListType decides whether each row shows an add
 * button and what a tap on it reports to the FriendsListener: invite, add, or both. The items list
 * is the caller's ArrayList, changed in place by refreshData, addData and clearItems, each of
 * which rebinds every row through notifyDataSetChanged.
 */
package com.zenlavan.cardgamekarma.ui.Friends

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlavan.cardgamekarma.Models.FriendListType
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ItemFriendBinding
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.squareup.picasso.Picasso

class FriendsAdapter(
    var context: Context,
    var items: ArrayList<Player>,
    var listener: FriendsListener,
    var type: FriendListType
) : RecyclerView.Adapter<FriendsAdapter.FriendsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendsViewHolder {
        val binding = ItemFriendBinding
            .inflate(LayoutInflater.from(parent.context))
        return FriendsViewHolder(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: FriendsViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class FriendsViewHolder(val binding: ItemFriendBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(model: Player) {
            // With an empty URL nothing is loaded: a pending load for a recycled holder's previous
            // player is cancelled and the default icon shown.
            if (model.picUrl.isNotEmpty()) {
                with(Picasso.get()) {
                    load(model.picUrl)
                        .fit().centerInside()
                        .into(binding.playerIcon)
                }
            } else {
                Picasso.get().cancelRequest(binding.playerIcon)
                binding.playerIcon.setImageResource(R.drawable.person)
            }


            binding.friendNickname.text = model.name
            // Set on every bind, so a holder whose button an invite hid shows it for the next
            // player.
            if (type == FriendListType.allFriends) {
                binding.addFriend.visibility = View.GONE
            } else {
                binding.addFriend.visibility = View.VISIBLE
            }

            // The click listener is set again on each bind, so a recycled row reports the player
            // it now shows; allFriends rows hide the button and fall to the empty else branch.
            binding.addFriend.setOnClickListener {
                when (type) {
                    // The button hides after inviting, so the same player can't be invited twice
                    // from this row until it is bound again.
                    FriendListType.invitation -> {
                        listener.onFriendInvite(model)
                        binding.addFriend.visibility = View.GONE
                    }
                    FriendListType.search -> {
                        listener.onFriendAdd(model)
                    }
                    // The combined type reports add, then invite, for the same player and, unlike
                    // invitation, leaves the button visible.
                    FriendListType.search_and_invitation -> {
                        listener.onFriendAdd(model)
                        listener.onFriendInvite(model)
                    }
                    else -> {
                    }
                }
            }


        }
    }

    /**
     * Replaces the contents: e.g. 3 current players and 2 new ones leave 2 rows.
     */
    fun refreshData(data: List<Player>) {
        items.clear()
        add(data)
    }

    /**
     * Appends a page; the parameter shadows the items property, but add writes into the property.
     */
    fun addData(items: List<Player>) {
        add(items)
    }

    private fun add(players:  List<Player>) {
        items.addAll(players)
        Log.d("playerzz",items.map { it.id }.toString())
        // Every change redraws all rows rather than only the ones added.
        notifyDataSetChanged()
    }


    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Implemented by the list's host to receive button taps; which methods fire depends on type.
     */
    interface FriendsListener {
        fun onFriendAdd(model: Player)
        fun onFriendInvite(model: Player)

    }
}
