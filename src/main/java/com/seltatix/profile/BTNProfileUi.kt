/*
 * Profile UI delegate whose create returns a BTNProfileView built on the given activity.
 */
package com.seltatix.profile

import ag.obraria.ott.core.ui.user.profile.ProfileActivity
import ag.obraria.ott.core.ui.user.profile.ProfileUiDelegate
import ag.obraria.ott.core.ui.user.profile.ProfileView

class BTNProfileUi : ProfileUiDelegate {
    override fun create(activity: ProfileActivity): ProfileView {
        return BTNProfileView(activity)
    }
}
