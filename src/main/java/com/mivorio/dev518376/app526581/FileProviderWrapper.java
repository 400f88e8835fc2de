/*
 * Adds nothing to FileProvider; all behaviour comes from the support library.
 */
package com.mivorio.dev518376.app526581;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

}
