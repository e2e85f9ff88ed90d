/*
 * Common AppCompat activity base; it adds nothing of its own.
 */
package com.cool.base.base

import androidx.appcompat.app.AppCompatActivity

open class BaseSupportActivity : AppCompatActivity()
