/*
 * Log sink that discards every info and error line it receives.
 */
package unnamed;

import app.camera.LogSink;

public final class NullLogSink implements LogSink {
    @Override
    public final void logInfo(String line) {
    }

    @Override
    public final void logError(String line) {
    }
}
