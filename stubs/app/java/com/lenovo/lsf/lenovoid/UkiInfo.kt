/*
 * Stand-in for the vendor account SDK's user card (com.lenovo.lsf.lenovoid.UkiInfo): the alias and avatar the
 * app reads.
 */
package com.lenovo.lsf.lenovoid

import android.graphics.Bitmap

class UkiInfo(val alias: String?, val avatar: Bitmap?)
