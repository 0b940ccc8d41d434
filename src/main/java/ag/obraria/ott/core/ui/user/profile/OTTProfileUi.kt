/*
 * Supplies OTTProfileView as the profile screen for ProfileActivity.
 */
package ag.obraria.ott.core.ui.user.profile

class OTTProfileUi : ProfileUiDelegate {
    override fun create(activity: ProfileActivity): ProfileView {
        return OTTProfileView(activity)
    }
}
