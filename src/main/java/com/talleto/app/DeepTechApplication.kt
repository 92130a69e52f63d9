package com.talleto.app

import android.app.Activity

/**
 * Throws ClassCastException unless the manifest's application class is DeepTechApplication.
 */
val Activity.deepTechApplication: DeepTechApplication
    get() = application as DeepTechApplication
