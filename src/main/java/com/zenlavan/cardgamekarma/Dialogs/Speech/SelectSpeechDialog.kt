/*
 * Shows a dialog of fixed chat phrases and lets the player pick one to send. show builds the list
 * from getTextList and gives it to SpeechAdapter. The send and close buttons play a sound, call
 * the caller's listener and cancel the dialog. The adapter changes which item is checked, and send
 * reads that same list to find the choice.
 */
package com.zenlavan.cardgamekarma.Dialogs.Speech

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenlavan.cardgamekarma.InGameHelpers.Sounds.SoundManager
import com.zenlavan.cardgamekarma.R
import com.zenlavan.cardgamekarma.databinding.ViewDialogSpeechBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SelectSpeechDialog(val context: Context) : KoinComponent {
   private var view: View? = null
   private lateinit var adapter: SpeechAdapter
   /**
    * Replaced on each show call; the button handlers cancel whichever dialog this holds when they
    * run.
    */
   var dialog: CustomDialog? = null
   val sounds: SoundManager by inject()

   @SuppressLint("ResourceAsColor")
   fun show(listener: (String) -> Unit): Dialog {
      // The context must be an Activity, since its inflater is used; any other context fails the
      // cast.
      val layoutInflater = (context as Activity).layoutInflater
      val binding = ViewDialogSpeechBinding.inflate(layoutInflater)
      view = layoutInflater.inflate(R.layout.view_dialog_speech, null)
      val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
      binding.speechRecycler.layoutManager = linearLayoutManager
      adapter = SpeechAdapter(context, getTextList()) {
         sounds.tuck()
      }
     binding.speechRecycler.adapter = adapter

     binding.send.setOnClickListener {
         sounds.tuck()
         // getTextList checks the first phrase and the adapter keeps one row checked, so first
         // always finds an entry here.
         val data = adapter.items.first { it.isChecked }
         listener(data.text)
         dialog?.cancel()
      }
      binding.close.setOnClickListener {
         sounds.tuck()
         // Close also calls the listener, so the caller hears back from either button.
         listener("")
         dialog?.cancel()
      }
      // Built after the handlers are set; they read dialog only when clicked, by which time it is
      // assigned.
      dialog = CustomDialog(context)
      dialog?.setContentView(binding.root)
      // A back-key cancel closes the dialog without calling the listener, as no cancel listener is
      // set.
      dialog?.setCancelable(true)
      dialog!!.show()

      return dialog!!
   }

   /**
    * Order here is display order; only the first entry starts checked, which gives send a default
    * choice.
    */
   private fun getTextList(): ArrayList<SpeechModel> {

      val list = ArrayList<SpeechModel>()
      list.add(SpeechModel(true, context.getString(R.string.speech_hey_everyone)))
      list.add(SpeechModel(false, context.getString(R.string.speech_nice_try)))
      list.add(SpeechModel(false, context.getString(R.string.speech_bad_move)))
      list.add(SpeechModel(false, context.getString(R.string.speech_destroyed)))
      list.add(SpeechModel(false, context.getString(R.string.speech_respect)))
      list.add(SpeechModel(false, context.getString(R.string.speech_smile)))
      list.add(SpeechModel(false, context.getString(R.string.speech_me_killer)))
      list.add(SpeechModel(false, context.getString(R.string.speech_great_start)))
      list.add(SpeechModel(false, context.getString(R.string.speech_amazing_game)))
      list.add(SpeechModel(false, context.getString(R.string.speech_lucky_you)))
      list.add(SpeechModel(false, context.getString(R.string.speech_smart)))
      list.add(SpeechModel(false, context.getString(R.string.speech_have_fun)))
      list.add(SpeechModel(false, context.getString(R.string.speech_yeah_baby)))
      list.add(SpeechModel(false, context.getString(R.string.speech_fool_me_once)))

      return list
   }

   private fun setColorFilter(drawable: Drawable, color: Int) {
      // BlendModeColorFilter exists only from API 29; older versions use the deprecated PorterDuff
      // call with the same SRC_ATOP mode.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
      } else {
         @Suppress("DEPRECATION")
         drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
      }
   }

   class CustomDialog(context: Context) : Dialog(context, R.style.CustomDialogTheme) {
      init {
         // Paints the window's root view with the dialog background colour as soon as the dialog
         // is built.
         window?.decorView?.rootView?.setBackgroundResource(R.color.dialogBackground)
      }
   }
}
