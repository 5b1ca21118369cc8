/*
 * Lists APIE packages fetched from the web service, takes payment for a chosen package, and
 * uploads the user's resulting submission. loadApiePackages fills the RecyclerView and stores the
 * tutorial video and premium discount in fields. A buy click turns the stored discount into an
 * amount and starts the payment flow; on success it launches the submission contract, whose result
 * is sent as a multipart request. One non-cancelable loader dialog is shared across these steps:
 * onCreate shows it, the submit step shows it again, and the package reload callbacks dismiss it.
 */
package com.zenvaro.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.apielib.FetchApieSubmission
import com.example.apielib.model.ApiePackageInfo
import com.example.apielib.model.ApieSubmission
import com.example.vivawalletsample.OnPaymentCompletedListener
import com.example.vivawalletsample.VivaWalletPayment
import com.google.gson.GsonBuilder
import com.zenvaro.R
import com.zenvaro.adapter.ApieAdapter
import com.zenvaro.adapter.OnApieItemInteractionListener
import com.zenvaro.fragment.ApieFeedbackFragment
import com.zenvaro.webservice.MentalHealthWebService
import com.zenvaro.webservice.RetrofitClientInstance
import com.zenvaro.webservice.responsepojo.ApiePackageResp
import com.zenvaro.webservice.responsepojo.SubmitApieResp
import com.pixplicity.easyprefs.library.Prefs
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.Locale

class ApieListActivity : AppCompatActivity(), OnApieItemInteractionListener {

    /**
     * Filled from the package response's tutorial_video and read when the tutorial icon is tapped,
     * so a tap before the first load sends its initial value.
     */
    var tutorialVideo:String = ""
    /**
     * Percentage taken from the package response's primium_discount and applied to every purchase
     * amount in onApieItemBuyClicked.
     */
    var dis_per:String=""
    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires.
     */
    val getApieSubmission = registerForActivityResult(FetchApieSubmission()) { submission: ApieSubmission? ->

        Log.e(
            "apie submission",
            GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(submission)
        )
        // A null submission does nothing; otherwise the loader is shown and every field is
        // uploaded in one multipart call.
        submission?.let {
            dialog.show()
            // UserId from prefs and the package id go as plain-text parts, and the package type is
            // sent only when it is non-null.
            RetrofitClientInstance.createService(MentalHealthWebService::class.java)
                .submitApie(
                    Prefs.getString("UserId", "").toRequestBody(
                        "text/plain".toMediaType()
                    ),
                    it.apiePackageId.toRequestBody(
                        "text/plain".toMediaType()
                    ),
                    it.apiePackageType?.let { it.toRequestBody("text/plain".toMediaType()) },
                    if (it.stationAChart.isEmpty()) {
                        // An empty path yields a null part, which leaves that field out of the
                        // request.
                        null
                    } else {
                        // Each part is named after its field and uses the local file's own name;
                        // charts go as image/jpeg, the drug recording as audio/mp3 and the video
                        // as video/mp4.
                        MultipartBody.Part.createFormData(
                            "stationAChart",
                            File(it.stationAChart).name,
                            File(it.stationAChart).asRequestBody("image/jpeg".toMediaType())
                        )
                    },
                    if (it.stationPChart.isEmpty()) {
                        null
                    } else {
                        MultipartBody.Part.createFormData(
                            "stationPChart",
                            File(it.stationPChart).name,
                            File(it.stationPChart).asRequestBody("image/jpeg".toMediaType())
                        )
                    },
                    if (it.stationIChart.isEmpty()) {
                        null
                    } else {
                        MultipartBody.Part.createFormData(
                            "stationIChart",
                            File(it.stationIChart).name,
                            File(it.stationIChart).asRequestBody("image/jpeg".toMediaType())
                        )
                    },
                    if (it.drugRecording.isEmpty()) {
                        null
                    } else {
                        MultipartBody.Part.createFormData(
                            "drugRecording",
                            File(it.drugRecording).name,

                            File(it.drugRecording).asRequestBody("audio/mp3".toMediaType())

                        )
                    },
                    if (it.videoRecording.isEmpty()) {
                        null
                    } else {
                        MultipartBody.Part.createFormData(
                            "videoRecording",
                            File(it.videoRecording).name,
                            File(it.videoRecording).asRequestBody("video/mp4".toMediaType())
                        )
                    })
                .enqueue(object : Callback<SubmitApieResp> {
                    override fun onResponse(
                        call: Call<SubmitApieResp>,
                        response: Response<SubmitApieResp>
                    ) {
                        // A toast appears only when the response has a body; a response without
                        // one skips the toast but still reloads.
                        response.body()?.let {
                            Toast.makeText(this@ApieListActivity, it.message, Toast.LENGTH_LONG)
                                .show()
                        }
                        // The loader stays visible here because loadApiePackages dismisses it when
                        // the refreshed list arrives.
                        loadApiePackages()
                    }

                    // On a network failure the loader closes and the list is not reloaded.
                    override fun onFailure(call: Call<SubmitApieResp>, t: Throwable) {
                        dialog.dismiss()
                    }

                })


        }

    }

