// Stand-in for the ads SDK's initialization callback binder; kind and manager are kept, no
// remote call ever arrives.
package adclient;

public final class SettingManagerCallback {

    public final int kind;
    public final AdsSettingManager manager;

    public SettingManagerCallback(int kind, AdsSettingManager manager) {
        this.kind = kind;
        this.manager = manager;
    }
}
