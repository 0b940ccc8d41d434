/*
 * Builds the ProfileView that a ProfileActivity shows and drives.
 */
package ag.obraria.ott.core.ui.user.profile

interface ProfileUiDelegate {
    fun create(activity: ProfileActivity): ProfileView
}
