package app.camera;

/**
 * The time limit of a Source or BufferSink. No caller sets or reads one, so it holds nothing.
 */
public class Timeout {
}
