package com.valroto.android.foxkit.profile.api.utils
