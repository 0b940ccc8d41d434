/*
 * Enumerates the three user providers the builder can pass to the client.
 */
package ag.obraria.ott.api

enum class OttApiUserProvider {
    Cleeng, NHL, OAuth
}
