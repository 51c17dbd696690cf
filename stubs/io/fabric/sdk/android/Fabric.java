// Stand-in: Fabric, the crash-reporting services' starter. The services are not rebuilt: it only
// keeps the kits it was given; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;
    private final List<Kit> kits;
    private final boolean debuggable;

    private Fabric(Builder builder) {
        kits = builder.kits;
        debuggable = builder.debuggable;
    }

    public static Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
        }
        return singleton;
    }

    public static class Builder {
        private List<Kit> kits = Arrays.asList();
        private boolean debuggable;

        /**
         * A null context is accepted here, unlike Fabric, which throws.
         */
        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = Arrays.asList(kits);
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(this);
        }
    }
}
