/*
 * Stand-in for the crash-reporting SDK (Fabric) that LLFabricManager builds and starts, under the
 * names it calls it by. Nothing is reported anywhere: the builder keeps the context, the components
 * and the debug flag, and initialize makes the built SDK the running one (RUNNING).
 */
package app.camera;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FrxSdk {
    public static volatile FrxSdk RUNNING;

    public final Context context;
    public final List<Object> components;
    public final boolean debug;

    private FrxSdk(FrxSdkBuilder builder) {
        context = builder.context;
        components = builder.components;
        debug = builder.debug;
    }

    public static void initialize(FrxSdk sdk) {
        RUNNING = sdk;
    }

    public static class FrxSdkBuilder {
        private final Context context;
        private List<Object> components = Collections.emptyList();
        private boolean debug;

        public FrxSdkBuilder(Context context) {
            this.context = context;
        }

        public FrxSdkBuilder setComponents(Object... components) {
            this.components = Collections.unmodifiableList(Arrays.asList(components));
            return this;
        }

        public FrxSdkBuilder setDebugMode(boolean debug) {
            this.debug = debug;
            return this;
        }

        public FrxSdk build() {
            return new FrxSdk(this);
        }
    }
}
