/*
 * Subclasses FileProvider and adds no behaviour of its own.
 */
package talsara.in.ioslockscreenxs.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
