package com.cool.libcoolmoney.api.entity

/** Coins granted for a task. */
data class Award(val coins: Int)
