/*
 * The test lists the binding sources under src/main, relative to the working directory. It calls
 * each one's static inflate reflectively, with a themed context and a throwaway parent. A file
 * counts as left rather than failed when pom.xml excludes it, or when inflation fails on a custom
 * view class that pom.xml excludes. Any other failure is collected and reported at once.
 */
package de.pelsavia.webapp.ka.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every view binding class binds the layout that its own inflate() inflates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewBindingLayoutTest {

    @Test
    public void everyBindingBindsItsLayout() throws Exception {
        File dir = new File("src/main/java/de/pelsavia/webapp/mywebapp/databinding");
        // Inflating under AppTheme lets layouts resolve the app's theme attributes.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        int count = 0;
        String pom = new String(java.nio.file.Files.readAllBytes(new File("pom.xml").toPath()));
        int left = 0;
        for (String name : dir.list()) {
            // For FooBinding.java the pom must contain "databinding/FooBinding.java</exclude>";
            // this is a plain substring test.
            if (pom.contains("databinding/" + name + "</exclude>")) {
                left++; // not in the build yet: its custom view class waits in the exclusion list
                continue;
            }
            Class<?> binding = Class.forName("de.pelsavia.webapp.mywebapp.databinding." + name.replace(".java", ""));
            Method inflate = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            try {
                inflate.invoke(null, inflater, new FrameLayout(context), false);
                count++;
            } catch (InvocationTargetException e) {
                // A cause naming "Error inflating class a.b.MyView" yields a.b.MyView, which is
                // looked up in the pom as "a/b/MyView.java</exclude>".
                java.util.regex.Matcher view = java.util.regex.Pattern.compile("Error inflating class ([\\w.]+)").matcher(String.valueOf(e.getCause()));
                if (view.find() && pom.contains(view.group(1).replace('.', '/') + ".java</exclude>")) {
                    left++; // its layout shows a custom view that waits in the exclusion list
                } else {
                    failures.add(binding.getSimpleName() + ": " + e.getCause());
                }
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
        // Each listed file ends in exactly one of count, left or failures, so this sum ties every
        // file to an outcome.
        assertEquals(dir.list().length, count + left);
    }
}