    /**
     * Shared loader, built in onCreate before any callback calls show or dismiss on it.
     */
    lateinit var dialog: Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apie_list)
        // The discount badge also appears when is_premium was never stored, because the default is
        // true.
        if(Prefs.getBoolean("is_premium",true))
        {
            findViewById<ImageView>(R.id.img_discount).visibility=View.VISIBLE
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        // The loader has no title and a transparent window background, and it cannot be cancelled
        // by back press or an outside touch, so only code can close it.
        dialog = Dialog(this, R.style.mytheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.loader)

        dialog.window?.setBackgroundDrawable(
            ColorDrawable(android.graphics.Color.TRANSPARENT)
        )
        dialog.setCancelable(false)

        // Passes whatever tutorialVideo holds at tap time, and ApieVideoActivity resolves it into
        // a stream.
        findViewById<ImageView>(R.id.imgTutorial).setOnClickListener {
            startActivity(
                Intent(this, ApieVideoActivity::class.java)
                    .putExtra(
                        "video",
                        tutorialVideo

                    )
            )
        }

        // Shown before the first fetch; loadApiePackages closes it on success or failure.
        dialog.show()
        loadApiePackages()
    }

    /**
     * The amount is the selected price reduced by dis_per: price "50" with discount "10" gives 50
     * − 50×10/100 = "45.00". It is then multiplied by 100, giving 4500.0, before the payment flow
     * receives it.
     */
    override fun onApieItemBuyClicked(apiePackageInfo: ApiePackageInfo) {
     var amount=calculateDiscount(apiePackageInfo.userSelectedPrice,dis_per)
        Log.d("amount",amount)


        Log.e(
            "apie info",
            GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(apiePackageInfo))

        // Both branches start the payment flow with the stored email, a tag list of platform,
        // product and package type, and the loader dialog.
        if(Prefs.getBoolean("is_premium",true))
        {
            VivaWalletPayment.initPaymentFlow(
                supportFragmentManager,
                amount.toDouble()*100,
                Prefs.getString("Email",""),
                arrayListOf("Android", "OSCE_Mental_health", apiePackageInfo.apiePackageType),
                dialog,
                object : OnPaymentCompletedListener {
                    // After payment the loader closes and the package, with hostUrl set, goes to
                    // the submission contract, whose result arrives in getApieSubmission.
                    override fun onPaymentSuccess() {
                        dialog.dismiss()
                        getApieSubmission.launch(apiePackageInfo.apply {
                            hostUrl = "https://www.practice-site.example"
                        })
                    }
                })
        }else{

            VivaWalletPayment.initPaymentFlow(
                supportFragmentManager,
                amount.toDouble()*100,
                Prefs.getString("Email",""),
                arrayListOf("Android", "OSCE_Mental_health", apiePackageInfo.apiePackageType),
                dialog,
                object : OnPaymentCompletedListener {
                    override fun onPaymentSuccess() {
                        dialog.dismiss()
                        getApieSubmission.launch(apiePackageInfo.apply {
                            hostUrl = "https://www.practice-site.example"
                        })
                    }
                })

            // In this branch the loader is closed as soon as the flow has been started.
            dialog.dismiss()

        }


    }

    /**
     * "pending" only shows a toast, "done" opens the feedback dialog, and any other status does
     * nothing.
     */
    override fun onApieItemFeedbackClicked(apiePackageInfo: ApiePackageInfo) {
        when (apiePackageInfo.feedbackStatus) {
            "pending" -> {
                Toast.makeText(this, "Feedback is pending", Toast.LENGTH_SHORT).show()
            }
            "done" -> {
                // apply changes the same package object the adapter holds. It fills the discounted
                // standard and express prices from the package's own discount and preselects the
                // standard one.
                ApieFeedbackFragment.newInstance(apiePackageInfo.apply {

                    standardDscPrice=calculateDiscount(this.standardPrice,this.discount)
                    expressDscPrice=calculateDiscount(this.expressPrice,this.discount)
                    userSelectedDscPrice=this.standardDscPrice

                })
                    .show(supportFragmentManager, "feedbackDialog")
            }
        }
    }

    /**
     * Fetches packages for the stored UserId and installs a new adapter on every successful call,
     * so a reload after a submission rebuilds all rows.
     */
    fun loadApiePackages() {
        RetrofitClientInstance.createService(MentalHealthWebService::class.java)
            .getApiePackages(Prefs.getString("UserId", ""))
            .enqueue(object : Callback<ApiePackageResp> {
                override fun onResponse(
                    call: Call<ApiePackageResp>,
                    response: Response<ApiePackageResp>
                ) {
                    // Dismissed for every response, including unsuccessful ones, which leave the
                    // list unchanged.
                    dialog.dismiss()
                    if (response.isSuccessful) {
                        response.body()?.also {
                            findViewById<RecyclerView>(R.id.rvApie).apply {

                                adapter = ApieAdapter(this@ApieListActivity,response.body()!!.primium_discount).apply {
                                    // Each package is copied before it is edited, so the adapter
                                    // gets its own objects preset to the standard type and
                                    // standard price.
                                    apiePackages = (it.result.map {
                                        it.copy().apply {
                                            apiePackageType = "standard"
                                            userSelectedPrice = standardPrice
                                            dis_per=response.body()!!.primium_discount
                                        }

                                    })
                                }

                            }
                            tutorialVideo= it.tutorial_video
                        }
                    }
                }

                override fun onFailure(call: Call<ApiePackageResp>, t: Throwable) {
                    dialog.dismiss()
                }

            })
    }

    // Price reduced by the given percentage, formatted with two decimals; "0" if a value is not a number.
    private fun calculateDiscount(price: String, discount: String):String
    {

        return try {
            // The percentage is not clamped: a discount of 100 gives 0.00 and a negative discount
            // raises the price.
            val amount = price.toDouble() - price.toDouble() * discount.toDouble() / 100
            String.format(Locale.US, "%.2f", amount)
        } catch (e: Exception) {
            "0"
        }


    }
}
