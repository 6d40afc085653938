// Stand-in for the ads SDK's mediation adapter creator; no adapters exist here, so it has no
// members and is only handed to SettingManager.setAdapterCreator.
package com.google.android.gms.internal.ads;

public final class gb {
}
