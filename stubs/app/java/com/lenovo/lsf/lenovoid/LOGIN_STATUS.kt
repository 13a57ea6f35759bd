/*
 * Stand-in for the vendor account SDK's login state (com.lenovo.lsf.lenovoid.LOGIN_STATUS).
 */
package com.lenovo.lsf.lenovoid

enum class LOGIN_STATUS {
    ONLINE, OFFLINE
}
