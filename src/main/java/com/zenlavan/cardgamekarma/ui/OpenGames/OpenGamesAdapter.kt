/*
 * Shows each open game as a row listing its players, player count and rules, and forwards row and
 * join taps to a listener. The activity implements the listener and feeds pages into addData, and
 * rows read from items by position.
 */
package com.zenlavan.cardgamekarma.ui.OpenGames

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlavan.cardgamekarma.databinding.ItemGameBinding
import com.zenlavan.cardgamekarma.network.DtoModels.GameDto

class OpenGamesAdapter(var items: ArrayList<GameDto>, var listener: OpenGamesAdapterListener) :
    RecyclerView.Adapter<OpenGamesAdapter.OpenGamesAdapterViewHolder>() {

    inner class OpenGamesAdapterViewHolder(val binding: ItemGameBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(model: GameDto) {
            // Listeners are set again on every bind because holders are reused for other rows, so
            // each tap refers to the game the row shows now.
            itemView.setOnClickListener {
                listener.onItemClick(model)
            }

            // The nick values are joined with commas. For example, nicks Ann and Bo with 2 players
            // and rules X and Y give "Ann, Bo\nTotal players: 2\nRules: X, Y".
            binding.players.text = model.playerNicks.map { it.value }.joinToString(", ") +
                    "\nTotal players: ${model.totalPlayers}" +
                    "\nRules: ${model.rules.joinToString(", ")}"

            binding.join.setOnClickListener {
                listener.onJoinClicked(model)
            }
        }
    }

    interface OpenGamesAdapterListener {
        fun onItemClick(model: GameDto)
        fun onJoinClicked(model: GameDto)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OpenGamesAdapterViewHolder {
        val binding =
            ItemGameBinding.inflate(LayoutInflater.from(parent.context))
        return OpenGamesAdapterViewHolder(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: OpenGamesAdapterViewHolder, position: Int) {
        holder.bind(items[position])
    }

    // Appends a page of games and drops duplicates
    fun addData(games: List<GameDto>) {
        items.addAll(games)
        // distinct keeps the first of each equal GameDto in order, as decided by GameDto's equals.
        // For example, [A, B] plus the page [B, C] becomes [A, B, C].
        items = ArrayList(items.distinct())
        // Redraws every row, because the positions shifted by removed duplicates are not tracked.
        notifyDataSetChanged()
    }
}
