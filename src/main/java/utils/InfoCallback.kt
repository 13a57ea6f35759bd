/*
 * Listener interface that receives each token, status and id result object.
 */
package utils

interface InfoCallback {
    fun onInfo(info: LenovoInfo)
}
