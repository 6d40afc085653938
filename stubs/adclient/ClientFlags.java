// Stand-in for the ads SDK's client flag store: every flag reads as its default value.
package adclient;

import com.google.android.gms.internal.ads.G8;

public final class ClientFlags {

    public static final ClientFlags instance = new ClientFlags();

    public final FlagReader flagReader = new FlagReader();

    public static final class FlagReader {
        public Object read(G8 flag) {
            return flag.p();
        }
    }
}
