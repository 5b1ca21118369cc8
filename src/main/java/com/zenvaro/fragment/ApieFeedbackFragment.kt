/*
 * Shows an untitled, full-screen dialog with a package's feedback HTML and its discounted standard
 * and express prices, then starts a payment for the chosen option. The package arrives as a
 * Parcelable argument written by newInstance and read in onCreate. The radio group writes the
 * chosen type back into that same object. The payment flow uses the host ApieListActivity's
 * dialog, and on success both dialogs close. The package, with its host URL set, is then handed to
 * the activity's getApieSubmission launcher.
 */
package com.zenvaro.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.DialogFragment

import com.example.apielib.model.ApiePackageInfo
import com.example.vivawalletsample.OnPaymentCompletedListener
import com.example.vivawalletsample.VivaWalletPayment
import com.google.android.material.button.MaterialButton
import com.zenvaro.R
import com.zenvaro.activity.ApieListActivity
import com.pixplicity.easyprefs.library.Prefs

import android.util.Log

/**
 * Bundle key shared by newInstance, which writes the package, and onCreate, which reads it.
 */
internal const val ARG_APIEPACKAGE = "apiePackage"

/**
 * A simple [Fragment] subclass.
 * Use the [ApieFeedbackFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ApieFeedbackFragment : DialogFragment(R.layout.fragment_apie_feedback) {
    private var paramApiePackage: ApiePackageInfo? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested on the new dialog before any content is set, as window features must be.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog

    }



    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Stretches the dialog window to the full screen; the transparent background leaves
            // only the layout's own drawing visible.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paramApiePackage = it.getParcelable(ARG_APIEPACKAGE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.imgCancelFeedbackDialog).setOnClickListener {
            dismiss()
        }
        // The feedback string is rendered as HTML with no base URL.
        requireView().findViewById<WebView>(R.id.webViewFeedback)
            .loadDataWithBaseURL(null, paramApiePackage?.feedback, "text/html", "UTF-8", null)



        requireView().findViewById<RadioButton>(R.id.rbStandard).text =
            "\u00A3" + paramApiePackage?.standardDscPrice + " (72 hours standard)"

        requireView().findViewById<RadioButton>(R.id.rbExpress).text =
            "\u00A3" + paramApiePackage?.expressDscPrice + " (24 hours express)"


        requireView().findViewById<RadioGroup>(R.id.rgPrice)
            .setOnCheckedChangeListener { group, checkedId ->
                paramApiePackage?.apiePackageType = when(checkedId){
                    R.id.rbStandard -> "standard"
                    else -> "express"
                }
            }

        requireView().findViewById<MaterialButton>(R.id.btnReSubmit).setOnClickListener {

            // Three fixed tags are passed with every payment started from this dialog.
            var tags: ArrayList<String> = arrayListOf()

            tags.add("Android")
            tags.add("OSCE_Mental health")
            tags.add("APIE FeedBack")

            // The amount is the selected discounted price times 100; for example, "12.50" becomes
            // 1250.0, and the amount is null when the package or that price is null. The host must
            // be ApieListActivity, or the cast throws ClassCastException.
            VivaWalletPayment.initPaymentFlow(activity?.supportFragmentManager,
            ((paramApiePackage?.userSelectedDscPrice?.toDouble()?.times(100))),
            Prefs.getString("Email",""),tags, (activity as ApieListActivity).dialog,object : OnPaymentCompletedListener{
                override fun onPaymentSuccess() {
                    Log.e("called","called")
                    (activity as ApieListActivity).dialog.dismiss()
                    dismiss()
                    (activity as ApieListActivity).getApieSubmission.launch(paramApiePackage?.apply { hostUrl="https://www.app-backend.example" })

                }

            })
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(paramApiePackage: ApiePackageInfo) =
            ApieFeedbackFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_APIEPACKAGE, paramApiePackage)
                }
            }
    }
}
