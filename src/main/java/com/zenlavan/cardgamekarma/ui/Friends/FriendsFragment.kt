/*
 * Shows a dialog with a recycler view that swaps between a friends adapter and a search adapter.
 * newInstance stores the launch flags and game id in arguments, and onAttach reads them back
 * before onViewCreated uses them to pick each adapter's list type. onViewCreated starts loading
 * friends, builds both adapters and observes four view model streams. Adapter callbacks send
 * invite and add actions to the view model, and their results come back through those streams. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.zenlavan.cardgamekarma.ui.Friends

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenlavan.cardgamekarma.Factories.FriendsFactory
import com.zenlavan.cardgamekarma.Models.FriendListType
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.Rx.RxBus
import com.zenlavan.cardgamekarma.Rx.RxBusEvent
import com.zenlavan.cardgamekarma.databinding.FragmentFriendsBinding
import com.zenlavan.cardgamekarma.network.DtoModels.Player
import com.zenlavan.cardgamekarma.network.Repositories.UserRepository
import com.zenlavan.cardgamekarma.ui.BaseActivity
import com.zenlavan.cardgamekarma.utils.ScreenUtils
import com.zenlavan.cardgamekarma.utils.px
import com.google.android.material.snackbar.Snackbar
import org.koin.android.ext.android.inject

class FriendsFragment : DialogFragment(), FriendsAdapter.FriendsListener{
    private var _binding: FragmentFriendsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding: FragmentFriendsBinding get() = _binding!!
    private lateinit var adapter: FriendsAdapter
    var isInvitation: Boolean = false
    var isInvitationSearch: Boolean = false
    private lateinit var searchAdapter: FriendsAdapter
    val repo: UserRepository by inject()
    /**
     * Created on first access, with this fragment as the owner, so the same view model and its
     * loaded data outlive a recreated view.
     */
    val viewModel: FriendsViewModel by lazy {
        ViewModelProvider(
            this, FriendsFactory(
                repo
            )
        )[FriendsViewModel::class.java]
    }
    /**
     * Replaced only when the "gameId" argument is present, and passed unchanged to inviteFriend.
     */
    var gameId = ""

    companion object{
        /**
         * The keys written here must match the ones read in onAttach; arguments survive recreation
         * of the fragment by the system.
         */
        @JvmStatic
        fun newInstance(isInvitation: Boolean, gameId: String = "", isInvitationsSearch:Boolean = false) =

                FriendsFragment().apply {

                    arguments = Bundle().apply {
                        putBoolean("invitation", isInvitation)
                        putBoolean("invitationSearch", isInvitationsSearch)
                        putString("gameId", gameId)
                    }
                }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the key is absent, getString yields null and gameId keeps its default.
        arguments?.getString("gameId")?.let {
            gameId = it
        }
        arguments?.let {
            isInvitation = it.getBoolean("invitation")
        }
        // Falls back to false both when arguments is null and when the key is missing.
        isInvitationSearch = arguments?.getBoolean("invitationSearch") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFriendsBinding.inflate(inflater,container,false)
        // A window feature must be requested before content is added, which is why this runs while
        // the view is being created.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume and sizes the dialog to the screen width minus 40.px and the screen
        // height minus 100.px.
        dialog?.window?.setLayout(ScreenUtils.getScreenWidth(requireActivity().windowManager).minus(40.px), ScreenUtils.getScreenHeight(requireActivity().windowManager).minus(100.px))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("view_created", "true")
        // Throws ClassCastException if the host activity is not a BaseActivity; act is used only
        // by the close button.
        val act = activity as BaseActivity
        dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_white_dialog)

        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager

        binding.progressBar.visibility = View.VISIBLE
        // Results reach the adapter only through friendsLiveData. Its observer is attached further
        // down and receives the latest value as soon as it is registered.
        viewModel.getFriendsBatch(null)

        val type = if(isInvitation){
            FriendListType.invitation
        }
        else{
            FriendListType.allFriends
        }
        // Both adapters start empty and report to this fragment, so invite and add taps from
        // either list reach onFriendInvite and onFriendAdd.
        adapter = FriendsAdapter(requireActivity(), arrayListOf(), this@FriendsFragment, type)

        val searchType = if(isInvitationSearch){
            FriendListType.search_and_invitation
        }else{
            FriendListType.search
        }
        searchAdapter = FriendsAdapter(requireActivity(), arrayListOf(), this@FriendsFragment, searchType)

        // The friends list is shown first; showSearchedPlayers and showAllFriends swap the adapter
        // later.
        binding.recyclerView.adapter = adapter

        if(isInvitation){
            binding.close.visibility = View.VISIBLE

            // Finishes the whole host activity, not just this dialog.
            binding.close.setOnClickListener {
                act.finish()
            }
        }

        // Each emission is the whole friend list and replaces the adapter's items, so the value kept
        // for a recreated view and its reload do not list every friend twice.
        viewModel.friendsLiveData.observe(viewLifecycleOwner) { friends ->
            binding.progressBar.visibility = View.GONE
            friends.forEach {
                Log.e("friends", it.toString())
            }

            Log.e("friends_received", "true")
            // An empty list shows the toast only in invitation mode, but the adapter is still
            // refreshed, which clears any rows.
            if(friends.isEmpty()){
                if(isInvitation) {
                    Toast.makeText(requireActivity(), R.string.you_have_no_friends, Toast.LENGTH_SHORT)
                        .show()
                }
            }
            adapter.refreshData(friends)
        }
        // Each result is cleared once handled, so a recreated view does not report it again; only
        // a sent invitation is reported.
        viewModel.friendInvitedLiveData.observe(viewLifecycleOwner) {
            it ?: return@observe
            viewModel.friendInvitedLiveData.value = null
            if (it) snack(view, getString(R.string.player_invited))
        }
        // Search results update searchAdapter even while the friends adapter is the one on screen.
        viewModel.searchedPlayersLiveData.observe(viewLifecycleOwner) {
            Log.d("playersLiveData", "called")
            searchAdapter.refreshData(it)
        }
        // Cleared once handled, so a recreated view neither shows it again nor adds the friend twice.
        viewModel.friendAddedLiveData.observe(viewLifecycleOwner){
            it ?: return@observe
            viewModel.friendAddedLiveData.value = null
            Log.d("friendAddedLiveData", getString(it.message))
            snack(view, getString(it.message))

            // Every result shows a snackbar, but only a successful add changes the list. The new
            // friend is appended, and the friends adapter is reattached, which leaves the search
            // list if it was shown.
            if(it.message==R.string.friend_added) {
                RxBus.publish(RxBusEvent.CollapseToolbar(true))
                it.friend?.let { friend -> adapter.addData(arrayListOf(friend)) }
                binding.recyclerView.adapter = adapter
            }
        }
    }

    override fun onFriendInvite(model: Player) {
        // gameId is passed as it stands, even when no game id was supplied.
        viewModel.inviteFriend(gameId, model)
    }

    override fun onFriendAdd(model: Player) {
        viewModel.addFriend(model)
    }

    /**
     * Swaps the adapter back without reloading, so it shows whatever the friends adapter already
     * holds.
     */
    fun showAllFriends(){
        binding.recyclerView.adapter = adapter
    }

    fun snack(view: View, message: String){
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
        snackbar.view.setBackgroundColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.black
            )
        )

        // Throws if the snackbar layout has no TextView with this id; the text and the container
        // both get the black background.
        val textView: TextView = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
        textView.setBackgroundColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.black
            )
        )
        snackbar.show()
    }

    fun showSearchedPlayers(){
        // Clearing first keeps old results hidden until the next searchedPlayersLiveData emission.
        searchAdapter.clearItems()
        binding.recyclerView.adapter = searchAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not retained; any later binding access throws
        // until onCreateView runs again.
        _binding = null
    }

}
