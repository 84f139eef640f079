package com.fenriro.sharepluginlib;

import app.camera.FileProvider;

/**
 * Adds no behavior; everything comes from FileProvider.
 */
public class ShareFileProvider extends FileProvider {
}
