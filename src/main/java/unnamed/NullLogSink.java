package unnamed;

import camera.LogSink;

/**
 * Discards all output, so callers can log without null checks.
 */
public final class NullLogSink implements LogSink {
    @Override
    public final void writeLine(String line) {
    }

    @Override
    public final void writeError(String line) {
    }
}
