/*
 * Exposes the client's magic-link code-challenge generation as a String-to-String function.
 */
package com.valroto.android.foxkit.profile.api.client

internal class CodeChallengeGenerator(private val client: FoxKitProfileApiClient) :
    ((String) -> String) {
    override fun invoke(input: String): String {
        return client.generateCodeChallengeForMagicLink(input)
    }
}
