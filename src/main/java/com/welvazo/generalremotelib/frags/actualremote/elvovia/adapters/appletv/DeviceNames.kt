/*
 * Gives the name this remote advertises, built from the phone's model.
 */
@file:JvmName("DeviceNames")

package com.welvazo.generalremotelib.frags.actualremote.elvovia.adapters.appletv

import android.os.Build

val deviceName: String
    get() = "Weedle - " + Build.MODEL
