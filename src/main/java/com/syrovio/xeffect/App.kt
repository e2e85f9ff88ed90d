package com.syrovio.xeffect

import android.app.Application
import android.content.Context

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun getContext(): Context = applicationContext

    companion object {
        @JvmField
        var instance: App? = null

        val context: Context
            @JvmName("context") get() = instance!!.applicationContext

        fun getContext(): Context = context

        fun getInstance(): App = instance!!
    }
}
