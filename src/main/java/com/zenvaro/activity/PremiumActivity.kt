/*
 * Shows a screen with two tappable areas: one opens SkillActivity and the other opens
 * TipsActivity, and each passes the extra "home" set to "premium".
 */
package com.zenvaro.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.zenvaro.R

class PremiumActivity : AppCompatActivity() {


    lateinit var rlvideos :RelativeLayout
    lateinit var rltips :RelativeLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium)
        // These lookups must follow setContentView, because the views do not exist before the
        // layout is inflated, and the lateinit fields would then fail.
        rlvideos=findViewById<RelativeLayout>(R.id.rlMain)
        rltips=findViewById<RelativeLayout>(R.id.rlMaintips)
        rlvideos.setOnClickListener{

            startActivity(Intent(applicationContext, SkillActivity::class.java).putExtra("home","premium"))
        }
        rltips.setOnClickListener{

            startActivity(Intent(applicationContext, TipsActivity::class.java).putExtra("home","premium"))
        }
    }
}
