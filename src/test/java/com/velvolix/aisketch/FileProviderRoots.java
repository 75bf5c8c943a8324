package com.velvolix.aisketch;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps the folder roots of its first use in a static cache, while Robolectric
 * gives each test new folders: tests that share files through it forget the roots around them.
 */
public class FileProviderRoots {

    public static void forget() throws Exception {
        // A private field of the library, reached by name through reflection; it is a static
        // field, hence get(null).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
