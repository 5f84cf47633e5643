/*
 * An empty subclass of the support library FileProvider; all behavior is inherited unchanged.
 */
package com.mivorio.dev901083.app1034736;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
	
}
