@file:JvmName("ApieFeedbackFragmentKt")

package com.zenvaro.fragment

internal const val ARG_APIEPACKAGE = "apiePackage"
