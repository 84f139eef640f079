package app.camera;

/**
 * The share plug-in's file provider; all its work is done by the support library's FileProvider.
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
