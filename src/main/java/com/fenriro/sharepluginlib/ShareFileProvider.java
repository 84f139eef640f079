/*
 * Adds nothing to FileProvider, so it serves content URIs exactly as FileProvider does.
 */
package com.fenriro.sharepluginlib;

import android.support.v4.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
