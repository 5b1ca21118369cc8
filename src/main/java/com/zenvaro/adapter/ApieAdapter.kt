/*
 * Binds a list of ApiePackageInfo items into RecyclerView rows through data binding and shows each
 * package's standard and express prices. When the "is_premium" preference is true, the original
 * prices are struck through and discounted prices appear beside them. Those discounted prices come
 * from calculatepremiumdiscount, using the percentage held in str_dis. Otherwise only the plain
 * prices with their delivery labels are shown. Each binding gets the listener for clicks, and a
 * top-level binding adapter loads row images with Glide.
 */
package com.zenvaro.adapter

import android.graphics.Paint
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.apielib.model.ApiePackageInfo
import com.zenvaro.R
import com.zenvaro.databinding.ItemApieBinding
import com.pixplicity.easyprefs.library.Prefs

class ApieAdapter(
    private val onApieItemInteractionListener: OnApieItemInteractionListener,
    dis_per: String
) :
    RecyclerView.Adapter<ApieAdapter.ApieViewHolder>() {


    var apiePackages: List<ApiePackageInfo>? = null

    /**
     * Discount percentage as text; assigning it rebinds every row so the discounted prices are
     * recomputed.
     */
    var str_dis = dis_per
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApieViewHolder {
        val binding: ItemApieBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.item_apie,
            parent,
            false
        )
        return ApieViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder is only reached when the list is
        // non-null.
        return apiePackages?.size ?: 0
    }

    override fun onBindViewHolder(holder: ApieViewHolder, position: Int) {
        // The package is set on the binding first; the price code below reads it back through the
        // binding with !!.
        holder.binding.apiePackageInfo = apiePackages?.get(position)
        holder.binding.clickListener = onApieItemInteractionListener


            // The default is true, so a missing preference also takes the discounted branch.
            if (Prefs.getBoolean("is_premium", true)) {
                var totalStandardPrice =
                    calculatepremiumdiscount(holder.binding.apiePackageInfo!!.standardPrice, str_dis)

                var totalExpressPrice =
                    calculatepremiumdiscount(holder.binding.apiePackageInfo!!.expressPrice, str_dis)

                Log.d("xxx",totalStandardPrice)
                Log.d("xxx",totalExpressPrice)

                // Strike through the undiscounted prices; the discounted ones are shown separately
                holder.binding.rbStandard.setPaintFlags(holder.binding.rbStandard.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                holder.binding.rbStandard.setText("\u00A3" + holder.binding.apiePackageInfo!!.standardPrice)
                holder.binding.rbExpress.setPaintFlags(holder.binding.rbExpress.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                holder.binding.rbExpress.setText("\u00A3" + holder.binding.apiePackageInfo!!.expressPrice)

                holder.binding.standarddis.setText("\u00A3" + totalStandardPrice + "(24 hours express)")
                holder.binding.expressddis.setText("\u00A3" + totalExpressPrice + "(72 hours standard)")

            } else {
                holder.binding.rbExpress.setText("\u00A3" + holder.binding.apiePackageInfo!!.expressPrice + " (72 hours standard)")
                holder.binding.rbStandard.setText("\u00A3" + holder.binding.apiePackageInfo!!.standardPrice + "(24 hours express)")

            }
    }

    inner class ApieViewHolder(val binding: ItemApieBinding) :
        RecyclerView.ViewHolder(binding.root)

}

/**
 * Used from layouts as the networkImage attribute; the placeholder drawable is shown until Glide
 * delivers the image.
 */
@BindingAdapter("networkImage")
fun loadImage(view: ImageView, imageUrl: String?) {
    Glide
        .with(view.context)
        .load(imageUrl)
        .placeholder(R.drawable.placeholder)
        .into(view)
}
/**
 * Subtracts a percentage from a price and formats the result to two decimals in the default
 * locale; for example, price "20" and discount "10" give 20 - 20*10/100 = 18, returned as "18.00".
 * If either string fails to parse, "0" is returned.
 */
fun calculatepremiumdiscount(price:String,discount: String): String {
    return  try {
        var mainprice=price.toDouble()
        val discountAmount = mainprice * discount.toDouble() / 100
        var discountedPrice=mainprice-discountAmount
        String.format("%.2f", discountedPrice)

    } catch (e: Exception) {
        "0"


    }

}
