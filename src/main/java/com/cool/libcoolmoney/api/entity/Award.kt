package com.cool.libcoolmoney.api.entity

/** Coins granted for a task. */
data class Award(val taskId: Int, val coins: Int)
