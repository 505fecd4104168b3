package com.ralmerio.avnc.model

/**
 * The login part of a saved profile, as read by ServerProfileDao.getCredentials.
 */
data class LoginInfo(
        var name: String = "",
        var host: String = "",
        var username: String = "",
        var password: String = "",
)
