package com.valroto.android.foxkit

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcel
import androidx.core.content.edit

/**
 * Every property reads or writes storage on each access; nothing is cached. The three tokens and
 * refresherState go through encryption/decryption, while expiration and refresherClass are stored
 * as given.
 */
internal class TokenManager private constructor(
    private val storage: SharedPreferences,
    private val encryption: (String) -> (String),
    private val decryption: (String) -> (String),
) {

    internal var accessToken: String?
        get() = storage.getString(ACCESS_TOKEN, null)?.let { decryption(it) }
        set(value) {
            // A null value makes putString remove the key, so the getter then returns null.
            storage.edit { putString(ACCESS_TOKEN, value?.let { encryption(it) }) }
        }
    internal var refreshToken: String?
        get() = storage.getString(REFRESH_TOKEN, null)?.let { decryption(it) }
        set(value) {
            storage.edit { putString(REFRESH_TOKEN, value?.let { encryption(it) }) }
        }
    internal var idToken: String?
        get() = storage.getString(ID_TOKEN, null)?.let { decryption(it) }
        set(value) {
            storage.edit { putString(ID_TOKEN, value?.let { encryption(it) }) }
        }
    internal var tokenExpiration: Long?
        get() = storage.getString(TOKEN_EXPIRATION, null)?.toLongOrNull()
        set(value) {
            storage.edit { putString(TOKEN_EXPIRATION, value?.toString()) }
        }

    internal var refresherClass: String?
        get() = storage.getString(REFRESHER_CLASS, null)
        set(value) {
            storage.edit {
                putString(REFRESHER_CLASS, value)
            }
        }

    internal var refresherState: Bundle?
        get() = storage.getString(REFRESHER_STATE, null)?.let {
            // Recycled in finally so the pooled Parcel is returned even when decryption, decoding
            // or unmarshall throws.
            val parcel = Parcel.obtain()
            try {
                val bytes = decryption(it).decodeBase64()
                parcel.unmarshall(bytes, 0, bytes.size)
                // unmarshall leaves the position at the end of the data, so it is rewound before
                // reading.
                parcel.setDataPosition(0)
                parcel.readBundle(TokenManager::class.java.classLoader)
            } finally {
                parcel.recycle()
            }
        }
        set(value) {
            storage.edit {
                if (value == null) {
                    putString(REFRESHER_STATE, null)
                } else {
                    val parcel = Parcel.obtain()
                    try {
                        parcel.writeBundle(value)
                        val bytes = parcel.marshall()
                        val encodedBytes = encryption(bytes.encodeBase64())
                        putString(REFRESHER_STATE, encodedBytes)
                    } finally {
                        parcel.recycle()
                    }
                }
            }
        }

    internal companion object {
        internal fun create(
            context: Context,
            nameSuffix: String,
            key: ByteArray?,
        ): TokenManager {
            // A suffix "prod" gives "foxkit_tokens_v1__prod"; a blank suffix gives
            // "foxkit_tokens_v1_".
            val fileName = VERSION_PREFIX + if (nameSuffix.isBlank()) "" else "_$nameSuffix"
            val storage = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

            return TokenManager(
                storage,
                { string -> key?.encrypt(string) ?: string },
                { string -> key?.decrypt(string) ?: string },
            )
        }
    }
}

private const val VERSION_PREFIX = "foxkit_tokens_v1_"
private const val ACCESS_TOKEN = "accessToken"
private const val REFRESH_TOKEN = "refreshToken"
private const val ID_TOKEN = "idToken"
private const val TOKEN_EXPIRATION = "tokenExpiration"
private const val REFRESHER_CLASS = "refresherClass"
private const val REFRESHER_STATE = "refresherState"
