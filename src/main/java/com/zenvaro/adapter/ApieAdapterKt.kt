@file:JvmName("ApieAdapterKt")

package com.zenvaro.adapter

import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.zenvaro.R

@BindingAdapter("networkImage")
fun loadImage(view: ImageView, imageUrl: String?) {
    Glide
        .with(view.context)
        .load(imageUrl)
        .placeholder(R.drawable.placeholder)
        .into(view)
}
fun calculatepremiumdiscount(price:String,discount: String): String {
    return  try {
        var mainprice=price.toDouble()
        val half = mainprice * discount.toDouble() / 100
        var getdis=mainprice-half
        String.format("%.2f", getdis)

    } catch (e: Exception) {
        "0"


    }

}
